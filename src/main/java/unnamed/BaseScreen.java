/*
 * Base class for game screens. Subclasses supply paintContent, onKey, update, setActive and
 * handleEvent, and this class adds an offscreen back buffer and a stack of Dialog commands.
 * addPrompt and addNotice push a dialog and show the newest one. While a dialog is current,
 * handleKey sends keys to it instead of onKey, and paint calls Dialog.drawDialog after the frame.
 * Popping a dialog shows the one beneath it, or none.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fly.StatusIcon;

public abstract class BaseScreen {
	
	private AudioConstants sound = null;
	
    /**
     * 当前游戏状态
     */
	protected byte state = -1;
	
	/**
	 * 游戏界面左右两个状态栏
	 */
	private StatusIcon hud = null;
	
	/**
	 * 当前命令
	 */
	private Dialog currentCommand = null;
	
	/**
	 * 唯一的应用程序界面实例
	 */
	protected Config config = Config.getInstance();
	
	/**
	 * 应用程序界面的显示宽度
	 */
	protected int width = config.getWidth();
	
	/**
	 * 应用程序界面的高度
	 */
	protected int height = config.getHeight();
	
	/**
	 * 屏幕上的文本组件
	 */
	protected TextBox textBox = new TextBox();
	
	/**
	 * 屏幕上的所有绘图操作
	 */
	private Graphics graphics;
	
	/**
	 * 界面上的动画后台显示贴图
	 */
	private Image backBuffer = null;
	
	private Image scratch = null;
	
	/**
	 * 待执行的命令的列表
	 */
	private Vector commands = new Vector(2);
	
	/**
	 * 向命令队列中加入一条提示命令
	 * @param task 要处理的任务
	 * @param title 任务的提示
	 * @param message 任务的内容
	 */
	public final void addPrompt(Task task, String title, String message){
		// Type 1 is a prompt that triggers on the 16416 key mask; type 0 in addNotice has both a
		// trigger key and a dismiss key.
		Dialog command = new Dialog(task, (byte) 1, title, message);
		commands.addElement(command);
		showCurrent();
	}
	
	/**
	 * 向提示命令队列中加入一条通知命令
	 * @param task 要处理的任务
	 * @param title 任务的提示
	 * @param message 任务的内容
	 */
	public final void addNotice(Task task, String title, String message){
		Dialog command;
		command = new Dialog(task, (byte) 0, title, message);
		commands.addElement(command);
		showCurrent();
	}
	
	/**
	 * 定义状态栏上的按钮事件处理方式
	 * @param buttons 触发的按钮属性
	 */
	public final void handleKey(int buttons){
		// While a dialog is showing it takes every key, and any key outside its masks is ignored.
		if(currentCommand != null){
			if(currentCommand.getType() == 1){
				if (GameUtil.hasFlag(buttons, 16416)) {
					currentCommand.trigger();
					popCommand();
					return;
				}
			}else if(currentCommand.getType() == 0){
				if(GameUtil.hasFlag(buttons, 32768)){
					currentCommand.trigger();
					popCommand();
					return;
				}
				// This key closes the notice without running its task.
				if(GameUtil.hasFlag(buttons, 65536)){
					popCommand();
				}
			}
			return;
		}
		onKey(buttons);
	}

    /**
     * 处理软键盘的按钮事件
     * @param buttons 按钮属性
     */
    public abstract void onKey(int buttons);
    
    /**
     * 显示提示栏
     *
     */
	private synchronized void showCurrent(){
		if(commands.size() > 0){
			// The last element is the top of the stack, so the newest dialog shows first.
			currentCommand =(Dialog) commands.elementAt(commands.size() - 1);
			currentCommand.show();
		}else{
			currentCommand = null;
		}
	}
	
	
	private synchronized void popCommand() {
		if (commands.size() > 0) {
			commands.removeElementAt(commands.size() - 1);
		}
		showCurrent();
	}
	
	public final void setHud(StatusIcon hud){
		this.hud = hud;
	}
	
	/**
	 * 在游戏界面上显示两个命令按钮
	 * @param g 游戏界面
	 * @param left 左soft key 的命令
	 * @param right 右soft key 的命令
	 */
	public final void drawButtons(Graphics g, byte left, byte right){
		byte leftIcon = left;
		byte rightIcon = right;
		// When Config reports swapped soft keys, the left and right icons trade places.
		if (Config.getInstance().getSoftKeysSwapped()) {
			byte temp = leftIcon;
			leftIcon = rightIcon;
			rightIcon = temp;
		}
		Image image = GameUtil.loadImage("/bt.png");
		// Icons sit half a bt.png width in from each side and half its height above the bottom,
		// e.g. a 40x30 image on a 240x320 screen puts them at (20, 305) and (220, 305).
		int w = image.getWidth() / 2;
		int h = image.getHeight() / 2;
		h = Config.getInstance().getHeight() - h;
		int deltaW = Config.getInstance().getWidth() - w;
		if(leftIcon != -1)
			StatusIcon.draw(g, leftIcon, w, h);
		if(rightIcon != -1)
			StatusIcon.draw(g, rightIcon, deltaW, h);
	}
	
	public final void paint(Graphics g){
		// Both buffers are created on the first paint, at the width and height read at
		// construction.
		if(backBuffer == null){
			backBuffer = Image.createImage(width, height);
			scratch = Image.createImage(width, height);
		}
		graphics = backBuffer.getGraphics();
		paintContent(graphics);
		GameUtil.drawImage(g, backBuffer, 0, 0, 0);
		// The dialog layer is drawn straight onto g after the buffered frame, so it is painted
		// last.
		if(currentCommand != null){
			drawHud(g);
			Dialog.drawDialog(g);
		}
		
	}
	
	/**
	 * 在后台画布中画出游戏的所有实体精灵
	 * @param g 后台画布
	 */
	public abstract void paintContent(Graphics g);
	
	public static Image loadImage(String name){
		// Names without a leading slash get one, so bu.png and /bu.png load the same resource.
		if(name.startsWith("/"))
			return GameUtil.loadImage(name);
		return GameUtil.loadImage("/" + name);
	}
	
	public final byte getState(){
		return state;
	}
	
	public final void drawHud(Graphics g){
		GameUtil.clearScreen(g, 0);
	}
	
	
	public abstract void update();
	
	public abstract void setActive(boolean isActive);
	/**
	 * 处理游戏事件
	 * @param eventType 事件类型
	 * @return 是否处理了事件
	 */
	public abstract boolean handleEvent(int eventType);
	
}
