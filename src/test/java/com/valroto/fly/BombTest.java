/*
 * Plays the first gate and drops a type-4 special item just ahead of the dolphin into the
 * spawner's list. It then checks that taking the item gives the dolphin a type-4 effect with ten
 * particles, and that the particles all finish before the effect clears. Last, it checks that
 * holding OK still moves the dolphin on afterwards.
 */
package com.valroto.fly;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.FoodSprite;
import unnamed.HostTest;
import unnamed.InHost;
import unnamed.Player2;
import unnamed.SpriteEffect;

@RunWith(InHost.class)
public class BombTest extends HostTest {

	@Test
	public void bombBurstsOnceAndTheGameGoesOn() {
		toMenu();
		startFirstGate();
		press(OK);
		final Player2 dolphin = player();
		// Placed 4 right of and 5 above the dolphin, so that the next collision check takes it.
		FoodSprite bomb = new FoodSprite(4, true);
		set(bomb, "x", Integer.valueOf(intOf(dolphin, "x") + 4));
		bomb.setY(intOf(dolphin, "y") - 5);
		((LevelSpawner) get(scene(), "spawner")).objects.addElement(bomb);
		waitFor("the bomb taken", new Callable<Boolean>() {
			public Boolean call() {
				SpriteEffect effect = (SpriteEffect) get(dolphin, "effect");
				return Boolean.valueOf(effect != null && effect.getType() == 4);
			}
		});
		// The particle system's live vector, read again once the effect has ended.
		Vector blasts = (Vector) get(ParticleSystem.getInstance(), "particles");
		assertEquals(10, blasts.size());
		waitFor("the bomb's end", new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(get(dolphin, "effect") == null);
			}
		});
		assertEquals("each blast drawn through its frames, none replaced", 0, blasts.size());
		int x = intOf(dolphin, "x");
		sleep(5 * FRAME);
		release(OK);
		assertTrue(intOf(dolphin, "x") > x);
	}
}
