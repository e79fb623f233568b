/*
 * Turns a pattern table loaded from /duixing.bin into columns of sprites that appear ahead of the
 * player. The constructor parses the table once and groups the patterns by their leading type into
 * prefix-sum ranges. setLevel sets the difficulty and clears the state for a new level. Each
 * update then adds columns until the spawn position is SPAWN_MARGIN ahead of the player's world x.
 * In each column, countdown timers and weighted random choices decide what is placed in each
 * occupied cell. The spawned objects live in the public objects vector, which GameScene also reads
 * for drawing and collisions.
 */
package com.valroto.fly;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import unnamed.Config;
import unnamed.FoodSprite;
import unnamed.GameConstants;
import unnamed.GameUtil;
import unnamed.Player2;
import unnamed.ScrollingBackground;

public class LevelSpawner implements GameConstants {

      /**
       * GameScene.paint iterates over this vector and removes dead items from it too, so both
       * classes change it.
       */
      public Vector objects = new Vector();

      private int[][] patterns = null;

      private int difficulty = 0;

      private byte phase = 0;

      /**
       * The world x of the next column to spawn. It grows by 50 to 60 after each column.
       */
      private int distance = 0;

      private Vector pending = new Vector();

      private int rowHeight = 0;

      private Player2 player = null;

      private int fallbackType = 0;

      /**
       * After the constructor runs, this holds running totals rather than per-type counts.
       */
      private int[] typeCounts = new int[4];

      private ScrollingBackground world = null;

      private int surfaceTimer = 0;

      private int dashTimer = 0;

      private int floorTimer = 0;

      public LevelSpawner(ScrollingBackground world, Player2 player) {

            this.world = world;

            this.player = player;

            Vector vec = loadLines("/duixing.bin"); // load the pattern table

            for (int i = 0, n = vec.size(); i < n; i++) {

                  String s = (String) vec.elementAt(i);

                  // Lines starting with # are treated as comments and dropped. The index and limit
                  // are reduced so the next line, which shifts into this slot, is still checked.
                  if (s.startsWith("#")) {

                        vec.removeElementAt(i);

                        i--;

                        n--;

                  }

            }

            patterns = new int[vec.size()][];

            for (int i = 0, n = vec.size(); i < n; i++) {

                  String s = vec.elementAt(i).toString();

                  String[] strs = GameUtil.split(s, ",");

                  // The leading type field is not stored, so patterns[i] holds only the fields
                  // after it.
                  patterns[i] = new int[strs.length - 1];

                  int type = Integer.parseInt(strs[0].trim());

                  // Types outside 0 to 3 are parsed but counted in no group, so they can never be
                  // chosen.
                  if (type < typeCounts.length) {

                        typeCounts[type]++;

                  }

                  for (int j = 1; j < strs.length; j++) {

                        patterns[i][j - 1] = Integer.parseInt(strs[j].trim());

                  }

            }

            // Row height derived from the ground level

            rowHeight = (ScrollingBackground.getGroundY() - 65)

            / 5;

            int total = 0;

            // Turns the counts into prefix sums. For example, counts {3, 2, 4, 1} become {3, 5, 9,
            // 10}, so group 2 covers pattern indices 5 to 8. This relies on the file listing
            // patterns ordered by type, since the ranges are positions in patterns.
            for (int i = 0; i < typeCounts.length; i++) {

                  total += typeCounts[i];

                  typeCounts[i] = total;

                  System.out.println("typecount" + i + "=" + typeCounts[i]);

            }

      }

      public final void setLevel(int level) {

            difficulty = level;

            // The fallback obstacle type and both random ranges below depend on level, so level
            // must be a valid index into OBSTACLE_TYPES, PATTERN_WEIGHTS and BONUS_TYPES.
            fallbackType = OBSTACLE_TYPES[level];

            objects.removeAllElements();

            phase = 0;

            pending.removeAllElements();

            // The first spawn position starts at half the screen height, used here as a world x.
            distance = Config.getInstance().getHalfHeight(); // Initialize
                                                             // spawner
                                                             // placement

            resetFloorTimer();

            // The timers are reset after difficulty is set because their ranges are computed from
            // it.
            resetDashTimer();

            resetSurfaceTimer();

      }

