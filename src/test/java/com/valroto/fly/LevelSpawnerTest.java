/*
 * Builds a spawner on its own with a dolphin at 88,104 and checks what one update spawns when the
 * dolphin's x jumps far ahead. No item may lie near the start, and every row's cell pattern must
 * belong to the weighted group in the pattern table. Power-ups may come only from the stage's
 * bonus types.
 */
package com.valroto.fly;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.FoodSprite;
import unnamed.GameConstants;
import unnamed.GameUtil;
import unnamed.HostTest;
import unnamed.InHost;
import unnamed.Player2;
import unnamed.ScrollingBackground;

@RunWith(InHost.class)
public class LevelSpawnerTest extends HostTest {

	private final Player2 dolphin = new Player2();

	private final LevelSpawner spawner;

	public LevelSpawnerTest() {
		dolphin.setPosition(88, 104);
		spawner = new LevelSpawner(new ScrollingBackground(dolphin), dolphin);
	}

	/** The rows spawned at the stage while the dolphin swims to x. */
	private Vector spawn(int stage, int x, boolean specials) {
		spawner.setLevel(stage);
		// Without specials, the three timers are set far out, to 1 << 20 (1048576).
		if (!specials) {
			set(spawner, "surfaceTimer", Integer.valueOf(1 << 20));
			set(spawner, "dashTimer", Integer.valueOf(1 << 20));
			set(spawner, "floorTimer", Integer.valueOf(1 << 20));
		}
		set(dolphin, "x", Integer.valueOf(x));
		spawner.update();
		return spawner.objects;
	}

	@Test
	public void noRowWithinTheFirstMargin() {
		Vector items = spawn(0, 3000, true);
		assertTrue(items.size() > 20);
		for (int i = 0; i < items.size(); i++) {
			assertTrue(intOf(items.elementAt(i), "x") > GameConstants.SPAWN_MARGIN - 10);
		}
	}

	@Test
	public void eachPatternGroupIsDrawnFromItsOwnLines() throws Exception {
		// the cells of each line of the table, by group
		Hashtable groupOf = new Hashtable();
		// From the second line on, each line not starting with # maps its cells (from index 4,
		// commas removed) to its first character, the group.
		String[] lines = GameUtil.split(new String(GameUtil.readResource("/duixing.bin"), "UTF-8"), "\r\n");
		for (int i = 1; i < lines.length; i++) {
			if (!lines[i].startsWith("#")) {
				groupOf.put(lines[i].substring(4).replace(",", ""), lines[i].substring(0, 1));
			}
		}
		// Stage 0's weights are changed in place so that only the tested group's weight is
		// positive, and they are restored in finally.
		int[] weights = GameConstants.PATTERN_WEIGHTS[0];
		int[] kept = (int[]) weights.clone();
		try {
			for (int group = 0; group < 3; group++) {
				weights[0] = group == 0 ? 100 : -1;
				weights[1] = group == 1 ? 101 : 0;
				weights[2] = group == 2 ? 101 : 0;
				Vector items = spawn(0, 3000, false);
				// rows lie 50 to 60 apart, each item within 10 of its row: sorted by x, a gap over 25 starts a row
				int[] keys = new int[items.size()];
				for (int i = 0; i < keys.length; i++) {
					FoodSprite item = (FoodSprite) items.elementAt(i);
					// The key is x times 8 plus the cell (y - 65) / 18 - 1; an item at x 500, y
					// 101 gives 4001, which is cell 1 at x 500.
					keys[i] = intOf(item, "x") * 8 + (intOf(item, "y") - 65) / 18 - 1;
				}
				java.util.Arrays.sort(keys);
				char[] cells = "00000".toCharArray();
				int rows = 0;
				for (int i = 0; i < keys.length; i++) {
					cells[keys[i] % 8] = '1';
					// A row ends at the last key or wherever x jumps by more than 25.
					if (i + 1 == keys.length || keys[i + 1] / 8 - keys[i] / 8 > 25) {
						// The row's cell pattern must appear in the table under the tested group.
						assertEquals("row " + new String(cells), String.valueOf(group), groupOf.get(new String(cells)));
						cells = "00000".toCharArray();
						rows++;
					}
				}
				assertTrue(rows > 20);
			}
		} finally {
			System.arraycopy(kept, 0, weights, 0, 3);
		}
	}

	@Test
	public void powerUpsComeOnlyFromTheStageBonusTypes() {
		for (int stage = 0; stage < 8; stage++) {
			String allowed = "";
			for (int i = 0; i < GameConstants.BONUS_TYPES[stage].length; i++) {
				allowed += GameConstants.BONUS_TYPES[stage][i];
			}
			Vector items = spawn(stage, 6000, true);
			for (int i = 0; i < items.size(); i++) {
				FoodSprite item = (FoodSprite) items.elementAt(i);
				// Types are matched as single characters in the allowed string, so each type must
				// be one digit.
				if (item.isSpecial() && item.getType() >= 1 && item.getType() <= 4) {
					assertTrue("stage " + stage + " type " + item.getType(), allowed.indexOf("" + item.getType()) >= 0);
				}
			}
		}
	}
}
