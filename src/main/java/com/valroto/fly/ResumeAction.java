/*
 * A Task whose execute calls AppExit.exit; the screen is unused.
 */
package com.valroto.fly;

import unnamed.AppExit;
import unnamed.Task;

class ResumeAction implements Task {
	ResumeAction(GameScreen screen){
		
	}
	/**
	 * 退出程序
	 */
	public final void execute() {
		AppExit.exit();
	}

}
