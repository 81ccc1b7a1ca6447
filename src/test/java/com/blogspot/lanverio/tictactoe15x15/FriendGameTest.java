/*
 * Plays friend games in GameScene2 on a Device: button 3 of the main menu starts one, 120 frames
 * let the board's intro pass, cells are tapped at their world positions and the marks are read
 * back as a nine-character string. One test draws a Board directly and checks the order of its
 * animation events. Another sets Easy mode and plays games until a learning player's weights
 * change.
 */
package com.blogspot.lanverio.tictactoe15x15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendGameTest {
    static final float W = 540, H = 793; // GameScene2's world on the 320x470 view

    Device device = new Device();
    GameScene2 scene;
    Board board;

    private void startFriendGame() {
        device.tapMenuButton(3);
        scene = (GameScene2) device.scene();
        board = Device.field(scene, "board");
        // Two seconds at 60 frames per second pass before the first tap.
        device.frames(120);
    }

    private void tapCell(int index) {
        Cell cell = board.cells.get(index);
        device.tap(W, H, cell.position.x, cell.position.y);
    }

    private void play(int... cells) {
        for (int index : cells) {
            tapCell(index);
            // Twenty frames let each mark's animation end; a tap made before then is dropped.
            device.frames(20);
        }
    }

    private String marks() {
        return Device.marks(board);
    }

    @Test
    public void boardReportsItsIntroEachMarkAndTheWinLineOnce() {
        List<Integer> events = new ArrayList<>();
        Board board = new Board(270, 396, new Board.BoardListener() {
            public void onCellSelected(Cell cell) {
            }

            public void onAnimationEvent(int event) {
                events.add(event);
            }
        });
        SpriteBatch batch = new SpriteBatch(device.activity.glHolder, 100);
        for (int frame = 0; frame < 200; frame++) {
            if (frame == 120) board.setCellMark(4, 'o');
            if (frame == 150) board.startWinAnimation();
            batch.begin(Assets.itemsSheet);
            board.drawBoard(batch);
        }
        // Events 0, 1 and 2 each arrive once over 200 frames, in the order the intro, the mark at
        // frame 120 and the win animation at frame 150 happen.
        assertEquals(List.of(0, 1, 2), events);
        board.reset();
        for (int frame = 0; frame < 120; frame++) {
            batch.begin(Assets.itemsSheet);
            board.drawBoard(batch);
        }
        // After reset, 120 frames bring only a second 0.
        assertEquals(List.of(0, 1, 2, 0), events);
    }

    @Test
    public void friendsTakeTurnsXFirstAndALineOfThreeWinsThenNewGameClears() {
        startFriendGame();
        tapCell(0);
        // This tap comes one frame after the x at cell 0, while its mark still animates, so cell 1
        // stays empty.
        tapCell(1);
        device.frames(20);
        assertEquals("x        ", marks());
        // A tap on a cell that already holds a mark changes nothing.
        play(0);
        assertEquals("x        ", marks());
        // O plays 3 and 4 between x's 0, 1 and 2, so x completes the top row.
        play(3, 1, 4, 2);
        assertEquals("xxxoo    ", marks());
        device.frames(30);
        assertEquals(":1", Device.field(scene, "xWinsText"));
        // The new-game button sits at the world's centre x and 15% of its height.
        device.tap(W, H, 270, H * 0.15f);
        assertEquals("         ", marks());
    }

    @Test
    public void aFullBoardWithoutALineIsADraw() {
        startFriendGame();
        // X takes 0, 2, 3, 7, 8 and o takes 1, 4, 5, 6, which fills the board with no line of
        // three.
        play(0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertEquals("xoxxoooxx", marks());
        assertEquals(1, (int) Device.field(scene, "drawCount"));
    }

    @Test
    public void learningPlayersLoadTheirFilesAndLearnFromEachFinishedGame() {
        // Mode is set before the scene is built, so its players are created for Easy with empty
        // memory and nothing logged yet.
        device.activity.mode = GameActivity.Mode.Easy;
        device.activity.setScene(scene = new GameScene2(device.activity));
        board = Device.field(scene, "board");
        Object player = Device.field(scene, "playerX");
        Map<?, ?> memory = Device.field(player, "memory");
        assertTrue(memory.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("TTT").isEmpty());
        device.frames(120);
        // Up to 30 games, each tapping the first empty cell while phase is 0 and then starting a
        // new game.
        for (int game = 0; game < 30 && !learned(memory); game++) {
            for (int turn = 0; turn < 9 && (int) Device.field(scene, "phase") == 0; turn++) {
                int empty = marks().indexOf(' ');
                if (empty >= 0) tapCell(empty);
                device.frames(20);
            }
            device.tap(W, H, 270, H * 0.15f);
            device.frames(120);
        }
        assertTrue(learned(memory));
    }

    private static boolean learned(Map<?, ?> memory) {
        for (Object table : memory.values())
            for (int weight : Device.<int[]>field(table, "weights")) if (weight != 0 && weight != 100) return true;
        return false;
    }
}
