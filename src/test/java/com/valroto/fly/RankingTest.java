/*
 * Adds nine runs to the ranking and checks that the ranking screen shows the best seven first,
 * from 90 down to 30.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class RankingTest extends HostTest {

	@Test
	public void showsTheTopSevenBestFirst() {
		toMenu();
		int[] runs = { 30, 90, 10, 70, 50, 20, 80, 60, 40 };
		for (int i = 0; i < runs.length; i++) {
			SaveData.getInstance().addToRanking(runs[i]);
		}
		openMenuItem(2);
		waitState(15);
		int[] shown = screen().saveData.getRanking();
		for (int i = 0; i < 7; i++) {
			assertEquals(90 - 10 * i, shown[i]);
		}
		tap(RIGHT_SOFT);
		waitState(3);
	}
}
