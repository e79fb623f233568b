/*
 * Calls the MIDlet's pauseApp on the menu and checks that the next frames show the red prompt with
 * the music stopped. It then checks that a key press and release clears the prompt, restarts the
 * music and keeps the menu.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameCanvas;
import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class HiddenShownTest extends HostTest {

	/** Whether the frame the canvas drew last shows the red "按任意键继续" prompt. */
	private static boolean promptShown() {
		Image frame = (Image) get(GameCanvas.instance, "backBuffer");
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getRGB(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// Any pixel of pure red, alpha ignored, counts as the prompt.
			if ((pixels[i] & 0xFFFFFF) == 0xFF0000) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void hiddenPausesAndAKeyResumes() {
		toMenu();
		waitMusic(true);
		((GameMidlet) get(GameCanvas.instance, "midlet")).pauseApp();
		sleep(3 * FRAME);
		assertTrue(promptShown());
		assertFalse(musicPlaying());
		press(RIGHT);
		sleep(2 * FRAME);
		release(RIGHT);
		sleep(2 * FRAME);
		assertFalse(promptShown());
		waitMusic(true);
		assertEquals(3, screen().getState());
	}
}
