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
  private boolean firstRun = false;
  // the first and last entries mirror the wrap-around neighbours of the visible range
  private int[] menuItems = { 6, 0, 1, 2, 3, 4, 5, 6, 0 };
  private int menuIndex = 1;
  private int[] pauseItems = { 0, 1, 2, 3 };
  private int pauseIndex = 0;
  private boolean paused = false;
  private int levelIndex = -1;
  private GameScene menu = null;
  private int reserved = 0;
  public SaveData levels = SaveData.getInstance();
  private int cursor = 0;
  
  private int pendingLevel = -1;
  private TextBox optionsList = null;
  private TextBox settingsList = null;
  
  private int loadProgress = 0;
  private int gameMode = -1;
  private boolean UNUSED1 = false;
  private int retryCount = 0;
  
  private int slideOffset = 1;
  private int introTimer = 20;
  private static int slideDistance = Config.getInstance().getHalfWidth();
  private boolean initialized;
  private int countdown = 0;
  private int tickCounter = 0;
  private int selectionIndex = -1;
  
  public GameScreen()
  {
    this.initialized = false;
    config.setVisible(false);
    
    if (config.getVisible()) {
      setState((byte)1);
      this.firstRun = false;
    } else {
      setState((byte)7);
      this.firstRun = true;
    }
    
    this.menu = new GameScene(this);
    
    setHud(new StatusIcon());
    if (this.optionsList == null)
    {
      this.optionsList = new TextBox();
      this.optionsList.layout(this.config.getHelpText(), this.config.getFont(), 20, 30, this.width - 40, this.height - 60, 1);
      this.optionsList.setColor(0);
      this.optionsList.setAlign(0);
    }
    if (this.settingsList == null)
    {
      this.settingsList = new TextBox();
      this.settingsList.layout(this.config.getSupportText(), this.config.getFont(), 20, 30, this.width - 40, this.height - 60, 1);
      this.settingsList.setColor(0);
      this.settingsList.setAlign(0);
    }
  }
  
  public final boolean handleEvent(int keys) {
    
    if ((this.state == 14) && 
      (!this.paused) && (this.pendingLevel == -1) && 
      (!popCommand()) && (!showCurrent()))
    {
      if (GameUtil.hasFlag(keys, 16416))
      {
        this.menu.handleKey(keys, true);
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
  
  
  
  private void handleMenuKey(int keys)
  {
    if (GameUtil.hasFlag(keys, 1028))
    {
      this.optionsList.scrollUp();
    } else if (GameUtil.hasFlag(keys, 2304))
    {
      this.optionsList.advance();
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
        this.menuIndex += 1;
        if (this.menuIndex == this.menuItems.length - 1)
        {
          this.menuIndex = 1;
        }
        this.slideOffset = 2;
        
      }
      else if (GameUtil.hasFlag(keys, 49184))
      {
        switch (this.menuItems[this.menuIndex]) {
        case 0: 
          this.menu.setMode(0);
          setState((byte)16);
          break;
        case 1: 
          this.menu.setMode(1);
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
        this.settingsList.scrollUp();
      } else if (GameUtil.hasFlag(keys, 2304))
      {
        this.settingsList.advance();
      } else if (GameUtil.hasFlag(keys, 65536)) {
        setState((byte) 3);
      }
      break;
    case 7: 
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
      if (popCommand()) {
        if (GameUtil.hasFlag(keys, 16416)) {
          this.selectionIndex -= 1;
        }
        
         
      }
      else if (!showCurrent()) {
    	  if ((this.paused)) {
          if (GameUtil.hasFlag(keys, 2304)) {
            this.pauseIndex = (this.pauseIndex == this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1);
            
          }
          else if (GameUtil.hasFlag(keys, 1028)) {
            this.pauseIndex = (this.pauseIndex == 0 ? this.pauseItems.length - 1 : this.pauseIndex - 1);
          }
          else if (GameUtil.hasFlag(keys, 49184)) {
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
          this.menu.handleKey(keys, false);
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
        this.cursor = ((this.cursor + 1) % 8);
        
      } else if (GameUtil.hasFlag(keys, 5140))
      {
        this.cursor = ((this.cursor - 1 + 8) % 8);
        
      }
      else if (GameUtil.hasFlag(keys, 49184))
      {
        if (this.levels.getScores()[this.cursor] == -1) {
          addPrompt(new NoAction(this), "", "本关卡尚未开通！");
        } else {
          this.menu.setStage(this.cursor);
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
        if (this.gameMode == 0) {
          this.cursor = ((this.menu.getStage() + 1) % 8);
        }
        this.menu.setStage(this.cursor);
        setState((byte)13);
      } else if (GameUtil.hasFlag(keys, 65536)) {
        if (this.menu.getMode() == 0)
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
        advanceStage();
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
      GameUtil.drawImage(graphics, GameUtil.loadImage("/cover.png"), 0, 0, 0);
      
      if (this.introTimer > 0) {
        this.introTimer -= 1;
      }
      else if (GameUtil.randomInt(0, 3) > 0) {
        graphics.setFont(this.config.getFont());
        graphics.setColor(0);
        
        graphics.drawString(GameCanvas.instance.hasPointerEvents() ? "点击屏幕继续" : "按任意键继续", this.width / 2, this.height - 30, 33);
      }
      break;
    case 3: 
      GameUtil.drawImage(graphics, GameUtil.loadImage("/cover.png"), 0, 0, 0);
      int i = this.width >> 1;
      int j = this.height - 80;
      j += 40;
      if (this.slideOffset > 0) {
        drawMenuItem(graphics, this.menuItems[(this.menuIndex - 1)], i + this.slideOffset, j + 30, true);
      } else if (this.slideOffset < 0) {
        drawMenuItem(graphics, this.menuItems[(this.menuIndex + 1)], i + this.slideOffset, j - 30, true);
      }
      

      GameUtil.drawImage(graphics, GameUtil.loadImage("/menuwbg.png"), i, j - 4, 3);
      drawMenuItem(graphics, this.menuItems[this.menuIndex], i, j, true);
      Image locImage2 = GameUtil.loadImage("/menujt.png");
      int jitter = GameUtil.randomInt(-1, 1);
      GameUtil.drawImageRegion(graphics, locImage2, 0, 0, locImage2.getWidth() >> 1, locImage2.getHeight(), 0, i - 50 + jitter, j, 3);
      
      GameUtil.drawImageRegion(graphics, locImage2, locImage2.getWidth() >> 1, 0, locImage2.getWidth() >> 1, locImage2.getHeight(), 0, i + 50 - jitter, j, 3);
      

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
      this.optionsList.paint(graphics);
      
      if (this.optionsList.hasNext()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/xx.png"), (this.width >> 1) - 10, this.height - 2, 33);
      }
      
      if (this.optionsList.canScrollUp()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/ss.png"), (this.width >> 1) + 10, this.height - 2, 33);
      }
      
      drawButtons(graphics, (byte)-1, (byte)1);
      break;
    case 5: 
      drawBackdrop(graphics);
      this.settingsList.paint(graphics);
      
      if (this.settingsList.hasNext()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/xx.png"), (this.width >> 1) - 10, this.height - 2, 33);
      }
      
      if (this.settingsList.canScrollUp()) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/ss.png"), (this.width >> 1) + 10, this.height - 2, 33);
      }
      
      drawButtons(graphics, (byte)-1, (byte)1);
      break;
    case 13: 
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.width, this.height);
      Image locImage3 = GameUtil.loadImage("/process.png");
      int k = locImage3.getWidth();
      GameUtil.drawImage(graphics, locImage3, (this.width - k) / 2, 100, 0);
      Image locImage4 = GameUtil.loadImage("/process1.png");
      int m = locImage4.getWidth();
      int n = (this.width - m) / 2;
      GameUtil.drawImageRegion(graphics, locImage4, 0, 0, this.loadProgress * (m - 2) / 100, locImage4.getHeight(), 0, n, 100, 0);
      
      graphics.setColor(16711680);
      graphics.setFont(Config.getInstance().getFont());
      graphics.drawString(new StringBuffer().append(this.loadProgress).append("% 载入中。。。").toString(), this.width >> 1, 90, 33);
      break;
    case 15: 
      drawBackdrop(graphics);
      int i1 = this.width >> 1;
      int i2 = 17;
      GameUtil.drawImage(graphics, BaseScreen.loadImage("/phk.png"), i1, i2, 17);
      
      int[] locArrayOfInt = this.levels.getRanking();
      int i3 = i1 + 41;
      int i4 = i2 + 45;
      
      for (int i5 = 0; i5 < 7; i5++) {
        GameUtil.drawNumber(graphics, GameUtil.loadImage("/fennum.png"), false, locArrayOfInt[i5], i3, i4, 3);
         i4 += 19;
      }
      


      drawButtons(graphics, (byte)-1, (byte)1);
      break;
    case 16: 
      drawBackdrop(graphics);
      

      int i6 = this.width - 80 >> 1;
      int i7 = 55;
      
      int[] scores = this.levels.getScores();
      
      for (int i8 = 0; i8 < 8; i8++) {
        GameUtil.drawImage(graphics, BaseScreen.loadImage("/gkd.png"), i6, i7, 3);
        
        if (scores[i8] == -1) {
          GameUtil.drawImage(graphics, BaseScreen.loadImage("gk2.png"), i6, i7, 3);
        }
        else {
          GameUtil.drawNumber(graphics, BaseScreen.loadImage("/fennum.png"), false, scores[i8], i6, i7 + 12, 17);
        }
        



        if (i8 == this.cursor) {
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/sz.png"), i6 + 10, i7, 0);
        }
        
        if (i8 % 2 == 1) {
          i6 -= 80;
          i7 += 39;
        }
        else {
          i6 += 80;
        }
      }
      


      drawButtons(graphics, (byte)0, (byte)1);
      break;
    case 38: 
    case 101: 
      renderStage(graphics);
      break;
    case 39: 
      renderContinue(graphics);
      break;
    case 14: 
      this.menu.paint(graphics);
      
      int i9;
      Image image;
      if (popCommand()) {
        i9 = 0; image = null;
        switch (this.selectionIndex) {
        case 0: 
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/jc/bzk.png"), 159, 82, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage(new StringBuffer().append("/jc/bw").append(this.selectionIndex).append(".png").toString()), 159, 82, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage("jc/bzjt.png"), 219, 40, 33);
          
          break;
        case 1: 
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/jc/bzk.png"), 79, 102, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage(new StringBuffer().append("/jc/bw").append(this.selectionIndex).append(".png").toString()), 79, 102, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage("jc/bzjt.png"), 29, 60, 33);
          
          break;
        case 2: 
          i9 = this.width >> 1;
          GameUtil.drawImage(graphics, BaseScreen.loadImage("/jc/bzk.png"), i9, 232, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage(new StringBuffer().append("/jc/bw").append(this.selectionIndex).append(".png").toString()), i9, 232, 3);
          
          GameUtil.drawImage(graphics, BaseScreen.loadImage("jc/bzjt.png"), i9, 190, 33);
          
          break;
        }
        graphics.setColor(16711680);
        graphics.drawString("按确定继续", this.width >> 1, this.height - 20, 33);
      }
      else if (showCurrent()) {
        drawButtons(graphics, (byte)2, (byte)-1);
        drawHud(graphics);
        
        i9 = 0; image = null;
        int i10 = this.width >> 1;
        int i12 = this.height >> 1;
        
        if (this.tickCounter < 5) {
          i12 -= (5 - this.tickCounter) * 15;
        }
        
        Object locObject;
        int i13;
        int i14;
        if (this.countdown > 0) {
          locObject = BaseScreen.loadImage("/sz123.png");
          i13 = ((Image)locObject).getWidth() / 3;
          i14 = ((Image)locObject).getHeight();
          GameUtil.drawImageRegion(graphics, (Image)locObject, (3 - this.countdown) * i13, 0, i13, i14, 0, i10, i12, 3);
        }
        else if (this.countdown == 0) {
          GameUtil.drawImage(graphics, BaseScreen.loadImage("kaishi.png"), i10, i12, 3);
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
      this.menu.player.draw(graphics);
      StoryScreen.paint(graphics);
      
      int i11 = this.width >> 1;
      if (this.gameMode == 1) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/yxsb.png"), i11, -20, 17);
      } else if (this.gameMode == 0) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/gxgg.png"), i11, -20, 17);
      } else if (this.gameMode == 3) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/yxjs.png"), i11, -20, 17);
      }
      

      this.menu.paintHud(graphics, i11 + 30, 73);
      
    
      drawButtons(graphics, (byte)6, (byte)1);
      break;
    }
    

  }
  
  private void renderContinue(Graphics graphics) {
    GameUtil.drawImageByName(graphics, "/gatebg.png");
    int i = 0; int j = 0;
    Image locImage = GameUtil.loadImage("/contin.png");
    
    i = locImage.getWidth() / 2;
    j = locImage.getHeight() / 2;
    int k = this.config.getHalfWidth();
    for (int m = 0; m < 2; m++) {
      if (0 == m) {
        GameUtil.drawImageRegion(graphics, locImage, i, 0, i, j, 0, k, 100, 17);
        GameUtil.drawImage(graphics, GameUtil.loadImage("/fouce.png"), k - i / 2, 100, 24);
      } else {
        GameUtil.drawImageRegion(graphics, locImage, 0, j, i, j, 0, k, 130, 17);
      }
      

    }
    
    drawButtons(graphics, (byte)0, (byte)1);
  }
  
  private void renderStage(Graphics graphics) {
    GameUtil.clearScreen(graphics, 0);
    Image locImage = GameUtil.loadImage(new StringBuffer().append("/jq").append(this.levelIndex).append(".png").toString());
    GameUtil.drawImage(graphics, locImage, this.config.getHalfWidth(), 5, 17);
    
    this.textBox.setPosition(10, 10 + locImage.getHeight());
    this.textBox.paint(graphics);
    
    drawButtons(graphics, (byte)-1, (byte)7);
  }
  
  private boolean showCurrent() { if (this.countdown >= 0)
      return true;
    return false;
  }
  

  private boolean popCommand() {
    if (this.selectionIndex >= 0) {
      return true;
    }
    return false;
  }
  

  private static void drawMenuItem(Graphics graphics, int index, int x, int y, boolean flag)
  {
    Image image; int i = (image = GameUtil.loadImage("/menuw.png")).getHeight() / 10;
    int j = image.getWidth();
    y -= 3;
    GameUtil.drawImageRegion(graphics, image, 0, i * index, j, i, 0, x, y, 3);
  }
  
  private void advanceStage() {
    this.levelIndex += 1;
    if (this.levelIndex >= StoryScreen.storyLines.length) {
      this.levelIndex = -1;
      setState((byte)3);
    } else {
      Image locImage = GameUtil.loadImage(new StringBuffer().append("/jq").append(this.levelIndex).append(".png").toString());
      
      this.textBox.layout(StoryScreen.storyLines[this.levelIndex], this.config.getFont(), 10, locImage.getHeight() + 35, this.width - 20, this.height - locImage.getHeight() - 25 - 10, 2);
      
      this.textBox.startTyping((byte)1);
      this.textBox.setColor(16777215);
    }
  }
  
  private void drawBackdrop(Graphics graphics)
  {
    int i = this.config.getHalfWidth();
    
    GameUtil.drawImage(graphics, GameUtil.loadImage("/commbg.png"), 0, 0, 0);
    GameUtil.drawImage(graphics, GameUtil.loadImage("/d.png"), this.width >> 1, this.height >> 1, 3);
    
    int j = -1;
    switch (this.state) {
    case 17: 
      j = 3;
      break;
    case 15: 
      j = 2;
      break;
    case 4: 
      j = 4;
      break;
    case 5: 
      j = 5;
      break;
    case 16: 
      j = -1;
      
      GameUtil.drawImage(graphics, GameUtil.loadImage("/gkbt.png"), i, 19, 3);
    }
    
    if (j != -1) {
      if (this.state != 15) {
        GameUtil.drawImage(graphics, GameUtil.loadImage("/menuwbg.png"), i, 15, 3);
        drawMenuItem(graphics, j, i, 19, false);
      }
      else {
        drawMenuItem(graphics, j, i, 14, false);
      }
    }
  }
  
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
    case 14: 
      setPaused(false);
      this.selectionIndex = -1;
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
    case 4: 
      if (this.textBox == null) {
        this.textBox = new TextBox();
      }
      while (this.optionsList.canScrollUp()) {
        this.optionsList.scrollUp();
      }
      break;
    case 5: 
      while (this.settingsList.canScrollUp()) {
        this.settingsList.scrollUp();
      }
      break;
    case 18: 
      GameMidlet.exit();
      break;
    case 9: 
      this.retryCount = 0;
      break;
    case 101: 
      this.levelIndex = -1;
      advanceStage();
      break;
    case 38: 
      this.levelIndex = -1;
      advanceStage();
    }
    
    
    GameUtil.clearCache();
    System.gc();
  }
  
  public final void update() {
    switch (this.state) {
    case 13: 
      this.menu.handleCommand(this.loadProgress);
      
      if (this.loadProgress >= 100) {
        this.loadProgress = 100;
        setState((byte)14);
      } else {
        this.loadProgress += 10;
      }
      break;
    case 14: 
      if (popCommand())
      {
        return;
      }
      
      // count down 3, 2, 1 before the round starts
      if (showCurrent()) {
        if (++this.tickCounter > 10) {
          this.tickCounter = 0;
          this.countdown -= 1;
          if (this.countdown == -1) {
            this.menu.world.reset(0);
          }
        }
        return;
      }
      
      if (!this.paused) {
        this.menu.update();
      }
      break;
    case 8: case 9: case 10: case 11: case 12: 
    case 15: case 16: case 17: case 18: case 19: 
    case 20: case 21: case 22: case 23: case 24: 
    case 25: default: 
      return;
    }
    
  }
  
  private void renderPauseMenu(Graphics graphics) {
    drawHud(graphics);
    int i = this.width >> 1;
    int j = 27;
    
    for (int k = 0; k < this.pauseItems.length; k++) {
      int m = this.pauseItems[k];
      
      int n = k == this.pauseIndex ? 1 : 0;
      int i4 = j + 7;
      

      int i1 = i; int i2 = n; int i3 = m; Graphics locGraphics = graphics;
      Image locImage1 = GameUtil.loadImage("/pausez.png");
      
      int i5 = locImage1.getWidth() / 2;
      int i6 = locImage1.getHeight() / 7;
      GameUtil.drawImage(locGraphics, GameUtil.loadImage("/menuwbg.png"), i1, i4, 3);
      
      if (i2 != 0) {
        GameUtil.drawImageRegion(locGraphics, locImage1, i5, i3 * i6, i5, i6, 0, i1, i4, 3);
      }
      else {
        GameUtil.drawImageRegion(locGraphics, locImage1, 0, i3 * i6, i5, i6, 0, i1, i4, 3);
      }
      


      j += 34;
    }
  }
  
  private void setPaused(boolean paused) {
    this.paused = paused;
    this.pauseIndex = 0;
  }
  
  public final void setGameMode(int mode) {
    this.gameMode = mode;
  }
  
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
