/*
 * Draws one button: bt.png centred at (x, y), then row type of bu.png, a strip of ten equal-height
 * icons, centred over it. A type of -1 draws nothing.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;

public class StatusIcon {
	
	public static void draw(Graphics g, byte type, int x, int y){
		Image icons = GameUtil.loadImage("/bu.png");
		int imgW = icons.getWidth();
		int itemH = icons.getHeight() / 10;
		if(type != -1){
			GameUtil.drawImage(g, GameUtil.loadImage("/bt.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
			GameUtil.drawImageRegion(g, GameUtil.loadImage("/bu.png"), 0, itemH * type, imgW, itemH, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

}
