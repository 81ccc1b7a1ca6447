/*
 * Abstract screen that keeps the GameEngine it was built with. Subclasses supply the enter,
 * per-frame update, render, exit and pause handlers.
 */
package com.blogspot.lanverio.tictactoe15x15;

public abstract class Scene {

	protected final GameEngine game;
	
	public Scene(GameEngine game) {
		this.game = game;
	}
	
	public abstract void onEnter();
	public abstract void update(float deltaTime);
	public abstract void onExit();
    public abstract void render(float runTime);
    public abstract void onPause();
}
