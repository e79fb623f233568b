/*
 * Animates one bubble that drifts by a fixed velocity and plays a short two-frame animation. Each
 * paint call moves it and draws it, then marks it finished once the frame counter passes 4.
 * Because the frame counter starts at a random value, bubbles do not all animate in step.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.ScrollingBackground;

class Bubble {

      private int x = 0;

      private int y = 0;

      private int vx = 0;

      private int vy = 0;

      private int frame = 0;

      boolean finished = false;

      Bubble(BlastManager manager, int originY, int x, int y, int vx, int vy) {

            // The position is kept in world coordinates by adding the current scroll offset, and
            // paint subtracts it again, so the bubble stays fixed to the scrolling world.
            this.x = x + ScrollingBackground.scrollX;

            this.y = y;

            this.vx = vx;

            this.vy = vy;

            frame = GameUtil.randomInt(0, 1);

      }

      final void paint(Graphics g) {

            // A bubble starting at frame 0 is drawn five times (frames 0 to 4) and sets finished
            // on the sixth call without drawing.
            if (frame > 4) {

                  finished = true;

                  return;

            }

            x += vx;

            y += vy;

            Image face = GameUtil.loadImage("/paopao.png");

            // The sheet is cut into thirds, but frame % 2 only ever picks the first or second
            // third.
            int modW = face.getWidth() / 3;

            int modH = face.getHeight();

            GameUtil.drawImageRegion(g, face, modW * (frame % 2), 0, modW, modH,
                        0, x - ScrollingBackground.scrollX, y, 3);

            frame++;

      }

}
