/*
 * Ends the app by telling the canvas's MIDlet that it is destroyed.
 */
package unnamed;

// 应用退出类
public class AppExit {
    public static final void exit() {
        GameCanvas.instance.midlet.notifyDestroyed();
    }
}
