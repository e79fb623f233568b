package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.ScrollingBackground;

class Bubble {

      private int y = 0;

      private int x = 0;

      private int vy = 0;

      private int vx = 0;

      private int frame = 0;

      boolean finished = false;

      Bubble(BlastManager camera, int originY, int groundY, int x, int vy, int vx) {

            this.y = groundY + ScrollingBackground.scrollX;

            this.x = x;

            this.vy = vy;

            this.vx = vx;

            frame = GameUtil.randomInt(0, 1);

      }

      final void paint(Graphics g) {

            if (frame > 4) {

                  finished = true;

                  return;

            }

            y += vy;

            x += vx;

            Image face = GameUtil.loadImage("/paopao.png");

            int modW = face.getWidth() / 3;

            int modH = face.getHeight();

            GameUtil.drawImageRegion(g, face, modW * (frame % 2), 0, modW, modH,
                        0, y - ScrollingBackground.scrollX, x, 3);

            frame++;

      }

}
