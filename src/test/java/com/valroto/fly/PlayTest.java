/*
 * Plays gate 0 and checks that holding 5 raises the dolphin and letting go sinks it, and that the
 * world scrolls. It also checks that the newest row enters in the screen's right quarter and moves
 * left.
 */
package com.valroto.fly;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Config;
import unnamed.FoodSprite;
import unnamed.HostTest;
import unnamed.InHost;
import unnamed.Player2;
import unnamed.ScrollingBackground;

@RunWith(InHost.class)
public class PlayTest extends HostTest {

	@Test
	public void okRaisesTheDolphinTheWorldScrollsRowsComeFromTheRight() {
		toMenu();
		startFirstGate();
		Player2 dolphin = player();
		int scroll = ScrollingBackground.scrollX;
		press('5');
		// Two frames let the key take effect before y is sampled.
		sleep(2 * FRAME);
		int y = intOf(dolphin, "y");
		sleep(3 * FRAME);
		assertTrue("rises while held", intOf(dolphin, "y") < y);
		release('5');
		sleep(2 * FRAME);
		y = intOf(dolphin, "y");
		sleep(3 * FRAME);
		assertTrue("sinks when let go", intOf(dolphin, "y") > y);
		assertTrue("the world scrolls", ScrollingBackground.scrollX > scroll);
		Vector rows = ((LevelSpawner) get(scene(), "spawner")).objects;
		FoodSprite newest = (FoodSprite) rows.lastElement();
		int x = newest.getBounds()[0];
		assertTrue("comes in at the right", x > Config.getInstance().getWidth() * 3 / 4);
		tap(OK);
		assertTrue("moves left", newest.getBounds()[0] < x);
	}
}
