/*
 * Declares a sprite's drawing, bounds, per-frame update, liveness, state setter and type queries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 精灵接口
public interface Sprite {

    void render(Graphics g);

    int[] getBounds();

    void update();

    boolean isAlive();

    void setState(int state);

    int getType();
}
