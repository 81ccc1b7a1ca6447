/*
 * Plays gomoku in GameScreen3, whose board camera is checked at zoom 1.5 over a 1080 by 1586 world
 * and starts on Hard through menu button 2. The tests cover the computer's answer to a tap, a
 * five-in-a-row win with its highlighted cells, counter, sound and drawn line, a new game with
 * sides swapped, how often the interstitial is asked for after computer wins, and pinch and fling
 * gestures that move the camera but place no stone. Gestures are built as multi-pointer
 * MotionEvents with the clock moved 10 ms before each.
 */
package com.blogspot.lanverio.tictactoe15x15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GomokuTest {
    static final float W = 1080, H = 1586;

    Device device = new Device();
    GameScreen3 scene;
    Board2 board;

    /**
     * Main menu difficulty button, then the start button of the mark choice.
     */
    private void start(int difficulty) {
        device.tapMenuButton(difficulty);
        // The start button sits at x 270 and 0.73 of the height less 400 in the 540 by 793 world
        // of the mark choice.
        device.tap(540, 793, 270, 793 * 0.73f - 400);
        scene = (GameScreen3) device.scene();
        board = Device.field(scene, "board");
    }

    private void tapCell(int index) {
        Cell cell = board.cells.get(index);
        // Cells are tapped through the board camera at zoom 1.5.
        device.tap(W, H, 1.5f, cell.position.x, cell.position.y);
    }

    private String marks() {
        StringBuilder marks = new StringBuilder();
        // Only placed stones are listed, each as its index, mark and a space.
        for (Cell cell : board.cells) if (cell.mark != ' ') marks.append(cell.index).append(cell.mark).append(' ');
        return marks.toString();
    }

    /**
     * Scattered stones that never block, so Hard's computer makes five (cells 15 to 19).
     */
    private void loseAGame() {
        // Forty frames after each stone give the computer time to answer.
        for (int index : new int[]{32, 182, 42, 192, 64}) {
            tapCell(index);
            device.frames(40);
        }
        assertEquals(GomokuBoard.GameResult.WIN, Device.field(scene, "outcome"));
    }

    private void fingers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Moving the clock 10 ms gives each event a later time than the one before.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        long now = SystemClock.uptimeMillis();
        // Arguments after the coordinates: meta state 0, button state 0, precision 1 on both axes,
        // device 0, edge flags 0, touchscreen source and flags 0.
        device.activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void tapPlacesAStoneAndTheComputerAnswers() {
        start(2);
        tapCell(32);
        // The tap on 42 comes before the computer has answered 32, so it is dropped and the
        // computer's stone lands on 16.
        tapCell(42);
        device.frames(40);
        assertEquals("16o 32x ", marks());
        // A tap on an occupied cell places nothing.
        tapCell(32);
        device.frames(40);
        assertEquals("16o 32x ", marks());
    }

    @Test
    public void fiveInARowWinsIsCountedAndANewGameSwapsSides() {
        start(2);
        int[] played = {0};
        // Assets.soundPoke is a FloatListener, so a lambda that counts calls can replace it.
        Assets.soundPoke = volume -> played[0]++;
        loseAGame();
        int highlighted = 0;
        for (Cell cell : board.cells) if (cell.highlighted) highlighted++;
        assertEquals(5, highlighted);
        assertTrue(board.cells.get(19).highlighted);
        device.frames(30);
        assertEquals("1", Device.field(scene, "playerWinsText"));
        assertEquals(1, played[0]);
        // The win line runs along the five cells, centred on the middle one.
        SpriteBatch batch = new SpriteBatch(device.activity.glHolder, 300);
        batch.begin(Assets.itemsSheet);
        board.drawBoard(batch);
        // The last sprite is the win line; its 16 floats hold four vertices of four floats each,
        // with x and y first.
        float[] line = Arrays.copyOfRange(batch.vertices, (batch.spriteCount - 1) * 16, batch.spriteCount * 16);
        Vector2 first = board.cells.get(15).position, middle = board.cells.get(17).position;
        // The midpoint of the first and third vertices lands on cell 17, the middle of cells 15 to
        // 19.
        assertEquals(middle.x, (line[0] + line[8]) / 2, 0.5);
        assertEquals(middle.y, (line[1] + line[9]) / 2, 0.5);
        float dx = line[4] - line[0], dy = line[5] - line[1];
        // The first edge is at least 750 units long, and its cross product with the way from cell
        // 15 to cell 17 is about zero, so it runs along the row.
        assertTrue(Math.hypot(dx, dy) >= 750);
        assertEquals(0, dx * (middle.y - first.y) - dy * (middle.x - first.x), 1);
        device.frames(60);
        device.tap(W, H, 540, 380);
        device.frames(20);
        // Sides swap, so the computer opens as x on cell 112, the centre of the 15 by 15 board (7
        // × 15 + 7).
        assertEquals("112x ", marks());
    }

    @Test
    public void afterAComputerWinTheInterstitialIsAskedForAtMostThreeTimes() {
        start(2);
        loseAGame();
        device.frames(30);
        // The ad check is pending 30 frames after the win and clears by 90 frames, and nothing is
        // shown while no ad has loaded.
        assertTrue(Device.field(scene, "adPending"));
        device.frames(60);
        assertFalse(Device.field(scene, "adPending"));
        assertEquals(0, device.activity.adController.timesShown());

        device.tap(W, H, 540, 380);
        device.frames(20);
        // With an ad loaded, the next loss shows it once.
        device.activity.adController.onAdLoaded();
        loseAGame();
        device.frames(90);
        assertEquals(1, device.activity.adController.timesShown());

        // While the UI thread is busy, frames past 0.8 s post one check, not one each.
        device.tap(W, H, 540, 380);
        device.frames(20);
        loseAGame();
        // Frames run on a thread of their own while posted work waits on the main thread;
        // releasing it and loading an ad brings the count to exactly two.
        device.uiBusy = true;
        device.frames(100);
        device.uiBusy = false;
        device.frames(1);
        device.activity.adController.onAdLoaded();
        device.frames(5);
        assertEquals(2, device.activity.adController.timesShown());
    }

    @Test
    public void twoFingersZoomNoFurtherThanTwoAndPlaceNothing() {
        start(2);
        fingers(MotionEvent.ACTION_DOWN, 100, 200);
        // Pointer index 1 goes in the action's index bits, which start at bit 8.
        fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100, 200, 200, 300);
        device.frames(1);
        // The second finger moves from (200, 300) to (110, 210), so the fingers close in, and zoom
        // stops at exactly 2.
        fingers(MotionEvent.ACTION_MOVE, 100, 200, 110, 210);
        device.frames(1);
        fingers(MotionEvent.ACTION_POINTER_UP | 1 << 8, 100, 200, 110, 210);
        fingers(MotionEvent.ACTION_UP, 100, 200);
        device.frames(40);
        assertEquals(2, Device.<Camera>field(scene, "boardCamera").zoom, 0);
        assertEquals("", marks());
    }

    @Test
    public void aFlingScrollsWithoutPlacingAndTheBoardIsPulledBack() {
        start(2);
        Camera camera = Device.field(scene, "boardCamera");
        fingers(MotionEvent.ACTION_DOWN, 100, 235);
        // Each move goes 40 pixels right 10 ms after the last, and the camera moves left of 540.
        for (int x = 140; x <= 260; x += 40) fingers(MotionEvent.ACTION_MOVE, x, 235);
        fingers(MotionEvent.ACTION_UP, 260, 235);
        device.frames(40);
        assertTrue(camera.position.x < 540);
        assertEquals("", marks());

        // From far outside the board, one frame pulls the camera back 15 units, to 2985.
        camera.position.x = 3000;
        device.frames(1);
        assertEquals(2985, camera.position.x, 0);
    }
}
