/*
 * Keeps one shared set of Blast effects on screen. reset fills the set with a given number of
 * blasts at random positions and turns on spawning mode. paint draws each blast and removes the
 * finished ones. While spawning is false, each finished blast is replaced so the count stays the
 * same. reset must be called before paint, because the vector is created there.
 */
package com.valroto.fly;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GameUtil;

public class ParticleSystem {

      private static ParticleSystem instance = new ParticleSystem();

      private Vector particles;

      private int count = 0;

      private boolean spawning = false;

      public static ParticleSystem getInstance() {

            return instance;

      }

      private ParticleSystem() {

      }

      public final void reset(int blasts) {

            if (particles == null) {

                  particles = new Vector(10);

            } else {

                  particles.removeAllElements();

            }

            spawning = true;

            for (int i = 0; i < blasts; i++) {

                  particles.addElement(randomBlast());

            }

      }

      public final void paint(Graphics g) {

            for (int i = 0, n = particles.size(); i < n; i++) {

                  Blast b = (Blast) particles.elementAt(i);

                  b.draw(g);

                  // Remove the particle once its animation has finished

                  if (b.isFinished()) {

                        // After a removal, i is stepped back so the element that shifted into this
                        // slot is drawn next.
                        particles.removeElement(b);

                        i--;

                        // While spawning, the limit shrinks with the vector. Otherwise the
                        // replacement added at the end keeps the size, and it is drawn later in
                        // this same pass.
                        if (spawning) {

                              n--;

                              continue;

                        }

                        // Replace the finished particle with a new one

                        particles.addElement(randomBlast());

                  }

            }

      }

      /**
       * x ranges over the full screen width. y is taken between 30 and the height and then shifted
       * up by 30, which keeps blasts at least 30 pixels above the bottom.
       */
      private Blast randomBlast() {

            return new Blast(this,

            0, GameUtil.randomInt(0, Config

                        .getInstance().getWidth()), GameUtil

                        .randomInt(30, Config.getInstance()

                                    .getHeight())

                                    - 30);

      }

}
