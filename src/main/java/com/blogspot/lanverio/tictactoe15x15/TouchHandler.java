/*
 * Turns Android touch events into pooled Renderer.RenderEntry records. onTouch, registered on the
 * given view, scales each pointer's position, tags it with an action code (0 down, 1 up or cancel,
 * 2 move) and appends it to pendingEvents. consumeEvents returns the previous batch's entries to
 * the pool, then hands the pending batch to the caller in the events list. Both methods lock on
 * this object, so touch delivery and consumption can happen on different threads.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.support.v4.view.VelocityTrackerCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchHandler implements TouchSource {

    /**
     * Last known state per pointer id, covering ids 0 to 19.
     */
    boolean[] pressed = new boolean[20];
    int[] pointerX = new int[20];
    int[] pointerY = new int[20];

    List<Renderer.RenderEntry> events = new ArrayList<Renderer.RenderEntry>();
    /**
     * Filled by onTouch and moved into events by consumeEvents.
     */
    List<Renderer.RenderEntry> pendingEvents = new ArrayList<Renderer.RenderEntry>();

    private VelocityTracker velocityTracker = null;
    ObjectPool<Renderer.RenderEntry> pool;

    float scaleX;
    float scaleY;

    public TouchHandler(View touchEventListenerView, float scaleX, float scaleY) {

        ObjectPool.Factory<Renderer.RenderEntry> factory = new ObjectPool.Factory<Renderer.RenderEntry>() {
            @Override
            public Renderer.RenderEntry create() {
                return new Renderer.RenderEntry();
            }
        };
        // Holds up to 100 free entries; any more are left to the garbage collector.
        this.pool = new ObjectPool<Renderer.RenderEntry>(factory, 100);

        touchEventListenerView.setOnTouchListener(this);
        // Scales convert view pixels to the consumer's units: a raw x of 540.7 with scaleX 2.0 is
        // stored as 1081.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public List<Renderer.RenderEntry> consumeEvents() {
        // The returned list is reused. Its entries go back to the pool on the next call, so the
        // caller has to finish with them before calling again. Old entries are released before
        // pending ones are copied in, so no entry is in both lists.
        synchronized (this) {
            int len = events.size();
            for (int i = 0; i < len; i++) {
                pool.release(events.get(i));
            }
            events.clear();
            events.addAll(pendingEvents);
            pendingEvents.clear();
            return events;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {

            Renderer.RenderEntry touchEvent;
            // For getAction 0x0105, the masks give action 5 (ACTION_POINTER_DOWN) and pointer
            // index 1; the shift of 8 moves the index bits down.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> 8;
            int pointerId = event.getPointerId(pointerIndex);
            int pointerCount;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // One tracker serves the whole gesture, and a later finger going down clears
                    // its history.
                    if (velocityTracker == null) {
                        // Retrieve a new VelocityTracker object to watch the
                        // velocity of a motion.
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        // Reset the velocity tracker back to its initial state.
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(event);

                    touchEvent = pool.acquire();

                    touchEvent.action = 0;
                    touchEvent.pointerId = pointerId;
                    // Positions are scaled and then truncated to int. Each is stored both in the
                    // entry and in the per-pointer arrays.
                    touchEvent.x = pointerX[pointerId] = (int) (event.getX(pointerIndex) * scaleX);
                    touchEvent.y = pointerY[pointerId] = (int) (event.getY(pointerIndex) * scaleY);
                    pressed[pointerId] = true;
                    pendingEvents.add(touchEvent);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchEvent = pool.acquire();
                    touchEvent.action = 1;
                    touchEvent.pointerId = pointerId;
                    touchEvent.x = pointerX[pointerId] = (int) (event.getX(pointerIndex) * scaleX);
                    touchEvent.y = pointerY[pointerId] = (int) (event.getY(pointerIndex) * scaleY);
                    pressed[pointerId] = false;
                    pendingEvents.add(touchEvent);
                    // Return a VelocityTracker object back to be re-used by others.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move event reports every active pointer, so one entry is queued per
                    // pointer.
                    pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        pointerIndex = i;
                        pointerId = event.getPointerId(pointerIndex);

                        touchEvent = pool.acquire();
                        touchEvent.action = 2;
                        touchEvent.pointerId = pointerId;
                        touchEvent.x = pointerX[pointerId] = (int) (event.getX(pointerIndex) * scaleX);
                        touchEvent.y = pointerY[pointerId] = (int) (event.getY(pointerIndex) * scaleY);

                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                            // Units of 1000 give pixels per second, which are then scaled like the
                            // positions.
                            velocityTracker.computeCurrentVelocity(1000);
                            touchEvent.velocityX = VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId) * scaleX;
                            touchEvent.velocityY = VelocityTrackerCompat.getYVelocity(velocityTracker, pointerId) * scaleY;
                        }
                        pendingEvents.add(touchEvent);
                    }
                    break;
            }
        }
        // Returning true claims the event; after a down, Android needs this for the view to keep
        // receiving the rest of the gesture.
        return true;
    }

}
