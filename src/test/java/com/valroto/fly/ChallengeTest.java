/*
 * Runs challenge mode from menu item 1, which starts at stage 1 with that stage's speed. Moving
 * the dolphin to stage 1's distance takes play on to stage 3 at its own speed without ending the
 * run. When the run ends, the score plus getTenthScroll ranks first.
 */
package com.valroto.fly;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameConstants;
import unnamed.HostTest;
import unnamed.InHost;
import unnamed.ScrollingBackground;

@RunWith(InHost.class)
public class ChallengeTest extends HostTest {

	@Test
	public void startsAtStageOneSpeedsUpAndRanksTheScore() {
		toMenu();
		openMenuItem(1);
		waitPlay();
		assertEquals(1, scene().getStage());
		assertEquals(GameConstants.LEVEL_SPEEDS[1], intOf(player(), "speed"));
		press(OK);
		reach(StoryScreen.stageDistances[1]);
		waitFor("the next stage", new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(scene().getStage() == 3);
			}
		});
		release(OK);
		assertEquals(GameConstants.LEVEL_SPEEDS[3], intOf(player(), "speed"));
		// State 14 is play, so crossing the stage threshold must not end the run.
		assertEquals("no end at a threshold", 14, screen().getState());
		waitState(21);
		assertEquals("游戏结束", 3, intOf(screen(), "result"));
		assertEquals(player().getScore() + ScrollingBackground.getTenthScroll(), screen().saveData.getRanking()[0]);
	}
}
