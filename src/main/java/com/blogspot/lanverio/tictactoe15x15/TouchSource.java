/*
 * A View touch listener that can also return its collected touch entries.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.view.View;

import java.util.List;

public interface TouchSource extends View.OnTouchListener {
    public List<Renderer.RenderEntry> consumeEvents();
}
