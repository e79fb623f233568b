/*
 * Player bird kept in world coordinates, with a state number that selects an animation row and a
 * motion rule. Each frame the caller runs update, checkGround and checkCollisions against a Vector
 * of FoodSprite items. A hit adds score, starts a SpriteEffect, or sends the bird into the crash
 * sequence, states 3 then 4 then 5. An active effect changes movement, drawing and which
 * collisions count, and update drops it once it is dead. draw converts to screen x through
 * ScrollingBackground.scrollX.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fly.BlastManager;

public class Player2 implements GameConstants {
	private int x = 0;
	private int y = 0;
	private int state = 0;
	private int[] frames = null;
	private int frameIndex = 0;

	private int frameWidth = 0;
	private int frameHeight = 0;

	private Image birdImage = null;
	private int stepX = 0;
	private int velocityY = 0;

	private SpriteEffect effect = null;
	private int[] hitBox = new int[4];

	private int score = 0;
	private BlastManager bubbles = new BlastManager();
	/**
	 * Indexed by state number. State 0 draws from rows 1 and 2 instead of its own row, and row 6
	 * has 12 entries that time the climb-and-drop sequence.
	 */
	private static int[][] frameTable = { { 0, 2, 1, 2 }, { 3, 5, 4, 5 }, { 6, 8, 7, 8 },
			{ 9, 9, 9, 9, 9, 9, 9 }, { 10, 11, 10, 11, 10, 11, 10, 11, 10, 11,
					10, 11 }, new int[1],
			{ 9, 9, 9, 13, 13, 13, 14, 14, 14, 12, 12, 12 }, new int[1],
			new int[1] };
	private boolean rising = false;
	private int bonus = 0;
	private int speed = 0;

	public Player2() {
		this.bonus = 0;
		this.bubbles.reset(3);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		// Until the first update copies speed into stepX, the bird moves 5 per tick.
		this.stepX = 5;
		this.velocityY = 0;
		setState(0);
		this.score = 0;
		this.effect = null;
		loadBirdImage(false);
		this.score = 0;
	}

	private void loadBirdImage(boolean big) {
		if (big) {
			this.birdImage = GameUtil.loadImage("/role/bird1.png");
			// Each sheet holds 16 frames side by side. The larger image also doubles the hit box,
			// from 10 to 20 on each side.
			this.frameWidth = (this.birdImage.getWidth() / 16);
			this.frameHeight = this.birdImage.getHeight();
			this.hitBox[2] = 20;
			this.hitBox[3] = 20;
		} else {
			this.birdImage = GameUtil.loadImage("/role/bird.png");
			this.frameWidth = (this.birdImage.getWidth() / 16);
			this.frameHeight = this.birdImage.getHeight();
			this.hitBox[2] = 10;
			this.hitBox[3] = 10;
		}
	}

	public final void draw(Graphics g) {
		int drawX = getScreenX();
		int drawY = this.y;
		if (this.effect != null) {
			switch (this.effect.getType()) {
			case 1:
				// blink during the last frames of the effect
				if (this.effect.getLife() < 10) {
					if (!(this.effect.getLife() % 2 == 1))
						return;
					else
						break;
				}

				// For types 1 and 4 the effect is drawn before the bird, so the bird sits on top.
				// Types 2 and 3 draw the effect over the bird, and any other type draws nothing.
				this.effect.draw(g, drawX, drawY);
				break;
			case 4:
				this.effect.draw(g, drawX, drawY);
				break;
			case 2:
				drawBird(g, drawX, drawY);
				this.effect.draw(g, drawX, drawY);
				return;
			case 3:
				drawBird(g, drawX, drawY);
				this.effect.draw(g, drawX, drawY);
				return;
			default:
				return;
			}
		}
		drawBird(g, drawX, drawY);
	}

	private void drawBird(Graphics g, int drawX, int drawY) {
		int flip = 0;
		if (this.state != 6) {
			this.bubbles.draw(g, drawX, drawY);
		}
		// State 3 adds an overlay that alternates between two halves of its image with frameIndex
		// parity, then falls through. States 3 to 6 keep the row setState chose. Other states pick
		// row 1 while velocityY is negative and row 2 otherwise, passing transform 1 under a type
		// 4 effect.
		switch (this.state) {
		case 3:
			Image deathIcon = GameUtil.loadImage("/role/zhuang.png");
			int deathIconW = deathIcon.getWidth() / 2;
			int deathIconH = deathIcon.getHeight();
			GameUtil.drawImageRegion(g, deathIcon, deathIconW
					* (this.frameIndex % 2), 0, deathIconW, deathIconH, flip,
					drawX, drawY, 3);
			// falls through
		case 4:
		case 5:
		case 6:
			flip = 0;
			break;
		default:
			if (this.velocityY < 0)
				this.frames = this.frameTable[1];
			else {
				this.frames = this.frameTable[2];
			}
			flip = 0;
			if ((this.effect != null) && (this.effect.getType() == 4))
				flip = 1;
			break;
		}
		GameUtil.drawImageRegion(g, this.birdImage, this.frameWidth
				* this.frames[this.frameIndex], 0, this.frameWidth,
				this.frameHeight, flip, drawX, drawY, 3);
	}

	public final void update() {
		switch (this.state) {
		// Row 6 has 12 entries: ticks 1 to 5 climb at -5, ticks 6 to 11 sink at +5, and tick 12
		// returns to state 0 after one move with zero vertical speed.
		case 6:
			this.stepX = this.speed;
			if (++this.frameIndex == this.frames.length) {
				this.velocityY = 0;
				setState(0);
			} else if (this.frameIndex < this.frames.length / 2)
				this.velocityY = -5;
			else {
				this.velocityY = 5;
			}
			move(this.stepX, this.velocityY);
			break;
		case 3:
			// Row 3 has 7 entries, so the bird waits in place for 6 updates before state 4 begins.
			this.frameIndex += 1;
			if (this.frameIndex == this.frames.length - 1) {
				setState(4);
			}
			break;
		case 4:
			this.frameIndex += 1;
			if (this.frameIndex == this.frames.length - 1) {
				setState(5);
			}
			// State 4 falls with speed growing by 3 per tick for 11 ticks, then state 5 freezes
			// the bird.
			this.velocityY += 3;
			move(0, this.velocityY);
			break;
		case 5:
			break;
		default:
			// A rising tick moves once at -5, then setRising(false) zeroes the speed. Otherwise
			// gravity adds 1 per tick.
			this.frameIndex = (++this.frameIndex % this.frames.length);
			if (this.rising) {
				move(this.stepX, this.velocityY);
				setRising(false);
			} else {
				this.velocityY += 1;
				move(this.stepX, this.velocityY);
			}
			// stepX is set after the move, so a speed change shows on the next tick. A type 2
			// effect halves it, for example speed 7 gives 3.
			if (this.effect != null) {
				if (this.effect.getType() == 2)
					this.stepX = (this.speed / 2);
				else {
					this.stepX = this.speed;
				}
			} else
				this.stepX = this.speed;
		}
		if (this.effect != null) {
			this.effect.update();
			if (this.effect.isDead()) {
				// When a type 2 effect ends, the small image and the 10-pixel hit box come back.
				if (this.effect.getType() == 2) {
					loadBirdImage(false);
				}
				this.effect = null;
			}
		}
	}

	public final int getState() {
		return this.state;
	}

	public final void setState(int state) {
		this.state = state;
		// state must be a valid frameTable index, 0 to 8. Every change restarts the animation at
		// frame 0.
		this.frames = this.frameTable[state];
		this.frameIndex = 0;
		switch (this.state) {
		case 3:
			this.velocityY = 0;
			this.stepX = 0;
			break;
		default:
		}
		// Entering state 3 stops motion and drops any effect, so a crash cannot be undone by an
		// effect.
		if (state == 3) {
			this.effect = null;
		}
	}

	public final int getScreenX() {
		return this.x - ScrollingBackground.scrollX;
	}

	private void move(int dx, int dy) {
		if ((this.effect != null) && (this.effect.getType() == 1)) {
			// A type 1 effect doubles horizontal travel. Only the downward position is clamped, at
			// MAX_Y.
			dx <<= 1;
		}
		this.x += dx;
		this.y += dy;
		if (this.y > MAX_Y)
			this.y = MAX_Y;
	}

	public final boolean isDying() {
		return (this.state != 0) && (this.state != 6);
	}

	public final void checkCollisions(Vector items) {
		// No collisions count in states 3 to 5. Later items in the same pass are still tested
		// after a hit sets state 3.
		if ((this.state != 3) && (this.state != 4) && (this.state != 5)) {
			FoodSprite item = null;
			for (int i = 0; i < items.size(); i++) {
				item = (FoodSprite) items.elementAt(i);
				// The box is centred on the bird's screen position, so item bounds are compared in
				// screen space.
				this.hitBox[0] = (getScreenX() - this.hitBox[2] / 2);
				this.hitBox[1] = (this.y - this.hitBox[3] / 2);
				if (GameUtil.rectsIntersect(this.hitBox, item.getBounds())) {
					if (this.effect != null) {
						if (item.isSpecial()) {
							// A type 1 effect takes only type 0 items, and a type 3 effect passes
							// through type 3 items. Any other effect takes every special item.
							switch (this.effect.getType()) {
							case 1:
								if (item.getType() == 0)
									applyItem(item);
								break;
							case 3:
								if (item.getType() != 3)
									applyItem(item);
								break;
							default:
								applyItem(item);
							}
						} else
							handleObstacle(item);
					} else if (item.isSpecial())
						applyItem(item);
					else
						handleObstacle(item);
				}
			}
		}
	}

	public final void setRising(boolean flag) {
		this.rising = flag;
		// A rise gives exactly one tick at -5, because update clears the flag right after moving.
		if (flag)
			this.velocityY = -5;
		else
			this.velocityY = 0;
	}

	private void applyItem(FoodSprite item) {
		// Types 1 to 4 start an effect of the same type number, replacing any current one. Types 5
		// to 9 crash the bird and return before the item is disabled.
		switch (item.getType()) {
		case 0:
			this.score += item.getValue();
			break;
		case 1:
			loadBirdImage(false);
			this.effect = new SpriteEffect((byte) item.getType());
			break;
		case 2:
			loadBirdImage(true);
			this.effect = new SpriteEffect((byte) item.getType());
			break;
		case 3:
			loadBirdImage(false);
			this.effect = new SpriteEffect((byte) item.getType());
			break;
		case 4:
			loadBirdImage(false);
			this.effect = new SpriteEffect((byte) item.getType());
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			setState(3);
			return;
		default:
			break;
		}
		item.disable();
		item.setState(1);
	}

	private void handleObstacle(FoodSprite item) {
		// A type 1 effect passes through obstacles. A type 3 effect absorbs one obstacle and is
		// used up.
		if ((this.effect != null) && (this.effect.getType() == 1))
			return;
		if ((this.effect != null) && (this.effect.getType() == 3)) {
			this.effect = null;
			item.disable();
			return;
		}
		setState(3);
	}

	public final int getScore() {
		if (0 < this.bonus) {
			this.bonus = 0;
		}
		return this.score + this.bonus / 4;
	}

	public final boolean checkGround(ScrollingBackground map) {
		// Only state 0 is checked. Rising above y 65 starts state 6, and dropping below ground
		// level crashes; both return true.
		if (this.state == 0) {
			if (this.y < 65) {
				if (this.state != 6) {
					setState(6);
				}
				return true;
			}
			if (this.y > ScrollingBackground.getGroundY()) {
				setState(3);
				return true;
			}
		}

		return false;
	}

	public final void setSpeed(int s) {
		// The new speed takes effect at the next update.
		this.speed = s;
	}
}
