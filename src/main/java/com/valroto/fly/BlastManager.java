/*
 * Keeps a pool of Bubble effects sent out from a point. reset must run first; then each draw adds
 * one bubble until maxCount is reached and paints them all.
 */
package com.valroto.fly;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;

public class BlastManager {
	
	private Vector explosions;
	private int count = 0;
	private int maxCount = 0;
	
	
	public final void reset(int maxCount){
		this.maxCount = maxCount;
		if(explosions == null){
			explosions = new Vector(maxCount);
		}else{
			explosions.removeAllElements();
		}
	}
	
	
	private Bubble createBubble(int x, int y){
					return new Bubble(this, 0, 
							x + GameUtil.randomInt(-3, 0),
							y,
							GameUtil.randomInt(-3, 1),
							GameUtil.randomInt(-4, 1));
	}
	
	public final void draw(Graphics g, int x, int y){
		if(explosions == null)
			return;
		if(explosions.size() < maxCount){
			explosions.addElement(createBubble(x, y));
		}
		int len = explosions.size();
		Bubble exp = null;
		for(int i = 0; i < len; i++){
			exp =(Bubble) explosions.elementAt(i);
			exp.paint(g);
			if(exp.finished){
				explosions.removeElement(exp);
				// Stepping back revisits the element that shifted into this slot; the appended
				// replacement keeps the size constant and is painted in this same pass.
				i--;
				explosions.addElement(createBubble(x, y));
			}
		}
	}
}
