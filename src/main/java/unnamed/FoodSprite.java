/*
 * A collectible food item that moves, animates and reports a collision box in screen coordinates.
 * The constructor picks the image and sets frame size, box size, speed and value from the type and
 * special flag, then enters state 0. Each tick update moves the item or advances its animation and
 * marks it dead once the clear animation ends or it drifts past the left or top edge. render draws
 * the current frame, and getBounds refreshes the shared box array against the horizontal scroll
 * offset. State 0 is normal and state 1 plays the clear animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 食品精灵类
public class FoodSprite implements Sprite {
    private int type = 0;
    private int x = 0;
    private int y = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private boolean alive = true;
    private Image image = null;
    private int frame = 0;
    /**
     * Collision box as {left, top, width, height}; width and height are fixed in the constructor,
     * while left and top are rewritten on every getBounds call, and callers get this same array
     * back.
     */
    private int[] bounds = new int[4];
    private int state = 0;
    private boolean special = false;
    private int speed = 0;
    /**
     * Rows are indexed by state and entries are image frame numbers: row 0 shows each of three
     * frames for two updates, and the length of row 1 decides when the clear state ends.
     */
    private static int[][] frameSequences = new int[][]{
        {0, 0, 1, 1, 2, 2},   // 普通状态动画
        {0, 1, 2, 3},         // 消除状态动画  
        {0, 1, 2}             // 额外状态动画
    };
    /**
     * Only special type 0 gets a nonzero value, which drawClear shows as a number.
     */
    private int value = 0;
    /**
     * When false, getBounds returns null, which rectsIntersect treats as no overlap.
     */
    private boolean enabled = true;  // 是否启用

    public FoodSprite(int type, boolean special) {
        this.type = type;
        this.special = special;
        
        if (special) {
            if (type == 0) {
                // randomInt includes both ends, so the value lies between 80 and 100.
                this.value = 80 + GameUtil.randomInt(0, 20);
            } else {
                this.value = 0;
            }
        } else {
            this.value = 0;
        }
        
        // 根据类型和特殊状态加载对应的食物图像
        this.image = special ? 
            GameUtil.loadImage("/food/d" + this.type + ".png") : 
            GameUtil.loadImage("/food/p1.png");
            
        // Frames sit side by side in one row, so the height is one frame and the width is divided
        // by the frame count below.
        this.frameHeight = this.image.getHeight();
        
        // 特殊食物的处理
        if (this.special) {
            // Each case sets the frame width and a box a little smaller than a frame; for example,
            // a 40-pixel strip here gives 10-pixel frames and an 8-pixel-wide box.
            switch (this.type) {
                case 0:
                    this.frameWidth = this.image.getWidth() / 4;
                    this.bounds[2] = this.frameWidth - 2;
                    this.bounds[3] = this.frameHeight - 2;
                    break;
                    
                case 5:
                    // Starting speed; update adds one every tick, so this type accelerates.
                    this.speed = 4;
                    this.frameWidth = this.image.getWidth() / 4;
                    this.bounds[2] = this.frameWidth - 6;
                    this.bounds[3] = this.frameHeight - 4;
                    break;
                    
                case 6:
                case 7:
                    // Constant leftward speed of 1 to 3 pixels per update.
                    this.speed = GameUtil.randomInt(1, 3);
                    this.frameWidth = this.image.getWidth();
                    this.bounds[2] = this.frameWidth / 2;
                    this.bounds[3] = this.frameHeight - 2;
                    break;
                    
                case 8:
                case 9:
                    this.frameWidth = this.image.getWidth();
                    // Placed at the screen height, so with bottom-anchored drawing and a
                    // bottom-aligned box it stands on the lower edge.
                    this.y = Config.getInstance().getHeight();
                    this.bounds[2] = this.frameWidth / 2;
                    this.bounds[3] = this.frameHeight - 6;
                    break;
                    
                default:
                    this.frameWidth = this.image.getWidth() / 3;
                    this.bounds[2] = this.frameWidth - 4;
                    this.bounds[3] = this.frameHeight - 4;
                    break;
            }
        } else {
            // Normal food uses a three-frame strip with a box 10 pixels smaller each way; a
            // 60-pixel strip gives 20-pixel frames and a 10-pixel box.
            this.frameWidth = this.image.getWidth() / 3;
            this.bounds[2] = this.frameWidth - 10;
            this.bounds[3] = this.frameHeight - 10;
        }
        
        // Gives each sprite a random start frame within the state 0 sequence.
        this.setState(0);
    }

    /**
     * Draws at the screen position; anchor 3 is HCENTER|VCENTER, so y is the frame's centre, while
     * anchor 33 is HCENTER|BOTTOM, so y is its bottom edge.
     */
    @Override
    public final void render(Graphics g) {
        int centerX = this.getCenterX();
        int centerY = this.y;
        int sequenceFrame;
        
        if (this.special) {
            switch (this.type) {
                case 5:
                    // Type 5 is drawn only in state 0; in any other state nothing appears.
                    if (this.state == 0) {
                        GameUtil.drawImageRegion(g, this.image, 
                            this.frame % 4 * this.frameWidth, 0, 
                            this.frameWidth, this.frameHeight, 0, 
                            centerX, centerY, 3);
                        ++this.frame;
                        // Resetting past 1000 keeps the counter small; the modulo already keeps
                        // the frame index within 0 to 3.
                        if (this.frame > 1000) {
                            this.frame = 0;
                        }
                    }
                    break;
                    
                case 6:
                case 7:
                    // Single-frame image drawn bottom-centred, matching the bottom-aligned box in
                    // getBounds.
                    GameUtil.drawImage(g, this.image, centerX, centerY, 33);
                    break;
                    
                case 8:
                case 9:
                    GameUtil.drawImage(g, this.image, centerX, centerY, 33);
                    ++this.frame;
                    if (this.frame > 1000) {
                        this.frame = 0;
                    }
                    break;
                    
                case 0:
                    switch (this.state) {
                        case 0:
                            GameUtil.drawImageRegion(g, this.image, 
                                this.frameWidth * (++this.frame % 4), 0, 
                                this.frameWidth, this.frameHeight, 0, 
                                this.getCenterX(), this.y, 3);
                            if (this.frame > 1000) {
                                this.frame = 0;
                            }
                            break;
                        case 1:
                            this.drawClear(g, this.getCenterX(), this.y);
                            break;
                    }
                    break;
                    
                default: // 其他特殊类型
                    if (this.state == 0) {
                        GameUtil.drawImageRegion(g, this.image, 
                            this.frame % 3 * this.frameWidth, 0, 
                            this.frameWidth, this.frameHeight, 0, 
                            centerX, centerY, 3);
                        ++this.frame;
                        if (this.frame > 1000) {
                            this.frame = 0;
                        }
                    } else {
                        this.drawClear(g, this.getCenterX(), this.y);
                    }
                    break;
            }
        } else {
            // 非特殊食物绘制
            sequenceFrame = frameSequences[this.state][this.frame];
            // Normal food maps the frame through the sequence table, so frame 4 in state 0 draws
            // strip frame 2.
            GameUtil.drawImageRegion(g, this.image, 
                sequenceFrame * this.frameWidth, 0, 
                this.frameWidth, this.frameHeight, 0, 
                centerX, centerY, 3);
        }
    }

    // 绘制消除效果
    private void drawClear(Graphics g, int x, int y) {
        // clear.png is a five-frame strip; the frame is taken from the current state's sequence.
        int clearFrame = frameSequences[this.state][this.frame];
        // loadImage caches by path, so this per-frame call does not re-read the resource.
        Image clearImage = GameUtil.loadImage("/clear.png");
        int clearFrameWidth = clearImage.getWidth() / 5;
        GameUtil.drawImageRegion(g, clearImage, 
            clearFrame * clearFrameWidth, 0, clearFrameWidth, 
            clearImage.getHeight(), 0, x, y, 3);
            
        // Passing the negated value makes drawNumber draw the sign cell first; y moves down 3
        // pixels per clear frame, so with value 90 at clear frame 2 the number sits 6 pixels
        // lower.
        if (this.value != 0 && this.type == 0) {
            GameUtil.drawNumber(g, GameUtil.loadImage("/add.png"), 
                true, -this.value, x, y + clearFrame * 3, 3);
        }
    }

    // 获取中心点X坐标
    private int getCenterX() {
        // Converts the world x into a screen x by removing the background's horizontal scroll.
        return this.x - ScrollingBackground.scrollX;
    }

    @Override
    public final int[] getBounds() {
        if (!this.enabled) {
            return null;
        } else {
            // Types 6 to 9 are drawn bottom-anchored, so the box rises from y; others are drawn
            // centred, so the box is centred on y. With screen x 100 and box width 20, left is 90.
            if (this.type == 6 || this.type == 7 || this.type == 8 || this.type == 9) {
                // 底部对齐的碰撞框
                this.bounds[0] = this.getCenterX() - this.bounds[2] / 2;
                this.bounds[1] = this.y - this.bounds[3];
            } else {
                // 中心对齐的碰撞框
                this.bounds[0] = this.getCenterX() - this.bounds[2] / 2;
                this.bounds[1] = this.y - this.bounds[3] / 2;
            }
            return this.bounds;
        }
    }

    @Override
    public final void update() {
        // Dead sprites neither move nor animate.
        if (!this.alive) return;
        
        switch (this.state) {
            case 0: // 正常状态
                // In state 0, special types move left by their speed while type 8 and 9 stay put;
                // normal food instead cycles its frame through the six-entry sequence.
                if (this.special) {
                    if (this.state == 0) {
                        switch (this.type) {
                            case 5:
                                // Speed grows 5, 6, 7, … and x drops by half of it, so moves go 2,
                                // 3, 3, 4 pixels.
                                ++this.speed;
                                this.x -= this.speed / 2;
                                break;
                                
                            case 6:
                            case 7:
                                this.x -= this.speed;
                                break;
                                
                            case 8:
                            case 9:
                                break;
                        }
                    }
                } else {
                    // 普通食物动画帧循环
                    this.frame = (this.frame + 1) % frameSequences[this.state].length;
                }
                break;
                
            case 1: // 消除状态
                // From setState(1) the frame goes 1, 2, 3, 4, so the sprite dies on the fourth
                // update.
                ++this.frame;
                if (this.frame == frameSequences[this.state].length) {
                    this.alive = false;
                }
                break;
        }
        
        // 边界检测，移出屏幕后死亡
        if (this.getCenterX() < -100) {
            this.alive = false;
        }
        if (this.y < -100) {
            this.alive = false;
        }
    }

    @Override
    public final boolean isAlive() {
        return this.alive;
    }

    @Override
    public final void setState(int newState) {
        // Switching state restarts the animation for that state.
        this.state = newState;
        if (newState == 0) {
            // 随机化动画帧
            this.frame = GameUtil.randomInt(0, 3);
        } else {
            this.frame = 0;
        }
    }

    public final void setX(int x) {
        // Adds up to 10 pixels of random jitter either way, so items placed at one x do not line
        // up.
        this.x = x + GameUtil.randomInt(-10, 10);
    }

    public final void setY(int y) {
        this.y = y;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    public final boolean isSpecial() {
        return this.special;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * The sprite still draws and updates but no longer collides.
     */
    public final void disable() {
        this.enabled = false;
    }
}