      public final void update() {

            // Spawn new rows until the spawn position is ahead of the player

            while (player.getScreenX() + ScrollingBackground.scrollX

            + SPAWN_MARGIN > distance) {

                  // A column is only filled once distance is past SPAWN_MARGIN, but distance still
                  // advances, so the loop ends either way.
                  if (distance > SPAWN_MARGIN) {

                        // pick a pattern group by weight

                        int part = 0;

                        // The upper bound shrinks by 5 for each difficulty level. Then the first
                        // group whose running weight total reaches i is chosen, and part stays 0
                        // if none does. For example, with weights {50, 30, 20} and i = 65, the
                        // total after group 0 is 50 and after group 1 is 80, so part becomes 1.
                        int i = GameUtil.randomInt(0, 100 - difficulty * 5);

                        int j = 0;

                        for (int k = 0; k < 3; k++) {

                              j += PATTERN_WEIGHTS[difficulty][k];

                              if (i <= j) { // select matching pattern for tier

                                    part = k;

                                    break;

                              }

                        }

                        if (part == 0) {

                              i = GameUtil.randomInt(0, typeCounts[0] - 1);

                        } else {

                              i = GameUtil.randomInt(typeCounts[part - 1],

                                          typeCounts[part] - 1);

                        }

                        // Rows start one rowHeight below 65, and rowHeight is a fifth of the space
                        // from 65 to the ground. With a ground at 190, rowHeight is 25, and cells
                        // 1 to 5 land at 90, 115, 140, 165 and 190. Cell 0 of each pattern is
                        // skipped.
                        j = 65 + rowHeight;

                        for (int k = 1; k < patterns[i].length; k++) {

                              if (patterns[i][k] == 1) {

                                    FoodSprite item = null;

                                    // The timers form an else-if chain, so a later timer counts
                                    // down only on cells that the earlier ones did not claim.
                                    if (--surfaceTimer <= 0) {

                                          item = new FoodSprite(

                                          GameUtil.randomInt(6, 7), true);

                                          item.setX(distance);

                                          // Surface items ignore the row and sit at y 62, which is
                                          // why GameScene draws types 6 and 7 behind the near
                                          // background.
                                          item.setY(62);

                                          resetSurfaceTimer();

                                    } else if (--dashTimer <= 0) {

                                          item = new FoodSprite(

                                          5, true);

                                          item.setX(distance);

                                          item.setY(j);

                                          resetDashTimer();

                                    } else if (--floorTimer <= 0) {

                                          // Floor items get no setY call and keep whatever y
                                          // FoodSprite starts with.
                                          item = new FoodSprite(

                                          GameUtil.randomInt(8, 9), true);

                                          item.setX(distance);

                                          resetFloorTimer();

                                    } else if (GameUtil

                                    .randomInt(0, 100) < 50

                                                - (difficulty << 1)) {

                                          // Collectibles appear when the roll is under 50 - 2 *
                                          // difficulty, for example under 44 at difficulty 3. Of
                                          // those, a second roll under 70 gives type 0, and the
                                          // rest draw a bonus type from this difficulty's list.
                                          if (GameUtil.randomInt(0, 100) < 70) {

                                                item = new FoodSprite(0, true);

                                          } else {

                                                item = new FoodSprite(

                                                BONUS_TYPES[difficulty][GameUtil

                                                            .randomInt(

                                                                        0,

                                                                        BONUS_TYPES[difficulty].length

                                                                                    - 1)],

                                                            true);

                                          }

                                          item.setX(distance);

                                          item.setY(j);

                                    } else {

                                          // This is the only branch that passes false to
                                          // FoodSprite, and it uses the obstacle type chosen in
                                          // setLevel.
                                          item = new FoodSprite(fallbackType,

                                          false);

                                          item.setX(distance);

                                          item.setY(j);

                                    }

                                    objects.addElement(item);

                              }

                              j += rowHeight;

                        }

                  }

                  distance += 50 + GameUtil.randomInt(0, 10);

            }

            // Each object is updated after spawning, and dead ones are removed with the same index
            // adjustment used in the constructor.
            for (int i = 0, n = objects.size(); i < n; i++) {

                  FoodSprite item = (FoodSprite) objects.elementAt(i);

                  item.update();

                  if (!item.isAlive()) {

                        objects.removeElement(item);

                        i--;

                        n--;

                  }

            }

      }

      private static Vector loadLines(String name) {

            String text = null;

            try {

                  System.out.println(name);

                  text = new String(

                  GameUtil.readResource(name), "UTF-8");

            } catch (UnsupportedEncodingException e) {

                  e.printStackTrace();

            }

            // The text is split on CRLF, so the file needs Windows line endings. The first line is
            // always skipped, and nothing is returned unless the file has more than two lines.
            String[] lines = GameUtil.split(text, "\r\n");

            Vector vec = new Vector();

            for (int i = 1; i < lines.length; i++) {

                  if (lines.length > 2) {

                        vec.addElement(lines[i].trim());

                  }

            }

            return vec;

      }

      private void resetSurfaceTimer() {

            // The range is 15 to 25 minus the difficulty. At difficulty 5, for example, the next
            // item of this kind appears after 10 to 20 occupied cells.
            surfaceTimer = GameUtil.randomInt(15 - difficulty,

                        25 - difficulty);

      }

      private void resetDashTimer() {

            dashTimer = GameUtil.randomInt(15 - difficulty,

                        25 - difficulty);

      }

      private void resetFloorTimer() {

            floorTimer = GameUtil.randomInt(15 - difficulty,

                        25 - difficulty);

      }

}
