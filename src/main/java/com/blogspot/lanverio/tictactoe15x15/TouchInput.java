/*
 * Turns touches on a view into pooled RenderEntry objects and hands them over in batches. onTouch,
 * registered on the view in the constructor, fills an entry with an action code and scaled
 * coordinates and queues it in pendingEvents. consumeEvents first returns the previously
 * handed-out entries to the pool and then moves the pending entries into readyEvents, which it
 * returns. Both methods lock on this object, so a touch arriving during a hand-over waits for it
 * to finish.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchInput implements TouchSource {

    int touchX, touchY;
    boolean pressed;
    List<Renderer.RenderEntry> readyEvents;
    List<Renderer.RenderEntry> pendingEvents;
    /**
     * Pool limit of 100, passed to ObjectPool.
     */
    ObjectPool<Renderer.RenderEntry> pointPool;

    /**
     * Multiply raw view coordinates to get the coordinates stored in each entry.
     */
    float scaleX, scaleY;

    public TouchInput(View view, float scaleX, float scaleY) {

        readyEvents = new ArrayList<Renderer.RenderEntry>();
        pendingEvents = new ArrayList<Renderer.RenderEntry>();

        ObjectPool.Factory<Renderer.RenderEntry> factory = new ObjectPool.Factory<Renderer.RenderEntry>() {
            @Override
            public Renderer.RenderEntry create(){
                return new Renderer.RenderEntry();
            }
        };

        pointPool = new ObjectPool<Renderer.RenderEntry>(factory, 100);

        view.setOnTouchListener(this);
        this.scaleX = scaleX;
        this.scaleY = scaleY;

    }

    @Override
    public List<Renderer.RenderEntry> consumeEvents() {
        synchronized (this) {
            int len = readyEvents.size();
            // Entries from the last hand-over are recycled here, so a caller must not keep them
            // past its next call.
            for (int i = 0; i < len; i++)
                pointPool.release(readyEvents.get(i));
            readyEvents.clear();

            readyEvents.addAll(pendingEvents);
            pendingEvents.clear();

            // Returns the same list object on every call, emptied and refilled each time.
            return readyEvents;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            Renderer.RenderEntry touchEvent = pointPool.acquire();
            // Down maps to 0, up and cancel map to 1, move maps to 2; any other action leaves the
            // pooled entry's previous action value.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchEvent.action = 0;
                    pressed = true;
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchEvent.action = 1;
                    pressed = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    touchEvent.action = 2;
                    pressed = true;
            }

            // For example, a raw x of 540 with scaleX 0.5 gives 270; the int cast drops the
            // fraction.
            touchEvent.x = touchX = (int) (event.getX() * scaleX);
            touchEvent.y = touchY = (int) (event.getY() * scaleY);
            pendingEvents.add(touchEvent);
            // Returning true claims the event, so the view keeps sending the rest of the gesture
            // here.
            return true;
        }
    }
}
