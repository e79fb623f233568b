/*
 * One four-frame explosion sprite at a fixed point: each draw shows the next column of zhadan.png
 * and advances the frame, so isFinished turns true after four draws.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;

class Blast{
	private int posX = 0;
	private int posY = 0;
	private int tickCount = 0;
	private int spawnDelay = 0;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private int frame = 0;
	
	Blast(ParticleSystem ps, int spawnDelay, int x, int y){
		posX = x;
		posY = y;
		frameHeight = GameUtil.loadImage("zhadan.png").getHeight();
		// The strip holds four frames side by side.
		frameWidth = GameUtil.loadImage("zhadan.png").getWidth() / 4;
	}
	final void draw(Graphics g){
		if(isFinished())
			return;
		GameUtil.drawImageRegion(g, GameUtil.loadImage("zhadan.png"), frameWidth * frame, 0, frameWidth, frameHeight, 0, posX, posY, Graphics.HCENTER | Graphics.VCENTER);
		frame++;
	}
	
	final boolean isFinished(){
		if(frame > 3)
			return true;
		return false;
	}
	
}
