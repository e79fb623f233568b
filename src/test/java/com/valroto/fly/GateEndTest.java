/*
 * Wins gate 0 and checks the result, its saved best score and that only gate 1 opens. It then
 * plays gate 1 to a loss that opens no gate, retries it with left soft, and leaves for gate select
 * with right soft.
 */
package com.valroto.fly;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class GateEndTest extends HostTest {

	@Test
	public void winSavesAndOpensTheNextGateDeathFailsTheGate() {
		toMenu();
		winFirstGate();
		assertEquals("恭喜过关", 0, intOf(screen(), "result"));
		int[] scores = screen().saveData.getScores();
		assertTrue(scores[0] > 0);
		assertEquals("the next gate opens", 0, scores[1]);
		assertEquals(-1, scores[2]);
		tap(LEFT_SOFT);
		waitPlay();
		assertEquals("plays the next gate", 1, scene().getStage());
		waitState(21);
		assertEquals("游戏失败", 1, intOf(screen(), "result"));
		// scores is the live array read earlier, so later saves show up without reading it again.
		assertEquals("no gate opens", -1, scores[2]);
		tap(LEFT_SOFT);
		waitPlay();
		assertEquals("plays the same gate again", 1, scene().getStage());
		waitState(21);
		tap(RIGHT_SOFT);
		waitState(16);
	}
}
