package com.blogspot.lanverio.tictactoe15x15;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10StandIn;

/**
 * Plays the device for one GameActivity under Robolectric: the GL10 stand-in surface, the frames
 * of the GL thread, and touches at view pixels.
 */
class Device {
    static final GL10 GL = GL10StandIn.create();

    final ActivityController<GameActivity> controller;
    final GameActivity activity;
    /**
     * While set, frames run on a GL thread of their own and what they post to the main thread
     * waits, as on a device whose UI thread is slow to get to it.
     */
    boolean uiBusy;

    Device() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        activity.onSurfaceCreated(GL, null);
        activity.onSurfaceChanged(GL, activity.glHolder.getWidth(), activity.glHolder.getHeight());
        frames(1);
    }

    Scene scene() {
        return activity.getScene();
    }

    /**
     * Draws n frames, 1/60 s apart, with the main thread's messages between them.
     */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (uiBusy) {
                Thread glThread = new Thread(() -> activity.onDrawFrame(GL));
                glThread.start();
                try {
                    glThread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                continue;
            }
            shadowOf(Looper.getMainLooper()).idle();
            activity.onDrawFrame(GL);
        }
    }

    /**
     * Draws n frames on each device in turn, as two phones side by side would.
     */
    static void frames(int n, Device... devices) {
        for (int i = 0; i < n; i++) for (Device device : devices) device.frames(1);
    }

    /**
     * The marks of a 3x3 board, cell 0 first.
     */
    static String marks(Board board) {
        StringBuilder marks = new StringBuilder();
        for (Cell cell : board.cells) marks.append(cell.mark);
        return marks.toString();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Taps view pixel (x, y) and draws a frame.
     */
    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /**
     * Taps the main menu's button with this id.
     */
    void tapMenuButton(int id) {
        for (Button button : ((MainMenuScene) scene()).buttons)
            if (button.id == id) tap(1080, 1586, button.position.x, button.position.y);
    }

    /**
     * Taps the point (x, y) of a scene whose world is width by height units, y up.
     */
    void tap(float width, float height, float x, float y) {
        tap(width, height, 1, x, y);
    }

    /**
     * The same through a camera that looks at the world's centre with this zoom.
     */
    void tap(float width, float height, float zoom, float x, float y) {
        tap(((x - width / 2) / (width * zoom) + 0.5f) * activity.glHolder.getWidth(),
                (0.5f - (y - height / 2) / (height * zoom)) * activity.glHolder.getHeight());
    }

    /**
     * Reads a scene's private field, such as its camera.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for what the GL thread runs by itself, such as the scene's onPause.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }
}
