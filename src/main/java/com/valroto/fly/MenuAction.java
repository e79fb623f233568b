package com.valroto.fly;

import unnamed.Task;

class MenuAction implements Task {
	/**
	 * game屏幕的实例
	 */
	private GameScreen game;
	
	/**
	 * 使用游戏屏幕实例来初始化
	 * @param game 游戏的实例
	 */
	MenuAction(GameScreen game){
		this.game = game;
	}
	/**
	 * 设置游戏状态
	 */
	public final void execute() {
		// Always passes state 3; throws NullPointerException if constructed with null game.
		this.game.setState((byte) 3);
	}

}
