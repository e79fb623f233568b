/*
 * Draws the layered scrolling scenery and keeps the camera offset in the static scrollX, which
 * Player2 reads to get its screen x. updateScroll moves the camera so the player stays at the
 * bound column. The far layer and the upper water strip move at one fifth of scroll speed, while
 * the animated water and the ground strip move at full speed. reset clears the camera and items,
 * then sets the image paths.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingBackground
	implements GameConstants
{
	public static int scrollX = 0;
	public static int bgCounter = 0;
	private int leftBound = 40;
	private int rightBound = 40;
	private Player2 player = null;
	private String bgImagePath = "";
	private String bgdImagePath = "";
	private String waterImagePath = "";
	private Vector items = new Vector();
	private int[] waterFrames = { 0, 1, 2 };

	private int waterTick = 0;

	public ScrollingBackground(Player2 player)
	{
		this.player = player;
		resetScroll();
	}

	public final void reset(int theme)
	{
		resetScroll();
		this.items.removeAllElements();
		setTheme(theme);
	}

	public final void setTheme(int theme)
	{  
	      // Every theme value gets the same three paths.
	      this.bgImagePath = "map/bg0.png";  
	      this.bgdImagePath = "map/bgd0.png";  
	      this.waterImagePath = "map/bgwater0.png";  
	}

	private static void resetScroll()
	{
		scrollX = 0;
		bgCounter = 0;
	}

	  public final void drawFarBackground(Graphics g) {
	    // Folding negatives back keeps offsetX in [0, BG_WIDTH). For example, scrollX 600 gives
	    // -120, which becomes 120 when the width is 240.
	    int offsetX = -scrollX / 5 % BG_WIDTH;
	    if (offsetX < 0) {
	      offsetX += BG_WIDTH;
	    }
	    // The same image drawn twice at offsetX with two anchor values covers both sides of the
	    // seam.
	    GameUtil.drawImage(g, GameUtil.loadImage(this.bgImagePath), offsetX, 0, 20);
	    
	    GameUtil.drawImage(g, GameUtil.loadImage(this.bgImagePath), offsetX, 0, 24);
	  }
	
	public final void drawNearBackground(Graphics g) {
	    int offsetX = -scrollX / 5 % BG_WIDTH;
	    if (offsetX < 0) {
	      offsetX += BG_WIDTH;
	    }
	    GameUtil.drawImage(g, GameUtil.loadImage(this.waterImagePath), offsetX, 63, 36);
	    
	    GameUtil.drawImage(g, GameUtil.loadImage(this.waterImagePath), offsetX, 63, 40);
	  }
	
	public final void drawWater(Graphics g)
	{
		int offsetX = -scrollX % BG_WIDTH;
		if (offsetX < 0) {
			offsetX += BG_WIDTH;
		}
		Image waterImg = GameUtil.loadImage("map/shuic.png");
		int frameW = waterImg.getWidth() / 3;
		int frameH = waterImg.getHeight();
		// The frame changes every second draw and cycles 0, 1, 2. For example, waterTick 5 gives
		// 5/2 = 2, so frame 2.
		GameUtil.drawImageRegion(g, waterImg, frameW*this.waterFrames[(this.waterTick / 2 % 3)], 0, frameW, frameH, 0, offsetX, SCREEN_HEIGHT - 40, 33);

		this.waterTick += 1;
		if (this.waterTick > 1000) {
		this.waterTick = 0;
		}
		offsetX = -scrollX % BG_WIDTH;
		if (offsetX < 0) {
			offsetX += BG_WIDTH;
		}
		GameUtil.drawImage(g, GameUtil.loadImage(this.bgdImagePath), offsetX, SCREEN_HEIGHT, 36);
		GameUtil.drawImage(g, GameUtil.loadImage(this.bgdImagePath), offsetX, SCREEN_HEIGHT, 40);
	}

	public static int getGroundY()
	{
		return SCREEN_HEIGHT - 50;
	}

	public final void updateScroll()
	{
		// Both bounds are 40, so after each call the player's screen x is exactly 40. For example,
		// x 130 with scrollX 80 gives screen 50, and scrollX moves to 90.
		if (this.player.getScreenX() < this.leftBound) {
			int leftMove = this.leftBound - this.player.getScreenX();
			if (leftMove != 0)
				scrollX -= leftMove;
		}
		else if (this.player.getScreenX() > this.rightBound) {
			int rightMove = this.player.getScreenX() - this.rightBound;
			if (rightMove != 0)
				scrollX += rightMove;
		}
	}

	public static int getHalfScroll()
	{
		// Integer division truncates toward zero, so negative scroll values round up.
		return scrollX / 2;
	}

	public static int getTenthScroll()
	{
		return scrollX / 10;
	}
}
