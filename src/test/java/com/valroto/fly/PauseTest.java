/*
 * Pauses gate 0 with left soft and checks the four-item pause menu. Sound and help each return to
 * the paused game with the world frozen, and right soft resumes play. The first item also resumes,
 * and the last asks to return to the main menu, which left soft confirms.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;
import unnamed.ScrollingBackground;

@RunWith(InHost.class)
public class PauseTest extends HostTest {

	private static boolean paused() {
		return ((Boolean) get(screen(), "paused")).booleanValue();
	}

	private static int item() {
		return intOf(screen(), "pauseIndex");
	}

	@Test
	public void pauseMenuResumesOpensSoundAndHelpAndLeavesForTheMenu() {
		toMenu();
		startFirstGate();
		tap(LEFT_SOFT);
		assertTrue(paused());
		int scroll = ScrollingBackground.scrollX;
		tap(UP);
		assertEquals("wraps to the last item", 3, item());
		// From item 3, two steps down wrap to item 1, which opens sound.
		tap(DOWN);
		tap(DOWN);
		tap(OK);
		waitState(7);
		tap(LEFT_SOFT);
		waitState(14);
		assertTrue("sound goes back to the pause menu", paused());
		tap(DOWN);
		tap(OK);
		waitState(4);
		tap(RIGHT_SOFT);
		waitState(14);
		assertTrue("help goes back to the pause menu", paused());
		assertEquals("the world stood still", scroll, ScrollingBackground.scrollX);
		tap(RIGHT_SOFT);
		assertFalse(paused());
		tap(OK);
		// The test expects the cursor to be back on the first item after pausing again.
		tap(LEFT_SOFT);
		tap(OK);
		assertFalse("the first item resumes", paused());
		assertTrue(ScrollingBackground.scrollX > scroll);
		tap(LEFT_SOFT);
		tap(UP);
		tap(OK);
		assertEquals("返回主菜单？", get(get(screen(), "currentCommand"), "message"));
		tap(LEFT_SOFT);
		waitState(3);
	}
}
