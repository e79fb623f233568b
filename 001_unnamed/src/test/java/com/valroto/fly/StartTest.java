package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class StartTest extends HostTest {

	@Test
	public void soundPromptThenCoverThenMenu() {
		waitState(7);
		tap(LEFT_SOFT);
		waitState(2);
		waitFor("music", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(musicPlaying());
			}
		});
		sleep(25 * FRAME);
		tap(OK);
		waitState(3);
	}
}
