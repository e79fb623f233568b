/*
 * Plays a win, a loss and a challenge run, then reads record 1 of the record store. It checks that
 * the record holds the scores and then the ranking as ints, and that a rebuilt SaveData reads back
 * the same values.
 */
package com.valroto.fly;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Config;
import unnamed.HostTest;
import unnamed.InHost;

@RunWith(InHost.class)
public class SaveTest extends HostTest {

	@Test
	public void winLossAndChallengeAreStoredAndReadBack() throws Exception {
		toMenu();
		winFirstGate();
		tap(LEFT_SOFT);
		waitPlay();
		waitState(21);
		tap(RIGHT_SOFT);
		waitState(16);
		tap(RIGHT_SOFT);
		waitState(3);
		openMenuItem(1);
		waitPlay();
		waitState(21);
		int[] scores = (int[]) SaveData.getInstance().getScores().clone();
		int[] times = (int[]) SaveData.getInstance().getRanking().clone();
		assertTrue(scores[0] > 0 && scores[1] >= 0 && scores[2] == -1 && times[0] > 0);

		RecordStore store = RecordStore.openRecordStore(Config.getInstance().getStoreName(), false);
		// Read in order with readInt, so each value is four big-endian bytes.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		for (int i = 0; i < scores.length; i++) {
			assertEquals(scores[i], in.readInt());
		}
		for (int i = 0; i < times.length; i++) {
			assertEquals(times[i], in.readInt());
		}
		set(SaveData.getInstance(), "instance", null);
		// With the static instance cleared, getInstance builds a new SaveData, which must restore
		// both arrays.
		assertArrayEquals(scores, SaveData.getInstance().getScores());
		assertArrayEquals(times, SaveData.getInstance().getRanking());
	}
}
