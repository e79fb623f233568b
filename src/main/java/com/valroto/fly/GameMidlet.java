/*
 * Provides the MIDlet entry point for the game. The constructor fills the shared Config with
 * screen size, timing, storage and text settings, then installs the dialog host before any screen
 * exists. startApp creates the canvas and the game screen only on its first call and shows the
 * canvas on every call. pauseApp pauses that canvas, and the static exit method shuts the app down
 * through the saved instance.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.Dialog;
import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.Log;

public class GameMidlet extends MIDlet {
	private Config config = null;

	private GameCanvas gameCanvas;

	/**
	 * Set by the constructor so that the static exit method can reach the running MIDlet. exit
	 * fails if it is called before the constructor has run.
	 */
	private static GameMidlet instance;

	public GameMidlet() {
		Log.setLevel(1);
		instance = this;
		config = Config.getInstance();
		// The default size of 176 by 208 and the other settings are written before resetLayout and
		// setFont run, so those calls see the final values.
		config.setDefaultWidth(176);
		config.setDefaultHeight(208);
		config.setEncrypted(false);
		config.setTouchEnabled(false);
		config.setFrameDelay(80);
		config.setBackBuffered(true);
		config.setMemoryLimit(800);
		config.setVisible(false);
		config.setSoftKeysSwapped(false);
		config.setStoreName("andhangduidfas");
		config.setHelpText(
      "\n\u6e38\u620f\u89c4\u5219\uff1a\u6e38\u620f\u4e2d\u7528\u4e2d\u952e\u63a7\u5236\u6d77\u8c5a\u4e0a\u4e0b\u6e38\u52a8\uff0c\u6309\u4f4f\u53ef\u4ee5\u5411\u4e0a\uff0c\u677e\u5f00\u4f1a\u81ea\u52a8\u4e0b\u843d\uff0c\u4ece\u800c\u8eb2\u8fc7\u5404\u79cd\u969c\u788d\uff0c\u6700\u540e\u5b8c\u6210\u5168\u7a0b\u5373\u53ef\u8fc7\u5173\u3002\u5728\u6e38\u52a8\u8fc7\u7a0b\u4e2d\uff0c\u8fd8\u6709\u5f88\u591a\u9053\u5177\u54e6\uff0c\u5b83\u4eec\u4f1a\u5e26\u6765\u4e0d\u4e00\u6837\u7684\u60ca\u559c\u54e6\u3002\n\u6e38\u620f\u64cd\u4f5c\uff1a\n\u4e0a\u952e\u62162\u952e\uff1a\u4e0a\u79fb\n\u4e0b\u952e\u62168\u952e\uff1a\u4e0b\u79fb\n\u5de6\u952e\u62164\u952e\uff1a\u5de6\u79fb\n\u53f3\u952e\u62166\u952e\uff1a\u53f3\u79fb\n\u4e2d\u952e\u62165\u952e\uff1a \n\u5de6\u8f6f\u952e\uff1a\u83dc\u5355/\u9009\u62e9/\u786e\u8ba4\n\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de\n\u9053\u5177\u8bf4\u660e\uff1a\n\u91d1\u5e01\uff1a\u901a\u8fc7\u5403\u91d1\u5e01\u83b7\u5f97\u6e38\u620f\u5206\u6570\n\u5929\u4f7f\u5149\u73af\uff1a\u5149\u73af\u62a4\u4f53\uff0c\u53ef\u4ee5\u5728\u77ed\u65f6\u95f4\u5185\u65e0\u654c\n\u706b\u7bad\u70ae\uff1a\u53d8\u8eab\u52a0\u901f\uff0c\u53ef\u4ee5\u5728\u77ed\u65f6\u95f4\u5185\u65e0\u654c\u52a0\u901f\u72b6\u6001\n\u53d8\u8eab\u5361\uff1a\u77ed\u65f6\u95f4\u5185\u81ea\u5df1\u4f1a\u53d8\u7684\u5f88\u6e3a\u5c0f\uff0c\u4e0d\u5bb9\u6613\u53d7\u5230\u4f24\u5bb3\u3002\n\u70b8\u5f39\uff1a\u4f7f\u7528\u540e\uff0c\u663e\u793a\u754c\u9762\u4e0a\u7684\u6240\u6709\u969c\u788d\u7269\u5168\u90e8\u9500\u6bc1\n");
    config.setSupportText(
      "\u8fd0\u8425\u516c\u53f8\uff1a\n\u661f\u6cb3\u6e38\u620f\n\u5ba2\u670d\u7535\u8bdd\uff1a\n000-00000000"
    );
		config.resetLayout(0);
		config.setFont(GameUtil.defaultFont);
		// The dialog host is set here so that dialogs have a screen to draw over before startApp
		// shows anything.
		Dialog.setHost(new BannerScreen());
	}

	public void pauseApp() {
		Display.getDisplay(this).getCurrent();
		if (gameCanvas != null) {
			gameCanvas.setPaused(true);
		}
	}

	public void startApp() {

		// The null check means a resume after pauseApp reuses the existing canvas instead of
		// creating and starting a second one. The screen is set before start so the canvas has
		// something to run from its first frame.
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(this);
			GameCanvas.setScreen(new GameScreen());
			gameCanvas.start();
		}

		try {
			// This runs on every start, including each resume, so the canvas takes the display
			// back after the app has been paused.
			Display.getDisplay(this).setCurrent(gameCanvas);
		} catch (Exception ex) {
			System.out.println("Exception " + ex);
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * destroyApp is called before notifyDestroyed so that its cleanup runs before the platform is
	 * told the MIDlet has ended.
	 */
	public static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

}
