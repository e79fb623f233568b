/*
 * Answers the sound prompt with right soft and checks that the music stays off and that the menu
 * cursor wraps over seven items. RIGHT, DOWN, 6 and 8 each step forward, and LEFT, UP, 4 and 2
 * each step back. OK on item 5 opens state 5.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class MenuTest extends HostTest {

	@Test
	public void stepsThroughSevenItemsWrappingAndOpensTheOneUnderTheCursor() {
		toMenu(RIGHT_SOFT);
		assertFalse("the start's right soft: no music", musicPlaying());
		assertEquals(0, menuItem());
		tap(LEFT);
		assertEquals("wraps to the last item", 6, menuItem());
		tap(RIGHT);
		assertEquals("wraps to the first item", 0, menuItem());
		int[] forward = { RIGHT, DOWN, '6', '8' };
		for (int i = 0; i < forward.length; i++) {
			tap(forward[i]);
			assertEquals(i + 1, menuItem());
		}
		int[] back = { LEFT, UP, '4', '2' };
		for (int i = 0; i < back.length; i++) {
			tap(back[i]);
			assertEquals(3 - i, menuItem());
		}
		for (int i = 0; i < 7; i++) {
			tap(RIGHT);
		}
		assertEquals(0, menuItem());
		for (int i = 0; i < 5; i++) {
			tap(RIGHT);
		}
		tap(OK);
		waitState(5);
	}
}
