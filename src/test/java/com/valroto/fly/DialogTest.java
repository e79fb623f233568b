/*
 * Drives GameScreen's two dialog kinds directly with key bit flags. A prompt ignores the soft keys
 * and UP, and it closes on OK or FIVE, running its task each time. A notice ignores UP and OK,
 * closes on right soft without running its task, and closes on left soft after running it.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;
import unnamed.Task;

@RunWith(InHost.class)
public class DialogTest extends HostTest {

	/** The bit flags GameCanvas gives the screens for the keys. */
	private static final int UP_KEY = 1024, OK_KEY = 16384, FIVE_KEY = 32, LEFT_SOFT_KEY = 32768, RIGHT_SOFT_KEY = 65536;

	/**
	 * Counts how often the shared task ran; InHost makes a fresh instance for each test, so the
	 * count starts at 0.
	 */
	private int runs = 0;

	private final Task count = new Task() {
		public void execute() {
			runs++;
		}
	};

	/**
	 * A dialog counts as open while currentCommand is set.
	 */
	private static boolean open(GameScreen screen) {
		return get(screen, "currentCommand") != null;
	}

	@Test
	public void promptClosesOnlyOnOkOrFive() {
		GameScreen screen = new GameScreen();
		screen.addPrompt(count, "", "prompt");
		screen.handleKey(LEFT_SOFT_KEY);
		screen.handleKey(RIGHT_SOFT_KEY);
		screen.handleKey(UP_KEY);
		assertTrue(open(screen));
		screen.handleKey(OK_KEY);
		assertFalse(open(screen));
		assertEquals(1, runs);
		screen.addPrompt(count, "", "prompt");
		screen.handleKey(FIVE_KEY);
		assertFalse(open(screen));
		assertEquals(2, runs);
	}

	@Test
	public void noticeRunsItsTaskOnLeftSoftClosesOnRightSoftIgnoresTheRest() {
		GameScreen screen = new GameScreen();
		screen.addNotice(count, "", "notice");
		screen.handleKey(UP_KEY);
		screen.handleKey(OK_KEY);
		assertTrue(open(screen));
		screen.handleKey(RIGHT_SOFT_KEY);
		assertFalse(open(screen));
		assertEquals(0, runs);
		screen.addNotice(count, "", "notice");
		screen.handleKey(LEFT_SOFT_KEY);
		assertFalse(open(screen));
		assertEquals(1, runs);
	}
}
