/*
 * Timed effect attached to the player, selected by a type byte taken from an item's type. The
 * constructor loads per-type resources and sets a lifetime. Each update advances the frame within
 * the type's frameTable row and takes one from life. isDead turns true once life drops below zero,
 * so a life of 50 lasts 51 updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fly.BlastManager;
import com.valroto.fly.ParticleSystem;

public class SpriteEffect
  implements GameConstants
{
  private byte type = 0;

  private int frame = 0;
  private Image image = null;

  private int frameWidth = 0;

  private int frameHeight = 0;

  private BlastManager primaryAnim = new BlastManager();

  private BlastManager secondaryAnim = new BlastManager();

  /**
   * Indexed by type, so the type must be 0 to 9. Only row 1 picks drawn frames; the other rows
   * only set how the frame counter wraps.
   */
  private static int[][] frameTable = { new int[1], { 0, 1, 2, 1 }, 
    { 0, 1, 2, 1 }, { 0, 0, 1, 1, 2, 2 }, { 0, 0, 1, 1}, { 0, 1 }, new int[1], new int[1], new int[1], new int[1] };

  private int life = 0;
  private ParticleSystem particles = ParticleSystem.getInstance();

  public SpriteEffect(byte type)
  {
    this.type = type;
    // Type 4 resets the shared particle system. Types outside 1 to 4 keep life 0 and die on their
    // first update.
    switch (this.type) {
    case 1:
      this.secondaryAnim.reset(6);
      this.primaryAnim.reset(6);

      this.image = GameUtil.loadImage("/role/huo.png");
      this.frameWidth = (this.image.getWidth() / 3);
      this.frameHeight = this.image.getHeight();
      this.life = 50;
      break;
    case 2:
      this.life = 50;
      break;
    case 3:
      this.image = GameUtil.loadImage("/role/paopao1.png");
      this.frameWidth = this.image.getWidth();
      this.frameHeight = this.image.getHeight();
      this.life = 50;
      break;
    case 4:
      this.particles.reset(10);
      this.life = 10;
    }
  }

  public final void draw(Graphics g, int screenX, int screenY)
  {
    switch (this.type) {
    case 1:
      this.secondaryAnim.draw(g, screenX - 10, screenY);
      // The row {0, 1, 2, 1} times frameWidth steps through the three columns of the sheet and
      // back.
      GameUtil.drawImageRegion(g, this.image, this.frameTable[this.type][this.frame] * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, screenX - 15, screenY, 10);
      break;
    case 2:
      break;
    case 3:
      GameUtil.drawImage(g, this.image, screenX, screenY, 3);
      break;
    case 4:
      this.particles.paint(g);
    }
  }

  public final void update()
  {
    this.frame = ((this.frame + 1) % this.frameTable[this.type].length);

    this.life -= 1;
    // A dead type 4 effect lets go of the particle system; Player2 discards dead effects in the
    // same update.
    if (this.type == 4 && isDead())
      this.particles = null;
  }

  public final byte getType()
  {
    return this.type;
  }

  public final boolean isDead() {
    return this.life < 0;
  }
  public final int getLife() {
    return this.life;
  }
}
