package com.blogspot.lanverio.tictactoe15x15;

import java.util.List;

/**
 * Hands the touches gathered since the last frame to the current scene.
 */
public class Renderer {

    /**
     * One touch: action 0 down, 1 up, 2 move, at view pixel x, y, with the finger's id and, for
     * moves, its velocity in pixels per second.
     */
    public static class RenderEntry {
        public int action;
        public int x, y;
        public int pointerId;
        public float velocityX, velocityY;
    }

    final TouchSource touchSource;

    public Renderer(TouchSource touchSource) {
        this.touchSource = touchSource;
    }

    /**
     * The list and its entries are reused on the next call, so read them before calling again.
     */
    public List<RenderEntry> getEntries() {
        return touchSource.consumeEvents();
    }
}
