/*
 * Wraps a task, a type byte, a title and a message, and shows them through one static BannerScreen
 * host that every dialog shares. setHost must run before any dialog is built; trigger runs the
 * wrapped task.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.fly.BannerScreen;

public class Dialog
{
  private static BannerScreen host = null;
  private String message = null;

  private String title = "提示";

  private Task task = null;

  private byte type = 0;

  public static void setHost(BannerScreen screen) {
    host = screen;
  }

  public Dialog(Task task, byte type, String title, String message)
  {
    this.task = task;
    this.title = title;
    this.message = message;
    this.type = type;
    // Fails when the dialog is built, not later when show() would dereference a missing host.
    if (host == null)
      throw new IllegalArgumentException("please setHost()");
  }

  public static void drawDialog(Graphics g)
  {
    host.paint(g);
  }

  public final void trigger() {
    this.task.execute();
  }
  public final byte getType() {
    return this.type;
  }
  public final void show() {
    host.show(this.type, this.title, this.message);
  }
}
