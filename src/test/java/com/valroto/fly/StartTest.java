/*
 * Answers the start sound prompt with left soft, reaches the menu, and expects the music to play.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class StartTest extends HostTest {

	@Test
	public void soundPromptThenCoverThenMenu() {
		toMenu(LEFT_SOFT);
		waitMusic(true);
	}
}
