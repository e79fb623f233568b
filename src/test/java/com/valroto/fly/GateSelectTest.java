/*
 * In gate select, checks that the cursor wraps over eight gates and that a locked gate shows a
 * notice which OK closes. It also checks that the open gate 0 loads and counts down 3, 2, 1, 0
 * into play.
 */
package com.valroto.fly;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class GateSelectTest extends HostTest {

	@Test
	public void eightGatesLockedOnesAnswerOpenOnesPlay() {
		toMenu();
		openMenuItem(0);
		waitState(16);
		tap(LEFT);
		assertEquals("eight gates, wrapping", 7, intOf(screen(), "gateCursor"));
		// From gate 7, two steps right reach gate 1, which the test expects to be locked.
		tap(RIGHT);
		tap(RIGHT);
		tap(OK);
		Object dialog = get(screen(), "currentCommand");
		assertEquals("本关卡尚未开通！", get(dialog, "message"));
		tap(OK);
		assertNull(get(screen(), "currentCommand"));
		assertEquals(16, screen().getState());
		tap(RIGHT_SOFT);
		waitState(3);
		openMenuItem(0);
		waitState(16);
		// The test expects the cursor to have stayed on gate 1, so LEFT brings it back to gate 0.
		tap(LEFT);
		tap(OK);
		waitState(13);
		final StringBuffer counted = new StringBuffer();
		// Records each countdown value seen in play state once, and -1 ends the wait, so the
		// record reads 3210-1.
		waitFor("the countdown's end", new Callable<Boolean>() {
			public Boolean call() {
				int n = intOf(screen(), "countdown");
				if (screen().getState() == 14 && counted.indexOf(String.valueOf(n)) < 0) {
					counted.append(n);
				}
				return Boolean.valueOf(n < 0);
			}
		});
		assertEquals("3210-1", counted.toString());
		assertEquals(0, scene().getStage());
		assertEquals(14, screen().getState());
	}
}
