/* Stand-in for the Moga gamepad SDK: a change of one of the pad's states. */
package com.bda.controller;

public class StateEvent {
	private final int state;
	private final int action;

	public StateEvent(int state, int action) {
		this.state = state;
		this.action = action;
	}

	public int getState() {
		return state;
	}

	public int getAction() {
		return action;
	}
}
