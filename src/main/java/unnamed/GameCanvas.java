/*
 * Full-screen MIDP canvas that runs the game loop on its own thread. Key and pointer callbacks OR
 * action bits into pending fields under the canvas lock. Each frame the loop copies those bits
 * into the static justPressed, justReleased and heldKeys masks, repaints synchronously, updates
 * the current screen, then hands held and fresh keys to it. Hiding the canvas pauses it, which
 * stops updates and input until a key or touch resumes. Painting goes through an off-screen image
 * when Config asks for one and the device double-buffers.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas
  implements Runnable
{
  public static GameCanvas instance = null;
  /**
   * justPressed and justReleased hold only the bits from the latest frame, while heldKeys keeps a
   * bit until its release is seen.
   */
  private static int justPressed = 0;
  private static int justReleased = 0;
  private static int heldKeys = 0;
  private int pendingPressed = 0;
  private int pendingReleased = 0;
  private static BaseScreen currentScreen;
  private static boolean started = false;
  MIDlet midlet = null;
  private Image backBuffer = null;
  private boolean needsRedraw = false;
  private int fadeCounter = 0;  
  private int frameCounter = 0;
  private Thread gameThread = null;
  private boolean paused = false;
  private Graphics backGraphics = null;  
  private static boolean inRepaint = false;
  private static boolean inFrame = false;
  private static boolean debugMode = false;  
  private int[][] touchAreas = null;  
  /**
   * Index of the last row findTouchArea matched; it stays -1 until the first match and nothing
   * here resets it afterwards.
   */
  private int selectedArea = -1;

  private GameCanvas(MIDlet midlet, boolean touchEnabled) {    
    // Set first, so the static instance points at the canvas before the rest of construction runs.
    instance = this;

    this.midlet = midlet;
    setFullScreenMode(true);

    if (hasPointerEvents()) {
      this.touchAreas = new int[5][5];
    }
    if ((Config.getInstance().getBackBuffered()) && (isDoubleBuffered())) {
      this.backBuffer = Image.createImage(Config.getInstance().getWidth(), Config.getInstance().getHeight());
      this.backGraphics = this.backBuffer.getGraphics();      
    }
  }

  public GameCanvas(MIDlet midlet)
  {
    this(midlet, true);
  }

  public final void start() {
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }

  public final void run() {
    try {
      while (true) {
        long frameStart = System.currentTimeMillis();
        inRepaint = false;
        inFrame = false;
        // Same lock as the synchronized key callbacks, so a press that arrives during the copy
        // lands in this frame or the next instead of being wiped by the reset below.
        synchronized (this) {
          justPressed = this.pendingPressed;
          justReleased = this.pendingReleased;
          heldKeys |= this.pendingPressed;
          // XOR with all ones is bitwise NOT, so releases clear bits after presses add them. A key
          // pressed and released within one frame (pending 4 and 4) shows in justPressed but
          // leaves heldKeys without bit 4.
          heldKeys &= (this.pendingReleased ^ 0xFFFFFFFF);
          this.pendingPressed = 0;
          this.pendingReleased = 0;
        }

        if (currentScreen != null)
        {
          repaint();
          // serviceRepaints waits for paint, so the frame is drawn from the state before this
          // frame's update.
          serviceRepaints();
          if ((!this.paused) && (currentScreen != null)) {
            currentScreen.update();
          }
          if (this.paused)
          {
            // While paused, any held key resumes play, and setPaused clears all masks, so that key
            // is consumed.
            if (heldKeys != 0)
              setPaused(false);
          }
          else
          {
            // When handleEvent accepts the held keys, fresh presses are dropped so handleKey does
            // not also react to them this frame.
            if ((heldKeys != 0) && (currentScreen.handleEvent(heldKeys))) {
              justPressed = 0;
            }
            if (justPressed != 0) {
              currentScreen.handleKey(justPressed);
            }

          }

        }

        boolean hasInput = (this.pendingPressed != 0) || (this.pendingReleased != 0);

        // skip the frame delay while new input is waiting
        if (!hasInput) {
          // Runs only on frames that sleep. A collection is forced when used heap (total minus
          // free) passes a positive memory limit.
          if ((Config.getInstance().getMemoryLimit() > 0L) && (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > Config.getInstance().getMemoryLimit()))
          {
            System.gc();
          }
          // With a frame delay of 50 ms and 30 ms spent, the loop sleeps 20 ms. After 60 ms it
          // still sleeps 1 ms so other threads can run.
          long frameTime = Config.getInstance().getFrameDelay() - (System.currentTimeMillis() - frameStart);
          if (frameTime > 0L)
            Thread.sleep(frameTime);
          else
            Thread.sleep(1L);
        }
      }
    } catch (Exception e) {
      // Any exception, including an interrupted sleep, leaves the loop and ends the game thread.
      e.printStackTrace();
    }
  }

  protected final synchronized void keyPressed(int key)
  {
    int action = keyToAction(key);

    // Presses within one frame combine by OR. An unmapped key maps to 0 and changes nothing.
    this.pendingPressed |= action;
  }

  protected final synchronized void keyRepeated(int key)
  {
    int action = keyToAction(key);

    // Repeats go straight into heldKeys, not the pending mask, so they never appear as new presses
    // in justPressed.
    heldKeys |= action;
  }

  protected final synchronized void keyReleased(int key)
  {
    int action = keyToAction(key);

    this.pendingReleased |= action;
    if (heldKeys != 0) {
      // Clears the held bit at once as well as queueing the release for the next frame.
      heldKeys &= (action ^ 0xFFFFFFFF);
    }
  }

  public final void paint(Graphics g)
  {
    // Both branches clear to black, then draw the pause prompt or the current screen. Only the
    // buffered branch copies an image to g.
    if (this.backBuffer != null) {
      this.backGraphics.setColor(0);
      this.backGraphics.fillRect(0, 0, getWidth(), getHeight());
      this.backGraphics.setFont(Config.getInstance().getFont());

      if (this.paused)
        drawPausePrompt(this.backGraphics);
      else if (currentScreen != null) {
        currentScreen.paint(this.backGraphics);
      }
      if (this.fadeCounter > 0) {
        this.fadeCounter -= 1;
        g.drawImage(this.backBuffer, 0, 0, 0);
      } else {
        g.drawImage(this.backBuffer, 0, 0, 0);
      }
    }
    else
    {
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setFont(Config.getInstance().getFont());

      if (this.paused)
        drawPausePrompt(g);
      else if (currentScreen != null) {
        currentScreen.paint(g);
      }
      if (this.fadeCounter > 0) {
        this.fadeCounter -= 1;
        g.translate(0, 0);
      } else {
        g.translate(0, 0);
      }
    }
  }

  private void drawPausePrompt(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, Config.getInstance().getWidth(), Config.getInstance().getHeight());
    g.setColor(16711680);
    g.setFont(Config.getInstance().getFont());
    // When the configured pause text is empty, one of two built-in prompts is chosen by
    // hasPointerEvents.
    if (Config.getInstance().getPauseText().equals("")) {
      if (hasPointerEvents())
        g.drawString("点击屏幕继续", Config.getInstance().getWidth() >> 1, Config.getInstance().getHeight() >> 1, 17);
      else
        g.drawString("按任意键继续", Config.getInstance().getWidth() >> 1, Config.getInstance().getHeight() >> 1, 17);
    }
    else g.drawString(Config.getInstance().getPauseText(), Config.getInstance().getWidth() >> 1, Config.getInstance().getHeight() >> 1, 17);
  }

  public static void setScreen(BaseScreen screen)
  {
    // Only swaps the reference, and the loop uses the new screen from its next check. Pause state
    // is not passed to the new screen.
    currentScreen = screen;
  }

  protected final void pointerReleased(int x, int y) {
    if (this.paused) {
      setPaused(false);
    }
    else if ((hasPointerEvents()) && 
      (this.touchAreas != null)) {
      // The matched row's key value goes through keyReleased, and so through keyToAction, just
      // like a hardware key.
      int key = findTouchArea(x, y);
      if (this.selectedArea != -1)
        keyReleased(key);
    }
  }

  protected final void pointerPressed(int x, int y)
  {
    if (this.paused) {
      setPaused(false);
    }
    else if ((hasPointerEvents()) && 
      (this.touchAreas != null)) {
      // Touch presses reuse the keyboard path, so a touch area's key value must be a key code
      // keyToAction recognises.
      int key = findTouchArea(x, y);
      if (this.selectedArea != -1)
        keyPressed(key);
    }
  }

  protected final void pointerDragged(int x, int y)
  {
    if (this.paused) {
      setPaused(false);
    }
    else {
      hasPointerEvents();
    }
  }

  /**
   * Each key maps to one action bit. For example, KEY_NUM2 and code 116 both give 4. Device codes
   * from ModelIndexes are checked after the switch, and a key matching nothing gives 0.
   */
  private static int keyToAction(int key)
  {
    switch (key)
    {
    case KEY_NUM0:
    case 109:
      return 1;
    case KEY_NUM1:
    case 114:
      return 2;
    case KEY_NUM2:
    case 116:
      return 4;
    case KEY_NUM3:
    case 121:
      return 8;
    case KEY_NUM4:
    case 102:
      return 16;
    case KEY_NUM5:
    case 103:
      return 32;
    case KEY_NUM6:
    case 104:
      return 64;
    case KEY_NUM7:
    case 118:
      return 128;
    case KEY_NUM8:
    case 98:
      return 256;
    case KEY_NUM9:
    case 110:
      return 512;
    case KEY_STAR:
    case 117:
      return 262144;
    case KEY_POUND:
    case 106:
      return 524288;
    }

    if (key == ModelIndexes.UP)
      return 1024;
    if (key == ModelIndexes.DOWN)
      return 2048;
    if (key == ModelIndexes.LEFT)
      return 4096;
    if (key == ModelIndexes.RIGHT)
      return 8192;
    if (key == ModelIndexes.FIRE)
      return 16384;
    if (key == ModelIndexes.LEFT_SOFT)
      return 32768;
    if (key == ModelIndexes.RIGHT_SOFT)
      return 65536;
    if (key == ModelIndexes.index7)
      return 1048576;
    if (key == ModelIndexes.index8)
      return 2097152;
    return 0;
  }

  protected final void showNotify()
  {
    super.showNotify();
  }

  protected final void hideNotify()
  {
    super.hideNotify();

    // Losing visibility always pauses. showNotify does not unpause; a key or touch does.
    setPaused(true);
  }

  public final boolean hasPointerEvents()
  {
    // Touch counts only when Config enables it and the device reports pointer support.
    if (Config.getInstance().getTouchEnabled()) {
      return super.hasPointerEvents();
    }
    return false;
  }

  public final void setPaused(boolean p)
  {
    // setActive is called only on a real change, but queued and held input is cleared on every
    // call, including the resume calls from the pointer handlers.
    if (this.paused != p) {
      this.paused = p;
      if (currentScreen != null) {
        currentScreen.setActive(!p);
      }
    }
    this.pendingReleased = (this.pendingPressed = 0);
    justReleased = (justPressed = 0);
    heldKeys = 0;
  }

  private int findTouchArea(int x, int y)
  {
    if (this.touchAreas == null) {
      return 0;
    }
    // each row: key, x, y, width, height
    for (int i = this.touchAreas.length - 1; i >= 0; i--) {
      if ((x >= this.touchAreas[i][1]) && (y >= this.touchAreas[i][2]) && (x <= this.touchAreas[i][1] + this.touchAreas[i][3]) && (y <= this.touchAreas[i][2] + this.touchAreas[i][4]))
      {
        this.selectedArea = i;
        return this.touchAreas[i][0];
      }
    }
    return 0;
  }
}
