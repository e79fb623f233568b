/*
 * Runs the game's screens as one state machine on the inherited state field. The screens are the
 * cover and key prompt, the sliding main menu, two scrolling text pages, the sound on/off prompt,
 * gate selection, the rank table, loading, play with its countdown and pause menu, results and
 * story pages. handleKeyPress and handleKeyRepeat act on input according to the state, update
 * advances timed work such as loading and the countdown, and paintScreen draws the current state
 * each frame. State changes normally go through setState, which runs setup for the new state, but
 * a few paths assign state 14 directly so play resumes without that setup. Play itself is
 * delegated to a GameHud, and gate unlocks and scores come from the shared LevelProgress instance.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameContext;
import unnamed.GraphicsUtil;
import unnamed.MainCanvas;
import unnamed.Screen;
import unnamed.TextBox;

public class GameCanvas extends Screen
{
    /**
     * True only when the constructor sends a fresh start to the sound prompt, so that answering it
     * leads to the intro screen once and later answers lead to the menu.
     */
    private boolean introPending = false;
    /**
     * Maps each menu position to an item id, which picks both the row drawn from menuw.png and the
     * action taken on confirm.
     */
    private int[] menuItems = new int[9];
    /**
     * Selectable positions run from 1 to 7, and key handling wraps at both ends, so the sentinel
     * entries 0 and 8 are only ever read as slide neighbours.
     */
    private int menuIndex = 1;
    /**
     * Item ids of the pause menu; each id is both the row drawn from pausez.png and the action
     * chosen on confirm.
     */
    private int[] pauseItems;
    private int pauseIndex = 0;
    /**
     * While true in state 14, the pause menu is painted over play, hud.update is skipped and keys
     * drive the pause menu instead of the hud.
     */
    private boolean inGame = false;
    /**
     * Story page index; -1 means no page is shown yet, so the first advanceLevel call moves it to
     * page 0.
     */
    private int levelIndex = -1;
    private GameHud hud = null;
    private int reserved = 0;
    /**
     * Gate scores use -1 to mark a locked gate; rank scores feed the statistics page.
     */
    public LevelProgress levelProgress = LevelProgress.getInstance();
    /**
     * Gate being pointed at on the gate screen, kept in 0 to 7 by modulo arithmetic; the result
     * screen also reuses it to choose which level to load next.
     */
    private int gateCursor = 0;
    private int pendingLevel = -1;
    private TextBox soundSlider = null;
    private TextBox effectSlider = null;
    /**
     * Runs 0, 10, …, 100 while loading and also sets the width of the progress bar.
     */
    private int loadPercent = 0;
    /**
     * Read only by the result screen: 0, 1 and 3 each pick a heading image, and 0 also makes
     * confirm move on to the next gate.
     */
    private int resultState = -1;
    private boolean muted = false;
    /**
     * Counts confirm presses in state 9; a fourth press after three counted ones moves on to
     * loading.
     */
    private int retryCount = 0;
    /**
     * Read once when the class is initialised; setState uses it as the starting offset of the menu
     * slide when leaving the menu.
     */
    private static int slideSpeed = GameContext.getInstance().getCenterX();
    /**
     * Sign gives the slide direction and magnitude the pixel offset; paint doubles it each frame
     * until it passes half the width, then clears it to 0.
     */
    private int slideOffset = 1;
    /**
     * Frames the cover waits before the key prompt appears and keys are accepted.
     */
    private int introTimer = 20;
    private boolean busy = false;
    /**
     * A value of 0 or more means the 3‑2‑1‑start countdown is running; entering state 14 sets it
     * to 3, and it ends at -1.
     */
    private int countdown = 0;
    /**
     * Update ticks within one countdown step, 0 to 10; paint also uses it for the drop-in offset
     * of the digit.
     */
    private int tickCounter = 0;
    /**
     * A value of 0 or more shows a stage picture over play and blocks the countdown and hud until
     * key presses bring it down to -1.
     */
    private int stageIndex = -1;

    /**
     * Builds the menu tables, picks the first state (state 1 for a resumed game, otherwise the
     * sound prompt with the intro to follow) and creates the hud and the two text boxes.
     */
    public GameCanvas()
    {
        // Entries 0 and 8 only serve as neighbours while the menu slides
        this.menuItems[0] = 6;
        // Index 1 keeps its default 0, so indices 1 to 7 hold items 0 to 6 in order; index 0 holds
        // a copy of the last item and index 8 stays 0, a copy of the first.
        this.menuItems[2] = 1;
        this.menuItems[3] = 2;
        this.menuItems[4] = 3;
        this.menuItems[5] = 4;
        this.menuItems[6] = 5;
        this.menuItems[7] = 6;
        // Index 0 keeps its default 0, so the pause menu offers items 0, 2, 3 and 4 and item 1
        // never appears.
        this.pauseItems = new int[4];
        this.pauseItems[1] = 2;
        this.pauseItems[2] = 3;
        this.pauseItems[3] = 4;
        game.setReady(false);

        // State 1 paints nothing and ignores keys here, so a resumed game waits on this screen
        // until another path changes the state.
        if (game.isResumed())
        {
            this.setState((byte) 1);
            this.introPending = false;
        }
        else
        {
            this.setState((byte) 7);
            this.introPending = true;
        }

        this.hud = new GameHud(this);
        this.setListener(new GameListener());

        if (this.soundSlider == null)
        {
            this.soundSlider = new TextBox();
            // Text area inset 33 px left and right, starting 40 px down and ending 30 px above the
            // bottom; the same box is reused for the whole session and scrolled back to the top on
            // each entry to state 4.
            this.soundSlider.setText(game.getHelpText(), game.getFont(), 33, 40, width-66, height-70, 1);
            this.soundSlider.setColor(0);
            this.soundSlider.setOffset(0);
        }

        if (this.effectSlider == null)
        {
            this.effectSlider = new TextBox();
            // Same layout as the other text box but holding the about text, and shown in state 5.
            this.effectSlider.setText(game.getAboutText(), game.getFont(), 33, 40, width-66, height-70, 1);
            this.effectSlider.setColor(0);
            this.effectSlider.setOffset(0);
        }

    }

    /**
     * Handles held keys and returns true when it used the key, so the caller can tell consumed
     * repeats apart. Repeats reach the hud only during free play, with no pause menu, story load,
     * stage picture or countdown. In state 4 they reach the text scrolling.
     */
    public final boolean handleKeyRepeat(int keyCode)
    {
        if (this.state == 14 && !this.inGame && this.pendingLevel == -1 && !this.isChoosingStage() && !this.isCountingDown())
        {
            if (GraphicsUtil.isKey(keyCode, 16416))
            {
                this.hud.handleKey(keyCode, true);
                return true;
            }
        }
        else if (this.state == 4 && GraphicsUtil.isKey(keyCode, 3332))
        {
            this.handleMenuKey(keyCode);
            return true;
        }

        return false;
    }

    /**
     * Dispatches one key press by state. The label lets the nested menu switch leave both switches
     * at once, and every action goes through setState except the returns to state 14, which skip
     * its setup.
     */
    public final void handleKeyPress(int keyCode)
    {
        done:
        switch (this.state)
        {
            default:
                break;
            case 1:
                break;
            case 2:
            {
                // Keys count only after the intro timer has run out, which is also when the prompt
                // starts showing; a key code of 0 is ignored.
                if (this.introTimer == 0 && keyCode != 0)
                {
                    this.setState((byte) 3);
                }

                return;
            }
            case 3:
            {
                if (GraphicsUtil.isKey(keyCode, 5140))
                {
                    // Moving back from position 1 wraps to 7 (length 9 minus 2); the negative
                    // offset makes paint slide in the neighbour at menuIndex + 1, which is the
                    // item just left.
                    --this.menuIndex;

                    if (this.menuIndex == 0)
                    {
                        this.menuIndex = this.menuItems.length - 2;
                    }

                    this.slideOffset = -2;
                }
                else if (GraphicsUtil.isKey(keyCode, 10560))
                {
                    // Moving forward from 7 wraps to 1; the positive offset makes paint draw
                    // menuItems[menuIndex - 1], the item just left.
                    ++this.menuIndex;

                    if (this.menuIndex == this.menuItems.length - 1)
                    {
                        this.menuIndex = 1;
                    }

                    this.slideOffset = 2;
                }
                else if (GraphicsUtil.isKey(keyCode, 49184))
                {
                    // Item 0 opens gate selection and item 1 loads play directly, each after
                    // setting the hud mode that the result screen later reads; items 2 to 5 open
                    // the rank table, sound prompt, help text and about text.
                    switch (this.menuItems[this.menuIndex])
                    {
                        case 0:
                            this.hud.setMode(0);
                            this.setState((byte) 16);
                            break done;

                        case 1:
                            this.hud.setMode(1);
                            this.setState((byte) 13);
                            break done;

                        case 2:
                            this.setState((byte) 15);
                            break done;

                        case 3:
                            this.setState((byte) 7);
                            break done;

                        case 4:
                            this.setState((byte) 4);
                            break done;

                        case 5:
                            // Falls through to the default branch, which only leaves the switch.
                            this.setState((byte) 5);

                        default:
                            break done;

                        case 6:
                            // Item 6 asks through a confirm dialog whether to exit; the dialog
                            // object decides what follows.
                            this.showConfirm(new ExitDialog(this), "", "退出游戏?");
                    }
                }

                return;
            }
            case 4:
                this.handleMenuKey(keyCode);
                return;
            case 5:
            {
                if (GraphicsUtil.isKey(keyCode, 1028))
                {
                    this.effectSlider.scrollUp();
                }
                else if (GraphicsUtil.isKey(keyCode, 2304))
                {
                    this.effectSlider.scrollDown();
                }
                else if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    this.setState((byte) 3);
                }

                return;
            }
            case 7:
            {
                if (GraphicsUtil.isKey(keyCode, 32768))
                {
                    GameContext.getSound().setEnabled(true);

                    if (this.inGame)
                    {
                        // Assigning the state directly instead of calling setState(14) returns to
                        // the paused game without resetting the pause flag, restarting the
                        // countdown or replaying the music.
                        this.state = 14;
                        GameContext.getSound().play("/bg.mid", -1);
                    }
                    else if (this.introPending)
                    {
                        // Cleared here so the intro screen is shown only once per launch.
                        this.introPending = false;
                        this.setState((byte) 2);
                        GameContext.getSound().play("/bg.mid", -1);
                    }
                    else
                    {
                        this.setState((byte) 3);
                        GameContext.getSound().play("/bg.mid", -1);
                    }
                }
                else if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    // Declining turns sound off and stops any playing track, then follows the same
                    // three-way return as accepting.
                    GameContext.getSound().setEnabled(false);
                    GameContext.getSound().stop();

                    if (this.inGame)
                    {
                        this.state = 14;
                    }
                    else if (this.introPending)
                    {
                        this.introPending = false;
                        this.setState((byte) 2);
                    }
                    else
                    {
                        this.setState((byte) 3);
                    }
                }

                return;
            }
            case 9:
            {
                if (GraphicsUtil.isKey(keyCode, 32768))
                {
                    // The first three confirms only count; the fourth moves to loading, and the
                    // back key moves there at once.
                    if (this.retryCount < 3)
                    {
                        ++this.retryCount;
                    }
                    else
                    {
                        this.setState((byte) 13);
                    }
                }
                else if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    this.setState((byte) 13);
                }

                return;
            }
            case 14:
            {
                if (this.isChoosingStage())
                {
                    if (GraphicsUtil.isKey(keyCode, 16416))
                    {
                        // Each press of this key steps the stage picture down, and at -1 the
                        // picture closes and the countdown and hud take over.
                        --this.stageIndex;
                    }
                }
                else if (!this.isCountingDown())
                {
                    if (this.inGame)
                    {
                        if (GraphicsUtil.isKey(keyCode, 2304))
                        {
                            // Down and up wrap around the four pause entries.
                            this.pauseIndex = this.pauseIndex == this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1;
                        }
                        else if (GraphicsUtil.isKey(keyCode, 1028))
                        {
                            this.pauseIndex = this.pauseIndex == 0 ? this.pauseItems.length - 1 : this.pauseIndex - 1;
                        }
                        else if (GraphicsUtil.isKey(keyCode, 49184))
                        {
                            // Id 0 resumes play, 2 and 3 open the sound prompt and help text (both
                            // return here with the pause menu still open), and 4 asks through a
                            // dialog whether to go back to the main menu.
                            switch (this.pauseItems[this.pauseIndex])
                            {
                                case 0:
                                    this.setInGame(false);
                                    break;

                                case 1:
                                default:
                                    break;

                                case 2:
                                    this.setState((byte) 7);
                                    break;

                                case 3:
                                    this.setState((byte) 4);
                                    break;

                                case 4:
                                    this.showConfirm(new ReturnMenuDialog(this), "", "返回主菜单？");
                            }
                        }
                        else if (GraphicsUtil.isKey(keyCode, 65536))
                        {
                            // The back key also closes the pause menu and resumes play.
                            this.setInGame(false);
                        }
                    }
                    else if (GraphicsUtil.isKey(keyCode, 32768))
                    {
                        // This key opens the pause menu; every other key is passed to the hud as a
                        // fresh press, not a repeat.
                        this.setInGame(true);
                    }
                    else
                    {
                        this.hud.handleKey(keyCode, false);
                    }
                }

                return;
            }
            case 15:
            case 17:
            {
                if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    this.setState((byte) 3);
                }

                return;
            }
            case 16:
            {
                if (GraphicsUtil.isKey(keyCode, 10560))
                {
                    // Adding 8 before the modulo keeps the result non-negative, so moving back
                    // from gate 0 wraps to gate 7.
                    this.gateCursor = (this.gateCursor + 1) % 8;
                }
                else if (GraphicsUtil.isKey(keyCode, 5140))
                {
                    this.gateCursor = (this.gateCursor - 1 + 8) % 8;
                }
                else if (GraphicsUtil.isKey(keyCode, 49184))
                {
                    // A score of -1 marks a locked gate, which gets a message dialog instead of
                    // being loaded.
                    if (this.levelProgress.getGateScores()[this.gateCursor] == -1)
                    {
                        this.showMessage(new GateLockedDialog(this), "", "本关卡尚未开通！");
                    }
                    else
                    {
                        this.hud.setLevel(this.gateCursor);
                        this.setState((byte) 13);
                    }
                }
                else if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    this.setState((byte) 3);
                }

                return;
            }
            case 21:
            {
                if (GraphicsUtil.isKey(keyCode, 32768))
                {
                    // After result 0 the next gate is chosen, wrapping from 7 to 0; after any
                    // other result the gate held in gateCursor is loaded again.
                    if (this.resultState == 0)
                    {
                        this.gateCursor = (this.hud.getLevel() + 1) % 8;
                    }

                    this.hud.setLevel(this.gateCursor);
                    this.setState((byte) 13);
                }
                else if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    // The back key returns to where play was started from: gate selection for mode
                    // 0, the main menu otherwise.
                    if (this.hud.getMode() == 0)
                    {
                        this.setState((byte) 16);
                    }
                    else
                    {
                        this.setState((byte) 3);
                    }
                }

                return;
            }
            case 38:
            {
                if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    // The back key turns the story page; after the last page advanceLevel goes
                    // back to the menu.
                    this.advanceLevel();
                }

                return;
            }
            case 101:
            {
                if (GraphicsUtil.isKey(keyCode, 65536))
                {
                    this.setState((byte) 3);
                }
            }
        }
    }

    /**
     * Scrolls the text box shown in state 4 or leaves it. The back key returns straight to state
     * 14 when the pause menu is open, so play resumes where it was left; otherwise it goes to the
     * menu.
     */
    private void handleMenuKey(int keyCode)
    {
        if (GraphicsUtil.isKey(keyCode, 1028))
        {
            this.soundSlider.scrollUp();
        }
        else if (GraphicsUtil.isKey(keyCode, 2304))
        {
            this.soundSlider.scrollDown();
        }
        else if (GraphicsUtil.isKey(keyCode, 65536))
        {
            if (this.inGame)
            {
                this.state = 14;
            }
            else
            {
                this.setState((byte) 3);
            }
        }
    }

    /**
     * Draws the current state each frame. The cover and menu states also advance their own timers
     * and slide offset here, so their animation speed follows the paint rate.
     */
    public final void paintScreen(Graphics graphics)
    {
        graphics.setFont(game.getFont());
        switch (this.state)
        {
            default:
                return;

            case 1:
                return;

            case 2:
            {
                GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/cover.png"), 0, 0, 0);

                // The timer is counted down by paint, so the prompt delay is 20 frames; after that
                // the prompt is drawn only on frames where the random value is above 0, which
                // makes it flicker.
                if (this.introTimer > 0)
                {
                    --this.introTimer;
                }
                else if (GraphicsUtil.random(0, 3) > 0)
                {
                    graphics.setFont(this.game.getFont());
                    graphics.setColor(0);
                    graphics.drawString(MainCanvas.instance.hasPointerEvents() ? "点击屏幕继续" : "按任意键继续", this.width / 2, this.height - 30, 33);
                }

                return;
            }

            case 3:
            {
                GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/cover.png"), 0, 0, 0);
                int centerX = MainCanvas.instance.getScreenWidth() >> 1;
                // Together with the next line this puts the menu row 40 px above the bottom edge.
                int itemY = this.height - 80;
                itemY += 40;

                // During a slide the item just left is drawn 30 px below or above the row and
                // shifted by the offset, beneath the selected item, so it appears to move out.
                if (this.slideOffset > 0)
                {
                    drawMenuItem(graphics, this.menuItems[this.menuIndex - 1], centerX + this.slideOffset, itemY + 30, true);
                }
                else if (this.slideOffset < 0)
                {
                    drawMenuItem(graphics, this.menuItems[this.menuIndex + 1], centerX + this.slideOffset, itemY - 30, true);
                }

                GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/menuwbg.png"), centerX, itemY - 4, 3);
                drawMenuItem(graphics, this.menuItems[this.menuIndex], centerX, itemY, true);
                drawBanner(graphics, centerX, itemY, 160);

                if (this.slideOffset != 0)
                {
                    // Doubling gives a short ease-out: for a width of 240 an offset of 2 is drawn
                    // at 2, 4, 8, 16, 32 and 64 px, then becomes 128, which passes 120, and is
                    // cleared.
                    this.slideOffset <<= 1;

                    if (Math.abs(this.slideOffset) > this.width >> 1)
                    {
                        this.slideOffset = 0;
                    }
                }

                return;
            }

            // Both text pages share the frame; state 4 shows the help text box and state 5 the
            // about box, each with down and up arrows only while more text lies in that direction.
            case 5:
            case 4:
            {
                this.paintFrame(graphics);

                if (this.state == 4)
                {
                    this.soundSlider.paint(graphics);

                    if (this.soundSlider.canScrollDown())
                    {
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/xx.png"), (this.width >> 1) - 10, this.height - 2, 33);
                    }

                    if (this.soundSlider.canScrollUp())
                    {
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/ss.png"), (this.width >> 1) + 10, this.height - 2, 33);
                    }
                }
                else
                {
                    this.effectSlider.paint(graphics);

                    if (this.effectSlider.canScrollDown())
                    {
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/xx.png"), (this.width >> 1) - 10, this.height - 2, 33);
                    }

                    if (this.effectSlider.canScrollUp())
                    {
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/ss.png"), (this.width >> 1) + 10, this.height - 2, 33);
                    }
                }

                this.drawSoftKeys(graphics, (byte) -1, (byte) 1);
                return;
            }

            case 7:
            {
                this.paintFrame(graphics);
                GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/sound.png"), this.width >> 1, 100, 17);
                this.drawSoftKeys(graphics, (byte) 3, (byte) 4);
                return;
            }

            case 9:
            {
                return;
            }

            case 13:
            {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.width, this.height);
                Image image;
                // The empty bar image and the filled one are both centred horizontally at y 100,
                // with the text label 10 px above.
                int imageWidth = (image = GraphicsUtil.getImage("/process.png")).getWidth();
                GraphicsUtil.drawImage(graphics, image, (this.width - imageWidth) / 2, 100, 0);
                image = GraphicsUtil.getImage("/process1.png");
                imageWidth = image.getWidth();
                int left = (this.width - imageWidth) / 2;
                // Progress bar is the filled image cropped to the loaded percentage
                GraphicsUtil.drawRegion(graphics, image, 0, 0, this.loadPercent * (imageWidth - 2) / 100, image.getHeight(), 0, left, 100, 0);
                graphics.setColor(16711680);
                graphics.setFont(GameContext.getInstance().getFont());
                graphics.drawString(this.loadPercent + "% 载入中。。。", this.width >> 1, 90, 33);
                return;
            }

            case 14:
            {
                this.hud.paint(graphics);

                // The stage picture, the countdown, the pause menu and free play are checked in
                // that order, so a stage picture hides the countdown and the countdown hides the
                // pause menu.
                if (this.isChoosingStage())
                {
                    switch (this.stageIndex)
                    {
                        case 0:
                            GraphicsUtil.drawImage(graphics, loadImage("/jc/bzk.png"), 159, 82, 3);
                            GraphicsUtil.drawImage(graphics, loadImage("/jc/bw" + this.stageIndex + ".png"), 159, 82, 3);
                            GraphicsUtil.drawImage(graphics, loadImage("jc/bzjt.png"), 219, 40, 33);
                            break;

                        case 1:
                            GraphicsUtil.drawImage(graphics, loadImage("/jc/bzk.png"), 79, 102, 3);
                            GraphicsUtil.drawImage(graphics, loadImage("/jc/bw" + this.stageIndex + ".png"), 79, 102, 3);
                            GraphicsUtil.drawImage(graphics, loadImage("jc/bzjt.png"), 29, 60, 33);
                            break;

                        case 2:
                            int stageX = this.width >> 1;
                            GraphicsUtil.drawImage(graphics, loadImage("/jc/bzk.png"), stageX, 232, 3);
                            GraphicsUtil.drawImage(graphics, loadImage("/jc/bw" + this.stageIndex + ".png"), stageX, 232, 3);
                            GraphicsUtil.drawImage(graphics, loadImage("jc/bzjt.png"), stageX, 190, 33);
                    }

                    graphics.setColor(16711680);
                    graphics.drawString("按确定继续", this.width >> 1, this.height - 20, 33);
                }
                else if (this.isCountingDown())
                {
                    this.drawSoftKeys(graphics, (byte) 2, (byte) -1);
                    this.drawShade(graphics);
                    Image digits = null;
                    int centerX = this.width >> 1;
                    int centerY = this.height >> 1;

                    // For the first five ticks of each step the digit starts higher and drops 15
                    // px per tick: 75 px above centre at tick 0 and 15 px at tick 4, then centred.
                    if (this.tickCounter < 5)
                    {
                        centerY -= 15 * (5 - this.tickCounter);
                    }

                    if (this.countdown > 0)
                    {
                        // The digits 3, 2, 1 are frames of one strip
                        digits = loadImage("/sz123.png");
                        // The strip holds three equal frames, and frame 3 − countdown is shown, so
                        // 3 uses frame 0 and 1 uses frame 2.
                        int frameWidth = digits.getWidth() / 3;
                        int frameHeight = digits.getHeight();
                        GraphicsUtil.drawRegion(graphics, digits, (3 - this.countdown) * frameWidth, 0, frameWidth, frameHeight, 0, centerX, centerY, 3);
                    }
                    else if (this.countdown == 0)
                    {
                        // At 0 the start image replaces the digits for the last step before play
                        // begins.
                        GraphicsUtil.drawImage(graphics, loadImage("kaishi.png"), centerX, centerY, 3);
                    }
                }
                else if (this.inGame)
                {
                    this.paintPauseMenu(graphics);
                    this.drawSoftKeys(graphics, (byte) 0, (byte) 1);
                }
                else
                {
                    this.drawSoftKeys(graphics, (byte) 2, (byte) -1);
                }

                return;
            }

            case 15:
            {
                this.paintStats(graphics);
                return;
            }

            case 16:
            {
                this.paintGates(graphics);
                return;
            }

            case 21:
            {
                // Results are drawn over the hud background and the inherited overlay, with a
                // heading chosen by resultState and no heading for any other value.
                this.hud.background.paint(graphics);
                this.overlay.paint(graphics);
                int centerX = this.width >> 1;

                if (this.resultState == 1)
                {
                    GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/yxsb.png"), centerX, 10, 17);
                }
                else if (this.resultState == 0)
                {
                    GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/gxgg.png"), centerX, 10, 17);
                }
                else if (this.resultState == 3)
                {
                    GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/yxjs.png"), centerX, 10, 17);
                }

                this.hud.paintScore(graphics, centerX + 30, 103);
                this.drawSoftKeys(graphics, (byte) 6, (byte) 1);
                return;
            }

            case 38:
            case 101:
            {
                this.paintLevelPic(graphics);
                return;
            }

            case 39:
            {
                this.paintContinue(graphics);
                return;
            }
        }
    }

    /**
     * Draws the seven rank scores in one column offset 40 px right of centre, starting 47 px under
     * the title and spaced 20 px apart; the array must hold at least seven entries.
     */
    private void paintStats(Graphics graphics)
    {
        this.paintFrame(graphics);
        int x = this.width >> 1;
        int y = 30;
        Image title = loadImage("/phk.png");
        GraphicsUtil.drawImage(graphics, title, x, y, 17);
        int[] scores = this.levelProgress.getRankScores();
        y += 47;
        x += 40;

        for (int index = 0; index < 7; ++index)
        {
            GraphicsUtil.drawNumber(graphics, GraphicsUtil.getImage("/fennum.png"), false, scores[index], x, y, 3);
            y += 20;
        }

        this.drawSoftKeys(graphics, (byte) -1, (byte) 1);
    }

    /**
     * Draws the eight gates two per row in four rows 50 px apart, each showing its score or a
     * locked overlay, with a marker on gateCursor. For a width of 240 the columns sit at x 80 and
     * 160.
     */
    private void paintGates(Graphics graphics)
    {
        this.paintFrame(graphics);
        // Shift binds more loosely than minus, so this is (width − 80) / 2, the left column that
        // centres the two columns 80 px apart.
        int x = this.width - 80 >> 1;
        int y = 60;
        int[] scores = this.levelProgress.getGateScores();

        // Gates are laid out two per row
        for (int gate = 0; gate < 8; ++gate)
        {
            GraphicsUtil.drawImage(graphics, loadImage("/gkd.png"), x, y, 3);

            if (scores[gate] == -1)
            {
                GraphicsUtil.drawImage(graphics, loadImage("gk2.png"), x, y, 3);
            }
            else
            {
                GraphicsUtil.drawNumber(graphics, loadImage("/fennum.png"), false, scores[gate], x, y + 15, 17);
            }

            if (gate == this.gateCursor)
            {
                GraphicsUtil.drawImage(graphics, loadImage("/sz.png"), x + 3, y, 0);
            }

            // After each odd gate, x steps back to the left column and y moves down one row; after
            // each even gate, x moves to the right column.
            if (gate % 2 == 1)
            {
                x -= 80;
                y += 50;
            }
            else
            {
                x += 80;
            }
        }

        this.drawSoftKeys(graphics, (byte) 0, (byte) 1);
    }

    /**
     * Draws the current story picture at the top and places the inherited text box 10 px below it
     * each frame. The picture and page text were set by advanceLevel, and this class itself
     * creates that text box only on entering state 4.
     */
    private void paintLevelPic(Graphics graphics)
    {
        GraphicsUtil.clear(graphics, 0);
        Image picture = GraphicsUtil.getImage("/jq" + this.levelIndex + ".png");
        GraphicsUtil.drawImage(graphics, picture, this.game.getCenterX(), 5, 17);
        this.textBox.setPosition(10, 10 + picture.getHeight());
        this.textBox.paint(graphics);
        this.drawSoftKeys(graphics, (byte) -1, (byte) 7);
    }

    /**
     * Splits contin.png into a 2 × 2 grid and draws the top-right cell with the focus marker at y
     * 100 and the bottom-left cell at y 130.
     */
    private void paintContinue(Graphics graphics)
    {
        GraphicsUtil.drawBackground(graphics, "/gatebg.png");
        Image image = GraphicsUtil.getImage("/contin.png");
        int cellWidth = image.getWidth() / 2;
        int cellHeight = image.getHeight() / 2;
        int centerX = this.game.getCenterX();

        for (int index = 0; index < 2; ++index)
        {
            if (0 == index)
            {
                GraphicsUtil.drawRegion(graphics, image, cellWidth, 0, cellWidth, cellHeight, 0, centerX, 100, 17);
                Image focus = GraphicsUtil.getImage("/fouce.png");
                int focusX = centerX - cellWidth / 2;
                GraphicsUtil.drawImage(graphics, focus, focusX, 100, 24);
            }
            else
            {
                GraphicsUtil.drawRegion(graphics, image, 0, cellHeight, cellWidth, cellHeight, 0, centerX, 130, 17);
            }
        }

        this.drawSoftKeys(graphics, (byte) 0, (byte) 1);
    }

    private boolean isCountingDown()
    {
        return this.countdown >= 0;
    }

    private boolean isChoosingStage()
    {
        return this.stageIndex >= 0;
    }

    /**
     * Draws the two halves of menujt.png spread px apart around (x, y). Each call picks a random
     * shift and moves the halves in opposite directions, so the marker pulses by a pixel from
     * frame to frame.
     */
    private static void drawBanner(Graphics graphics, int x, int y, int spread)
    {
        Image image = GraphicsUtil.getImage("/menujt.png");
        int jitter = GraphicsUtil.random(-1, 1);
        int halfWidth = image.getWidth() >> 1;
        GraphicsUtil.drawRegion(graphics, image, 0, 0, halfWidth, image.getHeight(), 0, x - spread / 2 + jitter, y, 3);
        GraphicsUtil.drawRegion(graphics, image, halfWidth, 0, halfWidth, image.getHeight(), 0, x + spread / 2 - jitter, y, 3);
    }

    /**
     * menuw.png is a column of ten equal rows, and the item id selects the row, so ids must stay
     * in 0 to 9. The row is drawn centred 3 px above y.
     */
    private static void drawMenuItem(Graphics graphics, int item, int x, int y, boolean selected)
    {
        Image image = null;
        int rowHeight = 0;
        int imageWidth = 0;
        image = GraphicsUtil.getImage("/menuw.png");
        rowHeight = image.getHeight() / 10;
        imageWidth = image.getWidth();
        y -= 3;
        GraphicsUtil.drawRegion(graphics, image, 0, rowHeight * item, imageWidth, rowHeight, 0, x, y, 3);
    }

    /**
     * Moves to the next story page and lays out its text under the page picture in white. Past the
     * last page it resets the index to -1 and returns to the menu, so the next story starts again
     * from page 0.
     */
    private void advanceLevel()
    {
        ++this.levelIndex;

        if (this.levelIndex >= StoryText.pages.length)
        {
            this.levelIndex = StoryText.pages.length - 1;
            this.levelIndex = -1;
            this.setState((byte) 3);
        }
        else
        {
            Image picture = GraphicsUtil.getImage("/jq" + this.levelIndex + ".png");
            int remaining = this.height - picture.getHeight();
            // The text starts 35 px below the picture and leaves 10 px at the bottom, though
            // paintLevelPic moves it to 10 px below the picture each frame.
            this.textBox.setText(StoryText.pages[this.levelIndex], this.game.getFont(), 10, picture.getHeight() + 35, this.width - 20, remaining - 25 - 10, 2);
            this.textBox.setMode((byte) 1);
            this.textBox.setColor(16777215);
        }
    }

    /**
     * Draws the shared background and centred dialog frame, then a title chosen by state. The
     * title indices reuse the main-menu rows, so state 15 shows item 2, the entry that opens it;
     * gate selection draws its own title image instead.
     */
    private void paintFrame(Graphics graphics)
    {
        int centerX = this.game.getCenterX();
        GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/commbg.png"), 0, 0, 0);
        GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/d.png"), this.width >> 1, this.height >> 1, 3);
        int titleIndex = -1;
        switch (this.state)
        {
            case 4:
                titleIndex = 4;
                break;

            case 5:
                titleIndex = 5;
                break;

            case 15:
                titleIndex = 2;
                break;

            case 16:
                titleIndex = -1;
                GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/gkbt.png"), centerX, 19, 3);
                break;

            case 17:
                titleIndex = 3;
        }

        if (titleIndex != -1)
        {
            GraphicsUtil.drawImage(graphics, GraphicsUtil.getImage("/menuwbg.png"), centerX, 15, 3);
            drawMenuItem(graphics, titleIndex, centerX, 19, false);
        }
    }

    /**
     * Switches state and runs setup for the new state. Leaving the menu first sets a negative
     * slide offset, so the menu slides in again on return; every change requests garbage
     * collection before the assignment. Paths that need to keep the current play session assign
     * state 14 directly rather than calling this.
     */
    public final void setState(byte newState)
    {
        done:
        switch (this.state)
        {
            // Falls through to the default branch so the state change still happens.
            case 3:
                this.slideOffset = -slideSpeed;

            default:
                System.gc();
                this.state = newState;

                switch (this.state)
                {
                    case 2:
                        this.introTimer = 20;
                        break done;

                    case 3:
                        // Entering the menu closes any pause menu, so a later return to play
                        // starts unpaused.
                        this.setInGame(false);
                        break done;

                    case 4:
                        if (this.textBox == null)
                        {
                            this.textBox = new TextBox();
                        }

                        // Each entry to the text page starts at the top, however far it was
                        // scrolled before.
                        while (this.soundSlider.canScrollUp())
                        {
                            this.soundSlider.scrollUp();
                        }

                        break done;

                    case 5:
                        while (this.effectSlider.canScrollUp())
                        {
                            this.effectSlider.scrollUp();
                        }

                        break done;

                    case 9:
                        // A plain break leaves only the inner switch, which is also the last
                        // statement, so it ends the method the same way as break done.
                        this.retryCount = 0;
                        break;

                    case 13:
                        // Restarting at 0 makes update call hud.load again from the first step.
                        this.loadPercent = 0;
                        break done;

                    case 14:
                        // Every fresh entry to play closes the pause menu, clears any stage
                        // picture and starts the countdown from 3 with its tick counter at 0.
                        this.setInGame(false);
                        this.stageIndex = -1;
                        this.tickCounter = 0;
                        this.countdown = 3;
                        GameContext.getSound().play("/bg.mid", -1);
                        break done;

                    case 16:
                        break done;

                    case 18:
                        GameMidlet.exitGame();
                        break done;

                    case 21:
                        GameContext.getSound().play("/bg.mid", -1);
                        break done;

                    case 38:
                        // Starting at -1 makes advanceLevel show page 0; state 101 repeats this
                        // setup below.
                        this.levelIndex = -1;
                        this.advanceLevel();
                        break done;

                    case 39:
                        break done;

                    case 101:
                        this.levelIndex = -1;
                        this.advanceLevel();
                }
        }
    }

    /**
     * Advances timed work once per tick: loading steps in state 14's predecessor state 13, and the
     * countdown and hud in state 14.
     */
    public final void update()
    {
        switch (this.state)
        {
            case 13:
                // The hud is called with 0, 10, …, 100, eleven calls in all, and the call at 100
                // is followed at once by the switch to play.
                this.hud.load(this.loadPercent);

                if (this.loadPercent >= 100)
                {
                    this.loadPercent = 100;
                    this.setState((byte) 14);
                }
                else
                {
                    this.loadPercent += 10;
                }

                break;

            case 14:
                if (this.isChoosingStage())
                {
                    return;
                }

                if (this.isCountingDown())
                {
                    // Each countdown step lasts 11 ticks (the counter goes 1 to 11, then resets),
                    // so the 3‑2‑1‑start sequence takes 44 updates.
                    if (++this.tickCounter > 10)
                    {
                        this.tickCounter = 0;
                        --this.countdown;

                        // Play starts only once the count passes 0, which also ends
                        // isCountingDown, so the hud updates from the next tick.
                        if (this.countdown == -1)
                        {
                            this.hud.controller.start(0);
                        }
                    }
                }
                else if (!this.inGame)
                {
                    // The hud stops updating while the pause menu is open, which is what freezes
                    // play.
                    this.hud.update();
                }

            default:
        }
    }

    /**
     * Draws the pause menu over a shade, one entry per 27 px from y 50. pausez.png is two columns
     * by seven rows: the row is the item id, and the right column is used for the selected entry,
     * which also gets the pulsing banner.
     */
    private void paintPauseMenu(Graphics graphics)
    {
        this.drawShade(graphics);
        int centerX = this.width >> 1;
        int y = 50;
        int index = 0;

        for (int count = this.pauseItems.length; index < count; ++index)
        {
            int item = this.pauseItems[index];
            boolean selected = index == this.pauseIndex;
            Image image = GraphicsUtil.getImage("/pausez.png");
            int cellWidth = image.getWidth() / 2;
            int cellHeight = image.getHeight() / 7;

            if (selected)
            {
                GraphicsUtil.drawRegion(graphics, image, cellWidth, item * cellHeight, cellWidth, cellHeight, 0, centerX, y, 3);
                drawBanner(graphics, centerX, y, 120);
            }
            else
            {
                GraphicsUtil.drawRegion(graphics, image, 0, item * cellHeight, cellWidth, cellHeight, 0, centerX, y, 3);
            }

            y += 27;
        }
    }

    /**
     * Opening or closing the pause menu resets its selection to the first entry.
     */
    private void setInGame(boolean paused)
    {
        this.inGame = paused;
        this.pauseIndex = 0;
    }

    public final void setResultState(int result)
    {
        this.resultState = result;
    }

    /**
     * Resumes the background track when playing is true, whatever the state; otherwise it pauses
     * the track without stopping it, so a later resume can continue.
     */
    public final void setMusicPlaying(boolean playing)
    {
        if (playing)
        {
            if (!this.inGame && this.getState() != 14)
            {
                GameContext.getSound().play("/bg.mid", -1);
                return;
            }

            GameContext.getSound().play("/bg.mid", -1);
        }
        else
        {
            GameContext.getSound().pause();
        }
    }
}
