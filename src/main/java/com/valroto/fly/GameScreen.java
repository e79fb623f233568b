/*
 * Drives the game's whole front end as a state machine keyed on the inherited state number: title,
 * scrolling main menu, sound prompt, help and about text, ranking, stage select, loading bar, play
 * with tutorial, countdown and pause, results and story pages. onKey, handleEvent, paintContent
 * and update each switch on that number, and most transitions go through setState, which runs the
 * exit and entry resets and then clears the image cache. Painting also moves the title and menu
 * animations forward (introTimer, slideOffset), while update moves the loading bar and the
 * countdown forward. GameScene gets keys and ticks only in state 14, once the tutorial and
 * countdown are over and the game is not paused.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseScreen;
import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.TextBox;

public class GameScreen
extends BaseScreen
{
  /**
   * Set when the constructor opens on the sound prompt, so that leaving the prompt goes once to
   * the title screen (2) instead of the menu (3).
   */
  private boolean firstRun = false;
  // the first and last entries mirror the wrap-around neighbours of the visible range
  private int[] menuItems = { 6, 0, 1, 2, 3, 4, 5, 6, 0 };
  /**
   * Stays within 1..menuItems.length-2 so that menuIndex-1 and menuIndex+1 are always valid
   * indices for the sliding neighbour drawn in paintContent.
   */
  private int menuIndex = 1;
  /**
   * Ids that pick both a row of pausez.png in renderPauseMenu and the action in onKey state 14.
   */
  private int[] pauseItems = { 0, 1, 2, 3 };
  private int pauseIndex = 0;
  private boolean paused = false;
  /**
   * -1 means before the first page; nextStoryPage increments before loading, so the first page
   * shown is 0.
   */
  private int storyPage = -1;
  private GameScene scene = null;
  private int reserved = 0;
  public SaveData saveData = SaveData.getInstance();
  private int gateCursor = 0;
  
  private int pendingLevel = -1;
  private TextBox helpBox = null;
  private TextBox aboutBox = null;
  
  /**
   * Percent loaded, 0..100 in steps of 10 from update; it also sets the width of the loading bar.
   */
  private int loadProgress = 0;
  /**
   * Outcome code shown on the result screen: 0, 1 and 3 each pick a banner, and 0 also makes
   * confirm move on to the next stage.
   */
  private int result = -1;
  private boolean muted = false;
  /**
   * Confirm presses counted in state 9; a fourth press, or back, moves on to loading.
   */
  private int retryCount = 0;
  
  /**
   * The sign picks which neighbour item is drawn sliding, and the size doubles each menu paint
   * until it passes half the width. Example: width 240, start 2 gives 2, 4, …, 64, then 128 > 120
   * resets it to 0.
   */
  private int slideOffset = 1;
  /**
   * Title frames to paint before the continue prompt shows and before any key is accepted.
   */
  private int introTimer = 20;
  /**
   * Set as a negative slideOffset when leaving the menu; on the next menu paint it doubles past
   * half the width, so any leftover slide lasts a single frame.
   */
  private static int slideDistance = Config.getInstance().getHalfWidth();
  private boolean initialized;
  /**
   * 3, 2 and 1 show digits, 0 shows the start image, and -1 means the round is live;
   * countingDown() is true for any value of 0 or more.
   */
  private int countdown = 0;
  /**
   * Update ticks within one countdown step; each step lasts 11 ticks, and the first 5 also drive
   * the drop-in offset of the digit.
   */
  private int tickCounter = 0;
  /**
   * 0 or more shows tutorial tip number tutorialStep and blocks play; confirm counts it down, and
   * -1 means no tutorial.
   */
  private int tutorialStep = -1;
  
  /**
   * Picks the first state from the config visibility flag, then lays out the help and about text
   * once, inset by 20 px on the sides and 30 px at the top and bottom.
   */
  public GameScreen()
  {
    this.initialized = false;
    config.setVisible(false);
    
    // If the flag reads false, the game opens on the sound prompt (7) with firstRun set; otherwise
    // it opens at state 1.
    if (config.getVisible()) {
      setState((byte)1);
      this.firstRun = false;
    } else {
      setState((byte)7);
      this.firstRun = true;
    }
    
    this.scene = new GameScene(this);
    
    setHud(new StatusIcon());
    if (this.helpBox == null)
    {
      this.helpBox = new TextBox();
      this.helpBox.layout(this.config.getHelpText(), this.config.getFont(), 20, 30, this.width - 40, this.height - 60, 1);
      this.helpBox.setColor(0);
      this.helpBox.setAlign(0);
    }
    if (this.aboutBox == null)
    {
      this.aboutBox = new TextBox();
      this.aboutBox.layout(this.config.getSupportText(), this.config.getFont(), 20, 30, this.width - 40, this.height - 60, 1);
      this.aboutBox.setColor(0);
      this.aboutBox.setAlign(0);
    }
  }
  
  /**
   * Takes a key event first and returns true only when it used the event. During live play, keys
   * in mask 16416 go to the scene with the pressed flag set; on the help screen, keys in mask 3332
   * go to handleMenuKey.
   */
  public final boolean handleEvent(int keys) {
    
    if ((this.state == 14) && 
      (!this.paused) && (this.pendingLevel == -1) && 
      (!inTutorial()) && (!countingDown()))
    {
      if (GameUtil.hasFlag(keys, 16416))
      {
        this.scene.handleKey(keys, true);
        return true;
      }
      return false;
    }
    
    
    if (this.state == 4)
    {
      if (GameUtil.hasFlag(keys, 3332))
      {
        handleMenuKey(keys);
        return true;
      }
    }
    return false;
  }
  
  
  
  /**
   * Scrolls the help text. Back returns to play by assigning state 14 directly when paused, so the
   * countdown and tutorial are not reset the way setState(14) would reset them; otherwise back
   * goes to the menu.
   */
  private void handleMenuKey(int keys)
  {
    if (GameUtil.hasFlag(keys, 1028))
    {
      this.helpBox.scrollUp();
    } else if (GameUtil.hasFlag(keys, 2304))
    {
      this.helpBox.advance();
    } else if (GameUtil.hasFlag(keys, 65536)) {
      if (this.paused) {
        this.state = 14;
      } else {
        setState((byte) 3);
      }
      
    }
  }
  
  public final void onKey(int keys) {
    switch (this.state) {
    case 1:  
      return;
    case 2: 
      if ((this.introTimer == 0) && (keys != 0)) {
        setState((byte)3);
      }
      break;
    case 3: 
      // Moving up from index 1 wraps to length-2 (7). The -2 offset then paints menuItems[8], the
      // item just left, so the padding entry at the end is what keeps this in bounds.
      if (GameUtil.hasFlag(keys, 5140))
      {
        this.menuIndex -= 1;
        if (this.menuIndex == 0)
        {
          this.menuIndex = (this.menuItems.length - 2);
        }
        this.slideOffset = -2;
        
      }
      else if (GameUtil.hasFlag(keys, 10560))
      {
        // Moving down onto the last padding slot wraps to 1, and the positive offset paints
        // menuItems[0], the item just left.
        this.menuIndex += 1;
        if (this.menuIndex == this.menuItems.length - 1)
        {
          this.menuIndex = 1;
        }
        this.slideOffset = 2;
        
      }
      else if (GameUtil.hasFlag(keys, 49184))
      {
        // Item ids: 0 stage select (mode 0), 1 straight to loading (mode 1), 2 ranking, 3 sound
        // prompt, 4 help, 5 about, 6 exit confirmation.
        switch (this.menuItems[this.menuIndex]) {
        case 0: 
          this.scene.setMode(0);
          setState((byte)16);
          break;
        case 1: 
          this.scene.setMode(1);
          setState((byte)13);
          break;
        case 2: 
          setState((byte)15);
          break;
        case 3: 
          setState((byte)7);
          break;
        case 4: 
          setState((byte)4);
          break;
        case 5: 
          setState((byte)5);
          break;
        case 6: 
          addNotice(new ResumeAction(this), "", "退出游戏?");
        }
        
      }
      
      break;
    case 4: 
      handleMenuKey(keys);
      break;
    case 5: 
      if (GameUtil.hasFlag(keys, 1028))
      {
        this.aboutBox.scrollUp();
      } else if (GameUtil.hasFlag(keys, 2304))
      {
        this.aboutBox.advance();
      } else if (GameUtil.hasFlag(keys, 65536)) {
        setState((byte) 3);
      }
      break;
    case 7: 
      // Confirm turns audio on and back turns it off and stops it. Either way, a paused game
      // resumes by assigning state 14 directly, keeping the round as it was.
      if (GameUtil.hasFlag(keys, 32768))
      {
        Config.getAudioPlayer().setEnabled(true);
        
        if (this.paused) {
          this.state = 14;
          Config.getAudioPlayer().play("/bg.mid", -1);
        } else if (this.firstRun) {
          this.firstRun = false;
          setState((byte)2);
          Config.getAudioPlayer().play("/bg.mid", -1);
        } else {
          setState((byte)3);
          Config.getAudioPlayer().play("/bg.mid", -1);
        }
        
      } else if (GameUtil.hasFlag(keys, 65536))
      {
        Config.getAudioPlayer().setEnabled(false);
        Config.getAudioPlayer().stop();
        
        if (this.paused) {
          this.state = 14;
        } else if (this.firstRun) {
          this.firstRun = false;
          setState((byte)2);
        } else {
          setState((byte)3);
        }
        
      }
      break;
    case 9: 
      if (GameUtil.hasFlag(keys, 32768))
      {
        // The first three confirms only raise the counter; the fourth goes to loading.
        if (this.retryCount < 3) {
          this.retryCount += 1;
        } else {
          setState((byte)13);
        }
      } else if (GameUtil.hasFlag(keys, 65536)) {
        setState((byte)13);
      }
      break;
    case 14: 
      // While the tutorial is shown, confirm keys step it down, and every other key is ignored.
      if (inTutorial()) {
        if (GameUtil.hasFlag(keys, 16416)) {
          this.tutorialStep -= 1;
        }
        
         
      }
      else if (!countingDown()) {
    	  if ((this.paused)) {
          if (GameUtil.hasFlag(keys, 2304)) {
            // Both directions wrap: down from the last option goes to 0, and up from 0 goes to the
            // last.
            this.pauseIndex = (this.pauseIndex == this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1);
            
          }
          else if (GameUtil.hasFlag(keys, 1028)) {
            this.pauseIndex = (this.pauseIndex == 0 ? this.pauseItems.length - 1 : this.pauseIndex - 1);
          }
          else if (GameUtil.hasFlag(keys, 49184)) {
            // 0 resumes, 1 and 2 open sound and help (both come back to 14 still paused), and 3
            // asks before going to the menu.
            switch (this.pauseItems[this.pauseIndex]) {
            case 0: 
              setPaused(false);
              break;
            case 1: 
              setState((byte)7);
              break;
            case 2: 
              setState((byte)4);
              break;
            case 3: 
              addNotice(new MenuAction(this), "", "返回主菜单？");
            }
            
          }
          else if (GameUtil.hasFlag(keys, 65536)) {
            setPaused(false); 
          }
        } else if (GameUtil.hasFlag(keys, 32768))
        {
          setPaused(true);
        } else {
          // Any key not used to pause goes to the scene with the pressed flag clear.
          this.scene.handleKey(keys, false);
        }

      }
      
      break;
    case 15: 
    case 17: 
      if (GameUtil.hasFlag(keys, 65536))
      {
        setState((byte) 3);
      }
      break;
    case 16: 
      if (GameUtil.hasFlag(keys, 10560))
      {
        // The eight stages wrap; adding 8 before the remainder keeps it non-negative, e.g. cursor
        // 0 going back gives (0-1+8)%8 = 7.
        this.gateCursor = ((this.gateCursor + 1) % 8);
        
      } else if (GameUtil.hasFlag(keys, 5140))
      {
        this.gateCursor = ((this.gateCursor - 1 + 8) % 8);
        
      }
      else if (GameUtil.hasFlag(keys, 49184))
      {
        // A score of -1 marks a locked stage, which only shows a notice.
        if (this.saveData.getScores()[this.gateCursor] == -1) {
          addPrompt(new NoAction(this), "", "本关卡尚未开通！");
        } else {
          this.scene.setStage(this.gateCursor);
          setState((byte)13);
        }
      }
      else if (GameUtil.hasFlag(keys, 65536))
      {
        setState((byte)3);
      }
      break;
    case 21: 
      if (GameUtil.hasFlag(keys, 32768))
      {
        // Outcome 0 moves the cursor to the stage after the one just played, wrapping stage 7 to
        // 0; any other outcome reloads the stage at gateCursor.
        if (this.result == 0) {
          this.gateCursor = ((this.scene.getStage() + 1) % 8);
        }
        this.scene.setStage(this.gateCursor);
        setState((byte)13);
      } else if (GameUtil.hasFlag(keys, 65536)) {
        // Back goes to stage select in mode 0, or to the menu in mode 1.
        if (this.scene.getMode() == 0)
        {
          setState((byte)16);
        } else {
          setState((byte)3);
        }
        
      }
      break;
    case 13: 
      break;
    case 38: 
      if (GameUtil.hasFlag(keys, 65536))
      {
        nextStoryPage();
      }
      break;
    case 101: 
      if (GameUtil.hasFlag(keys, 65536))
      {
        setState((byte) 3);
      }
      break;
    case 8: case 10: case 11: case 12: 
    case 18: case 19: case 20: case 22: case 23: 
    case 24: case 25: case 26: case 27: case 28: 
    case 29: case 30: case 31: case 32: case 33: 
    case 34: case 35: case 36: case 37: case 39: 
    case 40: case 41: case 42: case 43: case 44: 
    case 45: case 46: case 47: case 48: case 49: 
    case 50: case 51: case 52: case 53: case 54: 
    case 55: case 56: case 57: case 58: case 59: 
    case 60: case 61: case 62: case 63: case 64: 
    case 65: case 66: case 67: case 68: case 69: 
    case 70: case 71: case 72: case 73: case 74: 
    case 75: case 76: case 77: case 78: case 79: 
    case 80: case 81: case 82: case 83: case 84: 
    case 85: case 86: case 87: case 88: case 89: 
    case 90: case 91: case 92: case 93: case 94: 
    case 95: case 96: case 97: case 98: case 99: 
    case 100: default: 
      return;
    }
  }
  
  public final void paintContent(Graphics graphics) {
    graphics.setFont(this.config.getFont());
    switch (this.state) {
    case 1: 
      return;
    case 2: 
      // Paints the cover; the prompt appears only after introTimer reaches 0 and then shows on
      // random frames, so it flickers.
      GameUtil.drawImage(graphics, GameUtil.loadImage("/cover.png"), 0, 0, 0);
      
      if (this.introTimer > 0) {
        this.introTimer -= 1;
      }
      else if (GameUtil.randomInt(0, 3) > 0) {
        graphics.setFont(this.config.getFont());
        graphics.setColor(0);
        
        // The prompt text depends on whether the canvas reports pointer support.
        graphics.drawString(GameCanvas.instance.hasPointerEvents() ? "点击屏幕继续" : "按任意键继续", this.width / 2, this.height - 30, 33);
      }
      break;
    case 3: 
      GameUtil.drawImage(graphics, GameUtil.loadImage("/cover.png"), 0, 0, 0);
      int centerX = this.width >> 1;
      int menuY = this.height - 80;
      // The menu row sits 40 px above the bottom. The neighbour is drawn 30 px below when the
      // offset is positive and 30 px above when it is negative, shifted sideways by the offset.
      menuY += 40;
      if (this.slideOffset > 0) {
        drawMenuItem(graphics, this.menuItems[(this.menuIndex - 1)], centerX + this.slideOffset, menuY + 30, true);
      } else if (this.slideOffset < 0) {
        drawMenuItem(graphics, this.menuItems[(this.menuIndex + 1)], centerX + this.slideOffset, menuY - 30, true);
      }
      

      GameUtil.drawImage(graphics, GameUtil.loadImage("/menuwbg.png"), centerX, menuY - 4, 3);
      drawMenuItem(graphics, this.menuItems[this.menuIndex], centerX, menuY, true);
      Image arrows = GameUtil.loadImage("/menujt.png");
      int jitter = GameUtil.randomInt(-1, 1);
      // menujt.png holds the left and right arrows side by side, and each half is drawn 50 px from
      // centre. The random jitter moves them in opposite directions, so they pulse.
      GameUtil.drawImageRegion(graphics, arrows, 0, 0, arrows.getWidth() >> 1, arrows.getHeight(), 0, centerX - 50 + jitter, menuY, 3);
      
      GameUtil.drawImageRegion(graphics, arrows, arrows.getWidth() >> 1, 0, arrows.getWidth() >> 1, arrows.getHeight(), 0, centerX + 50 - jitter, menuY, 3);
      

      if (this.slideOffset != 0) {
        this.slideOffset <<= 1;
        if (Math.abs(this.slideOffset) > this.width >> 1) {
          this.slideOffset = 0;
        }
      }
      break;
    case 7: 
      drawBackdrop(graphics);
      GameUtil.drawImage(graphics, GameUtil.loadImage("/sound.png"), this.width >> 1, 75, 17);
      drawButtons(graphics, (byte)3, (byte)4);
      break;
    case 8: case 10: case 11: case 12: 
    case 18: case 19: case 20: case 22: case 23: 
    case 24: case 25: case 26: case 27: case 28: 
    case 29: case 30: case 31: case 32: case 33: 
    case 34: case 35: case 36: case 37: default: 
      break;
    case 4: 
      drawBackdrop(graphics);
      this.helpBox.paint(graphics);
      
      if (this.helpBox.hasNext()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/xx.png"), (this.width >> 1) - 10, this.height - 2, 33);
      }
      
      if (this.helpBox.canScrollUp()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/ss.png"), (this.width >> 1) + 10, this.height - 2, 33);
      }
      
      drawButtons(graphics, (byte)-1, (byte)1);
      break;
    case 5: 
      drawBackdrop(graphics);
      this.aboutBox.paint(graphics);
      
      if (this.aboutBox.hasNext()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/xx.png"), (this.width >> 1) - 10, this.height - 2, 33);
      }
      
      if (this.aboutBox.canScrollUp()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/ss.png"), (this.width >> 1) + 10, this.height - 2, 33);
      }
      
      drawButtons(graphics, (byte)-1, (byte)1);
      break;
    case 13: 
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.width, this.height);
      Image frame = GameUtil.loadImage("/process.png");
      int frameWidth = frame.getWidth();
      GameUtil.drawImage(graphics, frame, (this.width - frameWidth) / 2, 100, 0);
      Image bar = GameUtil.loadImage("/process1.png");
      int barWidth = bar.getWidth();
      int barX = (this.width - barWidth) / 2;
      // The filled width scales with progress over barWidth-2; e.g. barWidth 102 at 50% shows 50
      // px.
      GameUtil.drawImageRegion(graphics, bar, 0, 0, this.loadProgress * (barWidth - 2) / 100, bar.getHeight(), 0, barX, 100, 0);
      
      graphics.setColor(16711680);
      graphics.setFont(Config.getInstance().getFont());
      graphics.drawString(new StringBuffer().append(this.loadProgress).append("% 载入中。。。").toString(), this.width >> 1, 90, 33);
      break;
    case 15: 
      drawBackdrop(graphics);
      int titleX = this.width >> 1;
      int titleY = 17;
      GameUtil.drawImage(graphics, BaseScreen.loadImage("/phk.png"), titleX, titleY, 17);
      
      int[] ranking = this.saveData.getRanking();
      int numberX = titleX + 41;
      int numberY = titleY + 45;
      
      // Seven ranking entries, 19 px apart, starting 45 px below the title.
      for (int i = 0; i < 7; i++) {
        GameUtil.drawNumber(graphics, GameUtil.loadImage("/fennum.png"), false, ranking[i], numberX, numberY, 3);
         numberY += 19;
      }
      


      drawButtons(graphics, (byte)-1, (byte)1);
      break;
    case 16: 
      drawBackdrop(graphics);
      

      // Binds as (width-80)>>1, so width 240 puts the two columns at x 80 and 160.
      int gateX = this.width - 80 >> 1;
      int gateY = 55;
      
      int[] scores = this.saveData.getScores();
      
      for (int i = 0; i < 8; i++) {
        GameUtil.drawImage(graphics, BaseScreen.loadImage("/gkd.png"), gateX, gateY, 3);
        
        if (scores[i] == -1) {
          GameUtil.drawImage(graphics, BaseScreen.loadImage("gk2.png"), gateX, gateY, 3);
        }
        else {
          GameUtil.drawNumber(graphics, BaseScreen.loadImage("/fennum.png"), false, scores[i], gateX, gateY + 12, 17);
        }
        



        if (i == this.gateCursor) {
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/sz.png"), gateX + 10, gateY, 0);
        }
        
        // Zigzag layout: an even index moves right one column, and an odd index moves back left
        // and down one row, giving four rows of two.
        if (i % 2 == 1) {
          gateX -= 80;
          gateY += 39;
        }
        else {
          gateX += 80;
        }
      }
      


      drawButtons(graphics, (byte)0, (byte)1);
      break;
    case 38: 
    case 101: 
      renderStory(graphics);
      break;
    case 39: 
      renderContinue(graphics);
      break;
    case 14: 
      this.scene.paint(graphics);
      
      int tipX;
      if (inTutorial()) {
        // Each tip has a fixed frame, text image and arrow position; the text image name comes
        // from the step number.
        switch (this.tutorialStep) {
        case 0: 
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/jc/bzk.png"), 159, 82, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage(new StringBuffer().append("/jc/bw").append(this.tutorialStep).append(".png").toString()), 159, 82, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage("jc/bzjt.png"), 219, 40, 33);
          
          break;
        case 1: 
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/jc/bzk.png"), 79, 102, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage(new StringBuffer().append("/jc/bw").append(this.tutorialStep).append(".png").toString()), 79, 102, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage("jc/bzjt.png"), 29, 60, 33);
          
          break;
        case 2: 
          tipX = this.width >> 1;
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/jc/bzk.png"), tipX, 232, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage(new StringBuffer().append("/jc/bw").append(this.tutorialStep).append(".png").toString()), tipX, 232, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage("jc/bzjt.png"), tipX, 190, 33);
          
          break;
        }
        graphics.setColor(16711680);
        graphics.drawString("按确定继续", this.width >> 1, this.height - 20, 33);
      }
      else if (countingDown()) {
        drawButtons(graphics, (byte)2, (byte)-1);
        drawHud(graphics);
        
        int countX = this.width >> 1;
        int countY = this.height >> 1;
        
        // During the first 5 ticks of a step the digit starts (5-tickCounter)*15 px above centre,
        // e.g. 75 px at tick 0, so it drops into place.
        if (this.tickCounter < 5) {
          countY -= (5 - this.tickCounter) * 15;
        }
        
        if (this.countdown > 0) {
          Image digits = BaseScreen.loadImage("/sz123.png");
          int digitWidth = digits.getWidth() / 3;
          int digitHeight = digits.getHeight();
          // sz123.png is three equal frames; frame 3-countdown is shown, so 3 uses the first frame
          // and 1 the third.
          GameUtil.drawImageRegion(graphics, digits, (3 - this.countdown) * digitWidth, 0, digitWidth, digitHeight, 0, countX, countY, 3);
        }
        else if (this.countdown == 0) {
          GameUtil.drawImage(graphics, BaseScreen.loadImage("kaishi.png"), countX, countY, 3);
        }
        
      } else if (this.paused) {
        renderPauseMenu(graphics);
        drawButtons(graphics, (byte)0, (byte)1);
      }
      else {
        drawButtons(graphics, (byte)2, (byte)-1);
      }
      
      break;
    case 21: 
      this.scene.player.draw(graphics);
      StoryScreen.paint(graphics);
      
      int resultX = this.width >> 1;
      // Picks the banner by outcome code; other codes show no banner.
      if (this.result == 1) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/yxsb.png"), resultX, -20, 17);
      } else if (this.result == 0) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/gxgg.png"), resultX, -20, 17);
      } else if (this.result == 3) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/yxjs.png"), resultX, -20, 17);
      }
      

      this.scene.paintHud(graphics, resultX + 30, 73);
      
    
      drawButtons(graphics, (byte)6, (byte)1);
      break;
    }
    

  }
  
  /**
   * Draws the continue panel from contin.png cut into quadrants: the top-right quarter at y 100
   * with the focus marker to its left, and the bottom-left quarter at y 130.
   */
  private void renderContinue(Graphics graphics) {
    GameUtil.drawImageByName(graphics, "/gatebg.png");
    int halfWidth = 0; int halfHeight = 0;
    Image image = GameUtil.loadImage("/contin.png");
    
    halfWidth = image.getWidth() / 2;
    halfHeight = image.getHeight() / 2;
    int centerX = this.config.getHalfWidth();
    for (int row = 0; row < 2; row++) {
      if (0 == row) {
        GameUtil.drawImageRegion(graphics, image, halfWidth, 0, halfWidth, halfHeight, 0, centerX, 100, 17);
        GameUtil.drawImage(graphics, GameUtil.loadImage("/fouce.png"), centerX - halfWidth / 2, 100, 24);
      } else {
        GameUtil.drawImageRegion(graphics, image, 0, halfHeight, halfWidth, halfHeight, 0, centerX, 130, 17);
      }
      

    }
    
    drawButtons(graphics, (byte)0, (byte)1);
  }
  
  /**
   * Shows story picture jq<storyPage> at the top and moves the shared text box to just below it;
   * the text must already have been laid out by nextStoryPage.
   */
  private void renderStory(Graphics graphics) {
    GameUtil.clearScreen(graphics, 0);
    Image picture = GameUtil.loadImage(new StringBuffer().append("/jq").append(this.storyPage).append(".png").toString());
    GameUtil.drawImage(graphics, picture, this.config.getHalfWidth(), 5, 17);
    
    this.textBox.setPosition(10, 10 + picture.getHeight());
    this.textBox.paint(graphics);
    
    drawButtons(graphics, (byte)-1, (byte)7);
  }
  
  private boolean countingDown() { if (this.countdown >= 0)
      return true;
    return false;
  }
  

  private boolean inTutorial() {
    if (this.tutorialStep >= 0) {
      return true;
    }
    return false;
  }
  

  /**
   * menuw.png is a vertical strip of 10 equal rows; index picks the row, which is drawn centred 3
   * px above y.
   */
  private static void drawMenuItem(Graphics graphics, int index, int x, int y, boolean flag)
  {
    Image image = GameUtil.loadImage("/menuw.png");
    int itemHeight = image.getHeight() / 10;
    int itemWidth = image.getWidth();
    y -= 3;
    GameUtil.drawImageRegion(graphics, image, 0, itemHeight * index, itemWidth, itemHeight, 0, x, y, 3);
  }
  
  /**
   * Moves to the next story page. Past the last line it resets to -1 and returns to the menu;
   * otherwise it lays out that page's text 35 px under its picture and starts the typing effect in
   * white.
   */
  private void nextStoryPage() {
    this.storyPage += 1;
    if (this.storyPage >= StoryScreen.storyLines.length) {
      this.storyPage = -1;
      setState((byte)3);
    } else {
      Image picture = GameUtil.loadImage(new StringBuffer().append("/jq").append(this.storyPage).append(".png").toString());
      
      this.textBox.layout(StoryScreen.storyLines[this.storyPage], this.config.getFont(), 10, picture.getHeight() + 35, this.width - 20, this.height - picture.getHeight() - 25 - 10, 2);
      
      this.textBox.startTyping((byte)1);
      this.textBox.setColor(16777215);
    }
  }
  
  /**
   * Draws the shared background and panel, then a title row for the current state. Ranking draws
   * its title without the menuwbg backing, and stage select uses its own header image instead of a
   * title row.
   */
  private void drawBackdrop(Graphics graphics)
  {
    int centerX = this.config.getHalfWidth();
    
    GameUtil.drawImage(graphics, GameUtil.loadImage("/commbg.png"), 0, 0, 0);
    GameUtil.drawImage(graphics, GameUtil.loadImage("/d.png"), this.width >> 1, this.height >> 1, 3);
    
    int title = -1;
    switch (this.state) {
    case 17: 
      title = 3;
      break;
    case 15: 
      title = 2;
      break;
    case 4: 
      title = 4;
      break;
    case 5: 
      title = 5;
      break;
    case 16: 
      title = -1;
      
      GameUtil.drawImage(graphics, GameUtil.loadImage("/gkbt.png"), centerX, 19, 3);
    }
    
    if (title != -1) {
      if (this.state != 15) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/menuwbg.png"), centerX, 15, 3);
        drawMenuItem(graphics, title, centerX, 19, false);
      }
      else {
        drawMenuItem(graphics, title, centerX, 14, false);
      }
    }
  }
  
  /**
   * The only exit action is for leaving the menu; entry actions then reset the fields the new
   * state relies on. Finally the image cache is cleared and GC requested, so each state reloads
   * the images it paints.
   */
  public final void setState(byte value) {
    switch (this.state) {
    case 3: 
      this.slideOffset = (-slideDistance);
      break;


    case 8: case 10: case 11: case 12: case 13: 
    case 14: case 18: case 19: case 20: case 22: 
    case 23: case 24: case 25: case 26: case 27: 
    case 28: case 29: case 30: case 31: case 32: 
    case 33: case 34: case 35: case 36: case 37: 
    case 38: case 39: case 40: case 41: case 42: 
    case 43: case 44: case 45: case 46: case 47: 
    case 48: case 49: case 50: case 51: case 52: 
    case 53: case 54: case 55: case 56: case 57: 
    case 58: case 59: case 60: case 61: case 62: 
    case 63: case 64: case 65: case 66: case 67: 
    case 68: case 69: case 70: case 71: case 72: 
    case 73: case 74: case 75: case 76: case 77: 
    case 78: case 79: case 80: case 81: case 82: 
    case 83: case 84: case 85: case 86: case 87: 
    case 88: case 89: case 90: case 91: case 92: 
    case 93: case 94: case 95: case 96: case 97: 
    case 98: case 99: case 100: case 101: default: 
      break;
    }
      
      this.state = value;
    switch (this.state) {
    case 2: 
      this.introTimer = 20;
      break;
    case 3: 
      setPaused(false);
      break;
    // Entering play always restarts the 3-2-1 countdown, clears the tutorial and pause, and
    // restarts music; resume paths assign state 14 directly to avoid this.
    case 14: 
      setPaused(false);
      this.tutorialStep = -1;
      this.tickCounter = 0;
      this.countdown = 3;
      Config.getAudioPlayer().play("/bg.mid", -1);
      break;
    case 21: 
      Config.getAudioPlayer().play("/bg.mid", -1);

      break;
    case 13: 
      this.loadProgress = 0;
      break;
    // Makes sure the shared text box exists, then rewinds help to its first page.
    case 4: 
      if (this.textBox == null) {
        this.textBox = new TextBox();
      }
      while (this.helpBox.canScrollUp()) {
        this.helpBox.scrollUp();
      }
      break;
    case 5: 
      while (this.aboutBox.canScrollUp()) {
        this.aboutBox.scrollUp();
      }
      break;
    case 18: 
      GameMidlet.exit();
      break;
    case 9: 
      this.retryCount = 0;
      break;
    case 101: 
      this.storyPage = -1;
      nextStoryPage();
      break;
    // Both story states start from page 0, because nextStoryPage increments from -1.
    case 38: 
      this.storyPage = -1;
      nextStoryPage();
    }
    
    
    GameUtil.clearCache();
    System.gc();
  }
  
  public final void update() {
    switch (this.state) {
    case 13: 
      // The scene gets the current progress on each tick: 0, 10, …, 100 is eleven calls, and the
      // call at 100 is followed by entry into play.
      this.scene.handleCommand(this.loadProgress);
      
      if (this.loadProgress >= 100) {
        this.loadProgress = 100;
        setState((byte)14);
      } else {
        this.loadProgress += 10;
      }
      break;
    case 14: 
      if (inTutorial())
      {
        return;
      }
      
      // count down 3, 2, 1 before the round starts
      if (countingDown()) {
        // Every 11 ticks the count drops; going from 3 to -1 takes 44 ticks, and at -1 the world
        // is reset before live updates begin.
        if (++this.tickCounter > 10) {
          this.tickCounter = 0;
          this.countdown -= 1;
          if (this.countdown == -1) {
            this.scene.world.reset(0);
          }
        }
        return;
      }
      
      if (!this.paused) {
        this.scene.update();
      }
      break;
    case 8: case 9: case 10: case 11: case 12: 
    case 15: case 16: case 17: case 18: case 19: 
    case 20: case 21: case 22: case 23: case 24: 
    case 25: default: 
      return;
    }
    
  }
  
  /**
   * Four rows, 34 px apart from y 34. pausez.png has normal labels on the left half and
   * highlighted labels on the right, with seven label rows picked by item id.
   */
  private void renderPauseMenu(Graphics graphics) {
    drawHud(graphics);
    int centerX = this.width >> 1;
    int rowY = 27;
    
    for (int i = 0; i < this.pauseItems.length; i++) {
      int item = this.pauseItems[i];
      
      int selected = i == this.pauseIndex ? 1 : 0;
      int itemY = rowY + 7;
      

      Image labels = GameUtil.loadImage("/pausez.png");
      
      int labelWidth = labels.getWidth() / 2;
      int labelHeight = labels.getHeight() / 7;
      GameUtil.drawImage(graphics, GameUtil.loadImage("/menuwbg.png"), centerX, itemY, 3);
      
      if (selected != 0) {
        GameUtil.drawImageRegion(graphics, labels, labelWidth, item * labelHeight, labelWidth, labelHeight, 0, centerX, itemY, 3);
      }
      else {
        GameUtil.drawImageRegion(graphics, labels, 0, item * labelHeight, labelWidth, labelHeight, 0, centerX, itemY, 3);
      }
      


      rowY += 34;
    }
  }
  
  /**
   * Also resets the selection, so the pause menu always reopens on its first option.
   */
  private void setPaused(boolean paused) {
    this.paused = paused;
    this.pauseIndex = 0;
  }
  
  public final void setResult(int result) {
    this.result = result;
  }
  
  /**
   * Inactive stops the looping track; on reactivation both branches restart the background music,
   * whatever the pause state or game state.
   */
  public final void setActive(boolean flag)
  {
    if (!flag) {
      Config.getAudioPlayer().stopLooping();
    } else if ((!this.paused) && (getState() != 14)) {
      Config.getAudioPlayer().play("/bg.mid", -1);
    } else {
      Config.getAudioPlayer().play("/bg.mid", -1);
    }
  }
}
