/*
 * Checks that updateScore keeps each gate's best score and that a win opens only the next gate.
 * Also checks that addToRanking keeps the ten best runs in descending order, duplicates included.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class SaveDataTest extends HostTest {

	@Test
	public void updateScoreKeepsTheBestAndAWinOpensOnlyTheNextGate() {
		SaveData data = SaveData.getInstance();
		// The live scores array, so each update shows up here.
		int[] scores = data.getScores();
		data.updateScore(false, 0, 50);
		assertEquals(50, scores[0]);
		assertEquals("a loss opens nothing", -1, scores[1]);
		data.updateScore(true, 0, 30);
		assertEquals("the best stays", 50, scores[0]);
		assertEquals(0, scores[1]);
		assertEquals(-1, scores[2]);
		data.updateScore(true, 0, 70);
		assertEquals(70, scores[0]);
		assertEquals(-1, scores[2]);
	}

	@Test
	public void addToRankingKeepsTheBestInDescendingOrder() {
		SaveData data = SaveData.getInstance();
		// Twelve runs go in, so the two smallest, 1 and 2, fall off.
		int[] runs = { 5, 12, 3, 12, 8, 1, 20, 7, 9, 15, 2, 11 };
		for (int i = 0; i < runs.length; i++) {
			data.addToRanking(runs[i]);
		}
		int[] best = { 20, 15, 12, 12, 11, 9, 8, 7, 5, 3 };
		for (int i = 0; i < best.length; i++) {
			assertEquals(best[i], data.getRanking()[i]);
		}
	}
}
