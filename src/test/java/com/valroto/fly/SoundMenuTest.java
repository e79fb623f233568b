/*
 * Checks that the sound item's prompt turns the music off with right soft and back on with left
 * soft, each time returning to the main menu.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class SoundMenuTest extends HostTest {

	@Test
	public void samePromptTurnsMusicOffAndOnThenBackToMenu() {
		toMenu();
		waitMusic(true);
		openMenuItem(3);
		waitState(7);
		tap(RIGHT_SOFT);
		waitState(3);
		waitMusic(false);
		openMenuItem(3);
		waitState(7);
		tap(LEFT_SOFT);
		waitState(3);
		waitMusic(true);
	}
}
