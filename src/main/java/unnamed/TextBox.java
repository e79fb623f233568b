/*
 * Wraps text into lines that fit a box and draws them, either all at once or revealed by a typing
 * effect. layout splits the text and computes the scroll limits. advance and scrollUp move
 * firstLine, and paint clips to the box and picks a drawing path by mode. In the typing modes set
 * by startTyping, curY is the pixel height of the rows already complete and curX is the revealed
 * width of the row being typed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox {
	/**
	 * 文本的矩形框X坐标
	 */
	private int x, 
	/**
	 * 文本的矩形框Y坐标
	 */
	y, 
	/**
	 * 文本的矩形框宽度
	 */
	width, 
	/**
	 * 文本的矩形框高度
	 */
	height;

	/**
	 * 文本框内容
	 */
	private String text;

	/**
	 * 文本框中第一个可见行的行数
	 */
	private int firstLine = 0;

	/**
	 * 文本框的总行数
	 */
	private int lineCount;

	/**
	 * 文本的行间隔
	 */
	private int lineSpacing, 
	/**
	 * 文本框中字体的高度
	 */
	lineHeight;

	/**
	 * 文本框中的最后一页的首行索引
	 */
	private int maxFirstLine = 0;

	/**
	 * 是否为脏区域
	 */
	private boolean dirty = false;

	/**
	 * 文本的字体大小
	 */
	private Font font;

	/**
	 * 文本框是否可见
	 */
	private boolean visible = false;

	/**
	 * 文本框的字体颜色
	 */
	private int color;

	/**
	 * 文本框内容的对齐方式
	 */
	private int align = 0;
	
	/**
	 * 文本框模式运行模式
	 */
	private byte mode = 0;
	
	/**
	 * 文本框组件是否可以自动滚屏
	 */
	private boolean autoScroll = false;
	
	/**
	 * 自动滚屏后暂停的效果
	 */
	private boolean paused = false;
	
	/**
	 * 打字效果
	 */
	private int curX = 0, curY = 0;
	
	private Vector lines;
	

	/**
	 * 文本框往下滚屏
	 */
	public final void advance() {
		switch(mode){
		case 1:
		case 2:
			if (!isEnd()) {
				firstLine++;
				dirty = true;
			}
			// After a scroll, typing restarts on the row at curY, so the line that has just
			// scrolled in is typed there.
			if (dirty) {
				if (curY < 0)
					curY = 0;
				curX = 0;
			}
			break;
		default:
			if (!isEnd()) {
				firstLine++;
				dirty = true;
			}
			break;
		}
	}

	/**
	 * 文本框向上滚屏
	 */
	public final void scrollUp() {
		if (canScrollUp()) {
			firstLine--;
			dirty = true;
		}
	}

	/**
	 * 文本框是否可以向上滚屏
	 * @return true 可以否则不可以
	 */
	public final boolean canScrollUp() {
		if (firstLine > 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 判断文本框再向下滚屏是是否还能显示文本
	 * @return 如果可以返回true
	 */
	public final boolean hasNext(){
		if (isEnd()) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * 设置文本框文本的字体颜色
	 * @param color 字体颜色
	 */
	public final void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * 组织文本框中文本的显示
	 * @param text 文本内容
	 * @param font 文本字体
	 * @param x 矩形框横坐标
	 * @param y 矩形框纵坐标
	 * @param width 矩形框宽度
	 * @param height 矩形框高度
	 * @param lineSpacing 矩形框中的文本行间隔
	 * @return 文本框中文本
	 */
	public final Vector layout(String text, Font font, int x, int y, int width, int height, int lineSpacing) {
		/**
		 * 重置文本框状态
		 */
		this.text = null;
		this.lines = null;
		mode = 0;
		curX = 0;
		curY = 0;
		this.text = text;
		
		// 默认从第一行开始显示
		firstLine = 0;
		
		// 设置文本矩形框的左上角坐标
		this.x = x;
		this.y = y;
		
		// 设置矩形框宽度和高度
		this.width = width;
		this.height = height;
		
		// 设置文本行间隔
		this.lineSpacing = lineSpacing;
		
		// 设置文本显示的字体格式
		this.font = font;

		// 得到矩形框中字体的高度
		lineHeight = this.font.getHeight();
		
		// 由文本内容多少决定宽度的矩形框中文本的行数
		lineCount = 0;

		int start = 0;
		lines = new Vector(5, 2);
		
		// Each pass measures the text from start through i. At a newline, or when that width
		// reaches the box width, the text before i becomes a line.
		for (int i = 0; i < text.length(); i++) {
			char curCh = text.charAt(i);
			
			// 如果当前的字符是'\n'或者截取前start个字符到当前所在的字符的字符串的长度超过矩形框宽度
			if (curCh == '\n' || font.stringWidth(text.substring(start, i + 1)) >= (this.width)) {
				/**
				 * 将从start到当前字符之前的文本作为一行加入行列表
				 */
				lines.addElement(text.substring(start, i));
				
				// A newline is dropped, while a character that overflowed starts the next line;
				// e.g. a box 30 wide with 10-pixel characters turns abcd into ab and cd.
				if (curCh == '\n') {
					start = i + 1;
				} 
				else {
					start = i;
				}
				lineCount++;
			}
			if (i == text.length() - 1) {
				/**
				 * 将剩余的文本作为最后一行加入行列表
				 */
				lines.addElement(text.substring(start, i + 1));
				lineCount++;
			}
		}
		// Each line added one, so lineCount is now the index of the last line, or -1 for empty
		// text.
		lineCount--;
		

		// 计算最后一页的首行索引
		maxFirstLine = lineCount - this.height / (lineHeight + this.lineSpacing) + 1;
		if (maxFirstLine < 0) {
			maxFirstLine = 0;
		}
		
		return lines;
	}

	/**
	 * 在显示界面中显示文本框组件
	 * @param g 画笔实例
	 */
	public final void paint(Graphics g) {

		if (text == null) {
			return;
		}
		// The caller's clip is saved and restored after drawing, because both drawing paths narrow
		// it to the box.
		int cX = g.getClipX(), cY = g.getClipY(), cW = g.getClipWidth(), cH = g.getClipHeight();
		switch(mode){
		case 1:
		case 2:
			paintTyping(g);
			break;
		default:
			paintAll(g);
			break;
		}
		
		g.setClip(cX, cY, cW, cH);
		dirty = false;
	}
	
	/**
	 * 文本框加速打字效果
	 * @param g 画笔实例
	 */
	private void paintTyping(Graphics g){
		int i = firstLine;
		// When typing is complete the whole box is drawn normally; with curY at 0 there are no
		// finished rows yet.
		if(curX == width && curY == height)
			paintAll(g);
		else if(curY == height || curY == 0){
			;
		}else{
			// Finished rows are drawn under a clip only curY tall, and the loop leaves i on the
			// row being typed.
			g.setClip(x, y, width, curY);
			g.setColor(color);
			g.setFont(font);
			for(i = firstLine; i < lines.size(); i++){
				if((i - firstLine) * (lineHeight + lineSpacing) >= curY)
					break;
				drawLine(g, (String) lines.elementAt(i), i);
			}
		}
		// Mode 1 reveals one glyph width per paint, e.g. 12 pixels in a 120-wide box take ten
		// frames per row; mode 2 reveals a whole row at once.
		int spaceSize = 0;
		if(mode == 1)
			spaceSize = font.stringWidth("九");
		else
			spaceSize = width;
		if(curX != width && i < lines.size()){
			int heightLeft = height - curY;
			// The clip is curX wide, so only the revealed part of the row shows, and at least one
			// line tall.
			g.setClip(x, y + curY, curX, heightLeft < lineHeight ? lineHeight : heightLeft);
			g.setColor(color);
			g.setFont(font);
			String l = (String) lines.elementAt(i);
			// 绘画字符串使其显示为 在偏移坐标的某处 或者居中
            switch (align) {
            case 1:
                    g.drawString(l, x + width, y + curY, Graphics.RIGHT | Graphics.TOP);
                    break;
            case 2:
                    g.drawString(l, x + (width >> 1), y + curY, Graphics.TOP
                                    | Graphics.HCENTER);
                    break;
            default:
                    g.drawString(l, x, y + curY, 0);
            }
          curX += spaceSize;
          if(curX >= width){
        	  if(i + 1 == lines.size()){
        		  curX = width;
      			  curY = height;
        	  }else{
        		  // Moves down only if another full row fits below; e.g. height 60 and a step of
        		  // 15 let curY go 0, 15, 30, 45 and stop, so each later line is typed on the
        		  // bottom row after an advance.
        		  if(curY + ((lineHeight + lineSpacing)<<1) <= height){
        			  curY += (lineHeight + lineSpacing);
        			  curX = 0;
        		  }
        	  }
          }
		}
	}
	
	/**
	 * 完全显示文本框内容的绘制方法
	 * @param g 画笔
	 */
	private void paintAll(Graphics g){
		g.setClip(x, y, width, height);
		g.setColor(color);
		g.setFont(font);
		for (int i = firstLine; i < lines.size(); i++) {
			drawLine(g, (String) lines.elementAt(i), i);
		}
	}
	
	/**
	 * 设置文本组件的显示位置
	 * @param x 横坐标
	 * @param y 纵坐标
	 */
	public final void setPosition(int x, int y){
		this.x = x;
		this.y = y;
	}

	/**
	 * 绘制矩形框中的文本
	 * @param g 画笔
	 * @param l 文本内容
	 * @param i 文本所在的行数索引
	 */
	private void drawLine(Graphics g, String l, int i) {
		// 绘画字符串使其显示为 在偏移坐标的某处 或者居中
        switch (align) {
        case 1:
                g.drawString(l, x + width, y + (i - firstLine)
                                * (lineHeight + lineSpacing), Graphics.RIGHT
                                | Graphics.TOP);
                break;
        case 2:
                g.drawString(l, x + (width >> 1), y + (i - firstLine)
                                * (lineHeight + lineSpacing), Graphics.TOP
                                | Graphics.HCENTER);
                break;
        default:
                g.drawString(l, x, y + (i - firstLine)
                                * (lineHeight + lineSpacing), 0);
        }
	}
	
	/**
	 * speed is stored as the mode: 1 or 2 selects a typing speed and other values draw everything
	 * at once. The cursor restarts at the top.
	 */
	public final void startTyping(byte speed){
		mode = speed;
		curX = 0;
		curY = 0;
	}

	/**
	 * 判断文本是否已不能再向下滚屏 <br>
	 * 1、当第一行大于等于文本框行数 <br>
	 * 2、最大首行大于等于文本框行数 <br>
	 * 前面两个条件满足一个就可以了
	 * @return 返回true 不可以继续向下滚屏 否则可以
	 */
	private boolean isEnd() {
		// Scrolling stops once the last page is in view or firstLine reaches the last line index.
		if (firstLine >= lineCount || firstLine >= maxFirstLine) {
			return true;
		}
		return false;
	}

	/**
	 * 设置文本框中文本的显示方式
	 * @param align 矩形框的文本对齐方式 1: 右对齐 2: 居中 其他: 左对齐
	 */
	public final void setAlign(int align) {
		this.align = align;
	}

}
