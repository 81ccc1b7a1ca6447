/*
 * Base for scenes run by a GameActivity, caching it and its GL holder at construction.
 */
package com.blogspot.lanverio.tictactoe15x15;

public abstract class Scene2 extends Scene {
    protected final GameActivity gameActivity;
    protected final GlHolder glHolder;

    public Scene2(GameEngine engine) {
        super(engine);
        // Throws ClassCastException for any other kind of GameEngine.
        gameActivity = (GameActivity) engine;
        glHolder = gameActivity.getGlHolder();
    }
}
