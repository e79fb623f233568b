/*
 * Paints a modal banner over the story background: banner.png centred on screen, the message laid
 * out by show inside it, and a footer chosen by mode. show must run first; paint moves the box
 * every frame because show lays it out at (0, 0).
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GameUtil;
import unnamed.TextBox;

public class BannerScreen {
	
	/**
	 * 按钮提示模式
	 */
	private int mode = 0;
	
	private String title = "";
	
	private TextBox messageBox = new TextBox();
	
	public final void paint(Graphics g){
		StoryScreen.paint(g);
		// Centres the banner vertically, e.g. a 320-pixel screen and a 100-pixel banner give
		// bannerY = 160 - 50 = 110.
		int bannerY = Config.getInstance().getHalfHeight() - GameUtil.loadImage("/banner.png").getHeight() / 2;
		GameUtil.drawImage(g, GameUtil.loadImage("/banner.png"), Config.getInstance().getHalfWidth(), bannerY, Graphics.HCENTER | Graphics.TOP);
		messageBox.setColor(0);
		messageBox.setPosition(15, bannerY + 20);
		messageBox.paint(g);

		int yPos = Config.getInstance().getHeight() - (GameUtil.loadImage("/bt.png").getHeight() >> 1);
		int xPos = GameUtil.loadImage("/bt.png").getWidth() >> 1;
		if(mode == 1){
			g.setColor(0xFF0000);
			g.drawString("按确定键继续", Config.getInstance().getHalfWidth(), Config.getInstance().getHeight() - 17, Graphics.BOTTOM | Graphics.HCENTER);
		}else if(mode == 0){
			// A title ending in liangwang swaps in icons 3 and 4.
			if(title.trim().endsWith("liangwang")){
				StatusIcon.draw(g, (byte) 3, xPos, yPos);
				StatusIcon.draw(g, (byte) 4, Config.getInstance().getWidth() - xPos, yPos);
			}else{
				StatusIcon.draw(g, (byte) 0, xPos, yPos);
				StatusIcon.draw(g, (byte) 1, Config.getInstance().getWidth() - xPos, yPos);
			}
		}
	}
	
	public final void show(byte type, String title, String text){
		this.mode = type;
		this.title = title;
		// The width leaves 15 pixels on each side, matching the x of 15 used in paint.
		messageBox.layout(text, Config.getInstance().getFont(), 0, 0, Config.getInstance().getWidth() - 30,
				GameUtil.loadImage("/banner.png").getHeight() - 30, 0);
		// 居中对齐
		messageBox.setAlign(2);
		messageBox.setColor(0);
	}

}
