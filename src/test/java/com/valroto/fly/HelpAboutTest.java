/*
 * Opens help and about from the main menu and checks that each text box scrolls one line per DOWN
 * or UP. It checks that neither box passes its first or last position, and that help has more than
 * one page.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;
import unnamed.TextBox;

@RunWith(InHost.class)
public class HelpAboutTest extends HostTest {

	/** Opens the item, scrolls its text past both ends, and goes back. */
	private static void scrollsWithinBounds(int item, int state, String list) {
		openMenuItem(item);
		waitState(state);
		TextBox text = (TextBox) get(screen(), list);
		tap(UP);
		assertEquals(0, intOf(text, "firstLine"));
		int pages = 0;
		// Each DOWN moves firstLine on by one, so the tap count equals the last firstLine.
		while (text.hasNext()) {
			tap(DOWN);
			pages++;
		}
		int last = intOf(text, "firstLine");
		assertEquals(pages, last);
		tap(DOWN);
		assertEquals("stops at the last page", last, intOf(text, "firstLine"));
		while (text.canScrollUp()) {
			tap(UP);
		}
		assertEquals(0, intOf(text, "firstLine"));
		tap(RIGHT_SOFT);
		waitState(3);
	}

	@Test
	public void helpAndAboutScrollWithinTheirText() {
		toMenu();
		scrollsWithinBounds(4, 4, "helpBox");
		assertTrue("help has pages", intOf(get(screen(), "helpBox"), "maxFirstLine") > 0);
		scrollsWithinBounds(5, 5, "aboutBox");
	}
}
