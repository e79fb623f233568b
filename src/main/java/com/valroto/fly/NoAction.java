/*
 * A Task whose constructor and execute both do nothing.
 */
package com.valroto.fly;

import unnamed.Task;

class NoAction implements Task {
	
	NoAction(GameScreen screen){
		
	}
	
	public final void execute() {
		
	}
}
