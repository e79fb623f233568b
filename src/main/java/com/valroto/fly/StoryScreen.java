/*
 * Holds static story data: two lines of story text and the scroll distance each stage needs. paint
 * only clears the screen.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;

public class StoryScreen {

	public static final String[] storyLines = {

	"相传深蓝深处，有一对恋人欧德和莎莉，过着幸福的生活",

	"但不幸的是一群海盗捕捉了美丽的莎莉，勇敢的欧德想去拯救自己的恋人，面前等待他的是重重苦难，祝你好运吧！！。。。"

	};

	/**
	 * Indexed by stage. GameScene compares half the scroll against these values to end a stage and
	 * to size its progress bar. For example, stage 0 ends once half the scroll reaches 5000.
	 */
	public static final int[] stageDistances = {

	5000, 8000, 10000, 12000, 14000, 16000, 18000, 20000, 22000, 25000

	};

	static {

		// layout tables built here but not used anywhere
		int[][] landmarks = new int[][] {

		new int[] { 51, 88 }, new int[] { 74, 112 }, new int[] { 114, 88 },

		new int[] { 180, 73 }, new int[] { 169, 128 }, new int[] { 203, 138 },

		new int[] { 159, 168 }, new int[] { 188, 184 }, new int[] { 60, 193 },

		new int[] { 27, 206 }, new int[] { 47, 259 }, new int[] { 63, 293 },

		new int[] { 113, 290 }, new int[] { 136, 302 }, new int[] { 183, 283 }

		};

		int[] landmarkGaps = { 60, 70, 80, 90, 100, 110, 110, 120, 120, 130 };

		int[][] storyLayout = new int[][] {

		new int[] { 0, 1, 2, 3, 4, 5, 6, 7 },

		new int[] { 27, 28, 29, 30, 31, 32, 33, 8 },

		new int[] { 26, 47, 48, 49, 50, 51, 34, 9 },

		new int[] { 25, 46, 59, 60, 61, 52, 35, 10 },

		new int[] { 24, 45, 58, 63, 62, 53, 36, 11 },

		new int[] { 23, 44, 57, 56, 55, 54, 37, 12 },

		new int[] { 22, 43, 42, 41, 40, 39, 38, 13 },

		new int[] { 21, 20, 19, 18, 17, 16, 15, 14 }

		};

	}

	public StoryScreen() {
	}

	public static void paint(Graphics g) {

		GameUtil.clearScreen(g, 0);

	}

}
