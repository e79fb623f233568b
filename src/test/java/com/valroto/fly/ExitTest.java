/*
 * Opens the main menu's exit item and checks its question. Right soft closes it, leaving the menu
 * up and the MIDlet running. OK then reopens the question, and left soft destroys the MIDlet.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class ExitTest extends HostTest {

	/** The MIDlet the host runs now (the host's own bridge, not the MIDlet loader's copy). */
	private static Object running() throws Exception {
		// Loaded through the parent loader, because InHost loads this test through the MIDlet's
		// own loader.
		Class bridge = GameMidlet.class.getClassLoader().getParent().loadClass("org.microemu.MIDletBridge");
		return bridge.getMethod("getCurrentMIDlet").invoke(null);
	}

	@Test
	public void exitAsksThenDestroysTheMidlet() throws Exception {
		toMenu();
		openMenuItem(6);
		assertEquals("退出游戏?", get(get(screen(), "currentCommand"), "message"));
		tap(RIGHT_SOFT);
		assertNull(get(screen(), "currentCommand"));
		assertEquals(3, screen().getState());
		assertTrue(running() instanceof GameMidlet);
		tap(OK);
		tap(LEFT_SOFT);
		assertFalse("destroyed", running() instanceof GameMidlet);
	}
}
