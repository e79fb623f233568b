package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.fly.BannerScreen;

public class Dialog
{
  private static BannerScreen host = null;
  private String message = null;

  private String title = "提示";

  private Task button = null;

  private byte type = 0;

  public static void setHost(BannerScreen screen) {
    host = screen;
  }

  public Dialog(Task button, byte type, String title, String message)
  {
    this.button = button;
    this.title = title;
    this.message = message;
    this.type = type;
    if (host == null)
      throw new IllegalArgumentException("plese setInterfaceDialog()");
  }

  public static void drawDialog(Graphics g)
  {
    host.paint(g);
  }

  public final void trigger() {
    this.button.execute();
  }
  public final byte getType() {
    return this.type;
  }
  public final void show() {
    host.show(this.type, this.title, this.message);
  }
}
