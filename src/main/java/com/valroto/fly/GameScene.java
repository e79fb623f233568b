/*
 * Runs one play session: the player, the scrolling world and the object spawner. handleCommand
 * builds these in a set order. Command 20 creates or resets the player and world, and command 30
 * creates the spawner from them. Both must run before update, paint or handleKey, which use all
 * three without null checks. Each tick, update moves everything forward and checks for death or
 * for reaching the stage distance. It then records the score in SaveData and hands a result code
 * to GameScreen. paint draws the layers in depth order and adds the HUD, including a distance bar
 * that appears only in mode 0.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.FoodSprite;
import unnamed.GameConstants;
import unnamed.GameUtil;
import unnamed.ImageBlitter;
import unnamed.Player2;
import unnamed.ScrollingBackground;

public class GameScene implements GameConstants {

      /**
       * The screen size is read once, when the scene is built, and used for HUD placement.
       */
      private int screenWidth = Config.getInstance().getWidth();

      private int screenHeight = Config.getInstance().getHeight();

      /**
       * Indexes LEVEL_SPEEDS, StoryScreen.stageDistances and the saved scores, so it must stay
       * within those tables' bounds.
       */
      private int stage = 0;

      private ImageBlitter effectSheet = null;

      public Player2 player = null;

      public ScrollingBackground world = null;

      private LevelSpawner spawner = null;

      private int comboCount = 0;

      private GameScreen game = null;

      /**
       * Mode 0 plays a single stage that ends at its distance. Any other mode keeps running and
       * moves the stage forward as distances are reached.
       */
      private int mode = 0;

      public GameScene(GameScreen game) {

            Config.getInstance();

            this.game = game;

            if (effectSheet == null) {

                  effectSheet = new ImageBlitter();

                  effectSheet.prepare(GameUtil.loadImage("/food/d0.png"), 4, 1,
                              null, 2);

            }

      }

      public final void handleCommand(int cmd) {

            switch (cmd) {

            case 20: // 回到关卡开始

                  // In mode 1, any stage set through setStage is replaced by 1. setMode must
                  // therefore be called before this command for that to take effect.
                  if (mode == 1) {

                        stage = 1;

                  }

                  // The player and world are created only once and then reset on later restarts,
                  // so any references to them held elsewhere stay valid.
                  if (player == null) {

                        player = new Player2();

                  }

                  // Player character base speed for the stage

                  player.setSpeed(LEVEL_SPEEDS[stage]);

                  // The hero initially starts dead center

                  player.setPosition(Config.getInstance().getHalfWidth(),

                  Config.getInstance().getHalfHeight());

                  if (world == null) {

                        world = new ScrollingBackground(player);

                  }

                  world.setTheme(stage);

                  world.updateScroll();

                  return;

            case 30: // 产生精灵

                  if (spawner == null) {

                        // The spawner is built from the world and player, so command 20 must have
                        // run first or it receives nulls.
                        spawner = new LevelSpawner(world, player);

                  }

                  // setLevel also clears every spawned object and resets the spawn position, so
                  // this command restarts the hazards as well.
                  spawner.setLevel(stage); // load hazard pattern difficulty for
                                           // the tier

                  return;

            case 40: // 缓冲图片

                  GameUtil.loadImage("role/laoguang1.png");

                  GameUtil.loadImage("role/laoguang.png");

                  GameUtil.loadImage("role/chongzi.png");

                  break;

            }

      }

      public final void handleKey(int keyCode, boolean pressed) {

            // Only keys that pass GameUtil.hasFlag against 16416 are handled. The player must
            // already exist, which command 20 ensures.
            if (GameUtil.hasFlag(keyCode, 16416)) {

                  if (!player.isDying()) {

                        if (pressed) {

                              // Holding the key raises the count by one per press event up to 10,
                              // and releasing sets it back to 1.
                              if (comboCount < 10) {

                                    comboCount++; // max ten

                              }

                        } else {

                              // Released controls: reset combo counter

                              comboCount = 1;

                        }

                        player.setRising(true);

                  }

            }

      }

      /**
       * Draws background layers, objects, the player and the HUD.
       */

      public final void paint(Graphics g) {

            world.drawFarBackground(g);

            // types 6 and 7 are drawn behind the near background layer

            for (int i = 0, n = spawner.objects.size(); i < n; i++) {

                  FoodSprite food = (FoodSprite) spawner.objects.elementAt(i);

                  // Types 6 and 7 are the surface items the spawner places at y 62, so they are
                  // drawn under the near background.
                  if (food.getType() == 6 || food.getType() == 7) {

                        food.render(g);

                        // clean up items that are no longer alive

                        if (!food.isAlive()) {

                              // Removing an element shifts the later ones down, so i and n are
                              // both reduced to visit the element that moved into this slot and to
                              // stop at the new end.
                              spawner.objects.removeElement(food);

                              i--;

                              n--;

                        }

                  }

            }

            world.drawNearBackground(g);

            // all other objects are drawn in front of the near background

            for (int i = 0, n = spawner.objects.size(); i < n; i++) {

                  FoodSprite food = (FoodSprite) spawner.objects.elementAt(i);

                  if (food.getType() != 6 && food.getType() != 7) {

                        food.render(g);

                        // clean up items that are no longer alive

                        if (!food.isAlive()) {

                              spawner.objects.removeElement(food);

                              i--;

                              n--;

                        }

                  }

            }

            player.draw(g);

            world.drawWater(g);

            GameUtil.drawImage(g,

            GameUtil.loadImage("/fenshu.png"),

                        screenWidth - 90, 12, 10);

            GameUtil.drawNumber(g,

            GameUtil.loadImage("/fennum.png"),

                        false,

                        player.getScore(),

                        screenWidth - 90 + 5, 12, 6);

            // Mode 0 shows the stage label and stage + 1, so stage 0 appears as 1. Other modes
            // show a different label image and no number.
            if (mode != 0) {

                  GameUtil.drawImage(g,

                  GameUtil.loadImage("/tzz.png"),

                              30, 12, 3);

            } else {

                  GameUtil.drawImage(g,

                  GameUtil.loadImage("/gkz.png"),

                              30, 12, 10);

                  GameUtil.drawNumber(g,

                  GameUtil.loadImage("/gknum.png"),

                              true,

                              stage + 1,

                              35, 12, 6);

            }

            if (mode != 0) {

                  return;

            }

            int x = screenWidth;

            int y = screenHeight;

            Image image = GameUtil.loadImage("/jdt.png");

            int w = image.getWidth();

            // The bar image holds two rows of height h: the empty bar on top and the filled bar
            // below it.
            int h = image.getHeight() / 2;

            // The bar is right-aligned, and its vertical position sits h / 2 + 3 above the bottom
            // edge.
            x -= w;

            y -= h / 2 + 3;

            GameUtil.drawImageRegion(g, image, 0, 0, w, h, 0, x, y, 6);

            // The fill width scales half the scroll distance to the inner bar width, which is w
            // minus 5 pixels of padding on each side. For example, with w = 100 on stage 0
            // (distance 5000) and a half scroll of 2500, the result is 2500 * 90 / 5000 = 45
            // pixels. Multiplying before dividing keeps small progress from rounding to 0.
            int progress = ScrollingBackground.getHalfScroll() * (w - 5 - 5)
                        / StoryScreen.stageDistances[stage];

            GameUtil.drawImageRegion(g, image, 0, h, progress, h, 0, x, y, 6);

            // The marker follows the right end of the fill, offset by the 5 pixel padding.
            GameUtil.drawImage(g, GameUtil.loadImage("/jdt0.png"), x + progress + 5,

            y - 3, 3);

      }

      public final void update() {

            player.update();

            // Scroll is updated after the player moves and before the spawner runs, so the spawner
            // measures the player's world position against the current scroll.
            world.updateScroll();

            spawner.update(); // keep the hazard spawner synchronized with the

                              // simulation

            if (player.checkGround(world)) {

                  // When checkGround reports true, this tick skips collisions and both end checks.
                  return;

            }

            player.checkCollisions(spawner.objects);

            // State 5 ends the run. The recorded score is the collected score plus a tenth of the
            // scroll, the same total that paintHud shows on its third row.
            if (player.getState() != 5) {

            } else {

                  if (mode == 0) {

                        SaveData.getInstance().updateScore(

                                    false,

                                    stage,

                                    player.getScore()

                                                + ScrollingBackground.getTenthScroll());

                        // Result 1 marks a failed stage in mode 0, and result 3 marks the end of a
                        // run in the other mode. Both switch the screen to state 21.
                        game.setResult(1);

                        game.setState((byte) 21);

                  } else {

                        SaveData.getInstance().addToRanking(

                                    player.getScore()

                                                + ScrollingBackground.getTenthScroll());

                        game.setResult(3);

                        game.setState((byte) 21);

                  }

            }

            // Progress is measured as half the scroll against the stage's entry in
            // StoryScreen.stageDistances, the same value the HUD bar uses.
            if (ScrollingBackground.getHalfScroll() >= StoryScreen.stageDistances[stage]) {

                  if (mode == 0) {

                        SaveData.getInstance().updateScore(

                                    true,

                                    stage,

                                    player.getScore()

                                                + ScrollingBackground.getTenthScroll());

                        // Result 0 with a true flag saves a cleared stage, and returning here
                        // skips any further checks.
                        game.setResult(0);

                        game.setState((byte) 21);

                        return;

                  } else {

                        // Outside mode 0, the stage rises by 2 while it is below 7. Starting from
                        // 1, that gives 1, 3, 5 and 7. From then on the distance target is
                        // stageDistances[7] and no further change happens. Scroll is not reset, so
                        // the next target is measured from the same running total.
                        if (stage < 7) {

                              stage += 2;

                              player.setSpeed(LEVEL_SPEEDS[stage]); // speed for
                                                                    // the new stage

                              world.setTheme(stage);

                        }

                  }

            }

      }

      public final int getStage() {

            return stage;

      }

      public final void setStage(int stage) {

            this.stage = stage;

      }

      public final int getMode() {

            return mode;

      }

      public final void setMode(int mode) {

            this.mode = mode;

      }

      /**
       * Draws four numbers in a column at the given x, at y 73, 92, 111 and 130: collected score,
       * distance as a tenth of the scroll, their sum, and a best value. In mode 0 the best value
       * is the saved score for this stage, and otherwise it is the top ranking entry.
       */
      public final void paintHud(Graphics g, int x, int y) {

            Image fennum = GameUtil.loadImage("/fennum.png");

            GameUtil.drawNumber(g, fennum, false, player.getScore(),

            x, 73, 17);

            GameUtil.drawNumber(g, fennum, false,

                        ScrollingBackground.getTenthScroll(),

                        x, 92, 17);

            GameUtil.drawNumber(g, fennum, false, player.getScore()

                        + ScrollingBackground.getTenthScroll(),

                        x, 111, 17);

            if (mode == 0) {

                  GameUtil.drawNumber(g, fennum, false,

                              game.saveData.getScores()[stage],

                              x, 130, 17);

            } else {

                  GameUtil.drawNumber(g, fennum, false,

                              game.saveData.getRanking()[0],

                              x, 130, 17);

            }

      }

}
