package com.pelritec.game.interf;

public interface SGExitCallbackInf {
	/** the channel has no exit view of its own: the game shows its own */
	void onNo3rdExiterProvide();

	/**
	 * Called when the game is to close after the exit.
	 */
	void onExit();
}
