/*
 * Checks the dolphin's collision and ground rules on dolphins built outside play. A special coin
 * scores once, while a plain type 0 and special types 5 to 9 kill. The type 3 effect absorbs one
 * plain hit and removes that obstacle, while the type 1 effect outlasts plain hits. Ground checks
 * depend on height.
 */
package unnamed;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class PlayerRulesTest extends HostTest {

	private static Player2 dolphin() {
		Player2 dolphin = new Player2();
		dolphin.setPosition(100, 100);
		return dolphin;
	}

	/** The item placed on the dolphin, and the dolphin checked against it. */
	private static FoodSprite meet(Player2 dolphin, int type, boolean special) {
		FoodSprite item = new FoodSprite(type, special);
		set(item, "x", Integer.valueOf(dolphin.getScreenX() + ScrollingBackground.scrollX));
		// Items of type 6 and up are moved down by half their bounds height.
		item.setY(intOf(dolphin, "y") + (type >= 6 ? ((int[]) get(item, "bounds"))[3] / 2 : 0));
		Vector items = new Vector();
		items.addElement(item);
		dolphin.checkCollisions(items);
		return item;
	}

	/**
	 * Zero means the dolphin has no effect.
	 */
	private static int effect(Player2 dolphin) {
		SpriteEffect effect = (SpriteEffect) get(dolphin, "effect");
		return effect == null ? 0 : effect.getType();
	}

	@Test
	public void coinsScoreObstaclesAndHazardsKill() {
		Player2 dolphin = dolphin();
		FoodSprite coin = meet(dolphin, 0, true);
		assertEquals(coin.getValue(), dolphin.getScore());
		Vector again = new Vector();
		again.addElement(coin);
		dolphin.checkCollisions(again);
		assertEquals("a coin counts once", coin.getValue(), dolphin.getScore());
		meet(dolphin, 0, false);
		assertEquals(3, dolphin.getState());
		for (int type = 5; type <= 9; type++) {
			dolphin = dolphin();
			meet(dolphin, type, true);
			assertEquals("hazard " + type, 3, dolphin.getState());
		}
	}

	@Test
	public void haloTakesOneHitRocketPassesObstacles() {
		Player2 dolphin = dolphin();
		meet(dolphin, 3, true);
		assertEquals(3, effect(dolphin));
		// The absorbed hit leaves the dolphin alive and the obstacle's bounds null, and the next
		// plain hit kills.
		FoodSprite obstacle = meet(dolphin, 0, false);
		assertEquals(0, dolphin.getState());
		assertEquals("the halo goes", 0, effect(dolphin));
		assertNull("the obstacle goes", obstacle.getBounds());
		meet(dolphin, 0, false);
		assertEquals(3, dolphin.getState());

		dolphin = dolphin();
		meet(dolphin, 1, true);
		meet(dolphin, 0, false);
		meet(dolphin, 0, false);
		assertEquals(0, dolphin.getState());
		assertEquals("the rocket stays", 1, effect(dolphin));
	}

	@Test
	public void outOfTheWaterLeapsBelowTheGroundKills() {
		Player2 dolphin = new Player2();
		// At y 64 checkGround reports a hit and sets state 6, at 65 it reports nothing, and one
		// pixel below the ground y it sets state 3.
		dolphin.setPosition(100, 64);
		assertTrue(dolphin.checkGround(null));
		assertEquals(6, dolphin.getState());
		dolphin.setPosition(100, 65);
		assertFalse(dolphin.checkGround(null));
		dolphin.setPosition(100, ScrollingBackground.getGroundY() + 1);
		assertTrue(dolphin.checkGround(null));
		assertEquals(3, dolphin.getState());
	}
}
