package com.blogspot.lanverio.tictactoe15x15;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game screen for a two-player network match.
 */
public class GameScreen2 extends Scene2 implements Button.ButtonListener, Board.BoardListener, GameActivity.ActivityCallbacks {

    /**
     * Result of checkWinner: Xs or Os for a completed line, DRAW for a full board with no line,
     * UNFINISHED otherwise.
     */
    private static enum Outcome {
        Xs,
        Os,
        DRAW,
        UNFINISHED
    }

    private GameActivity activity;

    // Common vars

    /**
     * The basic playing field object.
     */
    private Board board = null;

    /**
     * List of all common game controls.
     */
    private List<Button> buttons = new ArrayList<Button>();

    /**
     * Screen state: 0 and 1 are the start handshake, 2 is play, and 3 is the end of a game; update
     * and render switch on it.
     */
    private int phase;

    /**
     * A value showing whether game is connected to opponent and ready to play.
     */
    private boolean remoteReady = true;

    /**
     * A value showing whether the local player may make the next move.
     */
    private boolean myTurn;

    /**
     * Symbol belonging to phone, allowed to make moves.
     */
    private char player;

    /**
     * Number of games won on this device.
     */
    private int wins;
    /**
     * Counter texts are rebuilt only when a game ends (animation event 2), so the HUD draws them
     * without building strings every frame.
     */
    private String winsText = "" + wins;

    /**
     * Number of games not won on this device.
     */
    private int losses;
    private String lossesText = "" + losses;

    /**
     * Contents of the game board cells.
     */
    private char[] cells = new char[9];

    /**
     * checkWinner sets this; resetBoard puts it back to UNFINISHED.
     */
    private Outcome result = Outcome.UNFINISHED;

    /**
     * Showing whether the local player has won the current game.
     */
    private boolean localWon;

    // Network vars

    /**
     * Random number exchanged with the opponent to decide who plays X.
     */
    private int seed;

    /**
     * Text form of the current seed.
     */
    private String seedText = "";

    /**
     * Instance of {@link Random} used to generate new seeds.
     */
    Random random = new Random();

    // Other vars

    private float elapsed;

    /**
     * Set false by placeMark and resetBoard, and set true again by board animation events 0 and 1,
     * so no move can be made while a mark is animating.
     */
    private boolean touchEnabled;

    // Constants

    /**
     * Start-of-the-game action. When all settings are ready, each of two devices send this one of them may do its first move.
     */
    final int startTurn = 0;

    final int timeoutMs = 400;

    int pendingAction = 0;

    private Camera viewport;
    private Vector2 transform;
    private SpriteBatch spriteBatch;

    GameScreen2(GameEngine game) {
        super(game);
        this.activity = gameActivity;
        activity.callbacks = this;
        // Touch points and drawing use a fixed 540x960 virtual screen.
        viewport = new Camera(glHolder, 540, 960);
        transform = new Vector2();
        spriteBatch = new SpriteBatch(glHolder, 6000);

        // Create the game controls
        buttons.add(new Button(270, 190, 256 + 128, 128, 18, this)); // New Game

        // The game area
        this.board = new Board(270, 480, this);

        // Start in IDLE mode
        phase = 0;

        // A basic identification number used to perform a random draw
        seed = random.nextInt();
        // Not used after this line: seed is redrawn in handleMessage without updating seedText.
        seedText = "" + seed;

        result = Outcome.UNFINISHED;

        // game starts with no cells selected
        for (int i = 0; i < cells.length; i++)
            cells[i] = ' ';
    }

    /**
     * Marks both the model and the board, then blocks touch until the board reports the mark
     * through animation event 1.
     */
    private void placeMark(int index, char playerSymbol) {
        cells[index] = playerSymbol;
        board.setCellMark(index, playerSymbol);
        touchEnabled = false;
    }

    private void handleMessage(String message) {
        if (message == null)
            return;
        // Expected form is "action;value;extra". Runs of ';' count as one separator, so "2;;4;x"
        // reads as action 2, value 4.
        String[] msg = message.split("[;]+");
        if (msg.length < 2)
            return;

        int inAction;
        int value;
        try {
            inAction = Integer.parseInt(msg[0]);
            value = Integer.parseInt(msg[1]);
        } catch (NumberFormatException e) {
            // Malformed numbers drop the message.
            return;
        }

        // When connection is established:
        // 1. One of two players has to take the char 'x', and the second one - 'o'.
        // 2. Sync between two clients is required.
        // The player with the bigger seed takes 'x' and moves first. An offer resent before the
        // other side began play can arrive late; from phase 2 on it is ignored.
        if (inAction == startTurn && phase < 2) {
                // Equal seeds cannot decide X. This device draws a new seed and offers it again,
                // and the exchange repeats until the seeds differ.
                if (seed == value) {
                    // Generate new seed and resend request
                    seed = random.nextInt();
                    activity.sendMessage("0;" + seed + ";0");
                    return;
                }

                // Both sides make the same comparison from opposite ends, so exactly one takes
                // 'x'. For example, local 7 against remote -2 gives this device 'x' and the first
                // move.
                if (seed < value) {
                    myTurn = false;
                    player = 'o';
                } else {
                    myTurn = true;
                    player = 'x';
                }
                phase = 1;

                // Tells the opponent that sides are chosen. An opponent still in phase 1 answers
                // with the same message and moves to play.
                activity.sendMessage("1;0;0");
        }

        if (inAction == 1 && phase == 1) {
            // Acknowledge the opponent and start playing
            activity.sendMessage("1;0;0");
            phase = 2;
        }

        // Message with implied 2nd param is a message with a regular move
        if (inAction == 2) {
            // A move needs a third field holding the mark, and its cell index must fall within
            // 0..8.
            if (msg.length < 3 || value < 0 || value >= cells.length)
                return;
            String description = msg[2];
            if (description.isEmpty())
                return;
            char mark = description.charAt(0);
            if (mark != 'x' && mark != 'o')
                return;
            placeMark(value, mark);

            if (inAction == 3)
                resetBoard();
        }

        if (inAction == 3) {
            resetBoard();
        }
    }

    private void updatePlaying(float deltaTime) {
        List<Renderer.RenderEntry> list = game.getRenderer().getEntries();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Renderer.RenderEntry e = list.get(i);

            this.transform.set(e.x, e.y);
            this.viewport.touchToWorld(transform);

            board.updateCells(transform, e.action);
        }
    }

    private void saveResult() {
        // Each record is "opponentId;wins;losses". Any record with this id is removed before the new
        // one is added, so each player keeps one line.
        if (GameSettings.savedDevices != null) {
            for (String record : GameSettings.savedDevices) {
                String[] vals = record.split("[;]+");
                if (vals[0].equals(String.valueOf(activity.opponentId))) {
                    GameSettings.savedDevices.remove(record);
                    // Stops the loop right after the removal. Going on iterating a HashSet changed
                    // this way would throw ConcurrentModificationException.
                    break;
                }
            }

            GameSettings.savedDevices.add(activity.opponentId + ";" + wins + ";" + losses);
        } else {
            GameSettings.savedDevices = new HashSet<String>();
            GameSettings.savedDevices.add(activity.opponentId + ";" + wins + ";" + losses);
        }
        GameSettings.savePreferences(activity);
    }

    private void renderEnd(float deltaTime) {
        spriteBatch.begin(Assets.itemsSheet);
        drawButtons();
        drawBoard();
        drawHud();
        spriteBatch.flush();
    }

    private Outcome checkWinner() {
        int[][] winningCombinations = new int[][] {
                new int[] { 0, 1, 2 },
                new int[] { 3, 4, 5 },
                new int[] { 6, 7, 8 },

                new int[] { 0, 3, 6 },
                new int[] { 1, 4, 7 },
                new int[] { 2, 5, 8 },

                new int[] { 0, 4, 8 },
                new int[] { 2, 4, 6 },
        };

        for (int i = 0; i < winningCombinations.length; i++) {
            if (cells[winningCombinations[i][0]] == cells[winningCombinations[i][1]] &&
                cells[winningCombinations[i][0]] == cells[winningCombinations[i][2]] && cells[winningCombinations[i][0]] != ' ') {
                if (cells[winningCombinations[i][0]] == 'x')
                    return Outcome.Xs;
                else
                    return Outcome.Os;
            }
        }

        // Starts at -1, so -1 after the loop means no empty cell. One empty cell gives 0 and the
        // game is UNFINISHED.
        int cnt = -1;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == ' ')
                cnt++;
        }

        // Lines are checked first, so a full board that has a completed line counts as a win, not
        // a draw.
        if (cnt == -1)
            return Outcome.DRAW;

        return Outcome.UNFINISHED;
    }

    private void updateOutcome() {
        localWon = false;
        result = checkWinner();

        // The turn passes only while the game goes on. A finished game keeps myTurn until
        // resetBoard sets it.
        if (result == Outcome.UNFINISHED) {
            myTurn = !myTurn;
        }

        if (result == Outcome.DRAW)
            phase = 3;

        if (result == Outcome.Xs) {
            if (player == 'x') {
                localWon = true;
            }
            phase = 3;
            board.startWinAnimation();
        }
        if (result == Outcome.Os) {
            if (player == 'o') {
                localWon = true;
            }
            phase = 3;
            board.startWinAnimation();
        }
    }

    private void updateEnd() {
        List<Renderer.RenderEntry> list = game.getRenderer().getEntries();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Renderer.RenderEntry e = list.get(i);

            this.transform.set(e.x, e.y);
            this.viewport.touchToWorld(transform);

            for (Button button : buttons) {
                button.handleTouch(transform, e.action);
            }
        }
    }

    private void resetBoard() {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = ' ';
        }
        // Symbols swap each new game, so the first move goes to each device in turn. Both devices
        // run this (one from the button, one from action 3), so they stay opposite.
        if (player == 'x') {
            player = 'o';
            myTurn = false;
        } else {
            player = 'x';
            myTurn = true;
        }
        board.reset();
        phase = 2;
        result = Outcome.UNFINISHED;
        touchEnabled = false;
    }

    private void drawHud() {
        spriteBatch.drawRegion(100, 910, 64 * 2, 64, Assets.lossLabel);
        Assets.fontLarge.drawText(spriteBatch, winsText, 180, 910);
        spriteBatch.drawRegion(100, 870, 64 * 2, 32, Assets.scoreBackground);
        // Red marks 'x' and blue marks 'o'. Wins show this device's colour and losses show the
        // opponent's.
        if (player == 'x')
            spriteBatch.drawRegion(164, 866, 32, 32, Assets.xMark);
        else
            spriteBatch.drawRegion(164, 866, 32, 32, Assets.oMark);


        spriteBatch.drawRegion(100 + 138 * 2, 910, 64 * 2, 64, Assets.friendLabel);
        Assets.fontLarge.drawText(spriteBatch, lossesText, 100 + 138 * 2 + 96, 910);
        spriteBatch.drawRegion(100 + 138 * 2, 870, 64 * 2, 32, Assets.scoreBackground);
        if (player == 'x')
            spriteBatch.drawRegion(100 + 138 * 2 + 64, 866, 32, 32, Assets.oMark);
        else
            spriteBatch.drawRegion(100 + 138 * 2 + 64, 866, 32, 32, Assets.xMark);

        if (phase == 2 && result == Outcome.UNFINISHED) {
            spriteBatch.drawRegion(270, 750, 256, 64, Assets.turnLabel);
            // Shows the colour of the side to move: red whenever X is to move, from either
            // device's view.
            if (player == 'x') {
                if (!myTurn)
                    spriteBatch.drawRegion(418, 750, 64, 64, Assets.oMark);
                else
                    spriteBatch.drawRegion(418, 750, 64, 64, Assets.xMark);
            } else {
                if (!myTurn)
                    spriteBatch.drawRegion(418, 750, 64, 64, Assets.xMark);
                else
                    spriteBatch.drawRegion(418, 750, 64, 64, Assets.oMark);
            }
        }

        if (result == Outcome.DRAW) {
            spriteBatch.drawRegion(270, 750, 256, 64, Assets.drawLabel);
        }

        if (result == Outcome.Xs) {
            spriteBatch.drawRegion(270, 750, 256, 64, Assets.winnerLabel);
            spriteBatch.drawRegion(430, 750, 64, 64, Assets.xMark);
        }

        if (result == Outcome.Os) {
            spriteBatch.drawRegion(270, 750, 256, 64, Assets.winnerLabel);
            spriteBatch.drawRegion(430, 750, 64, 64, Assets.oMark);
        }
    }

    private void drawButtons() {
        for (Button button : buttons) {
            button.draw(spriteBatch);
        }
    }

    private void drawBoard() {
        board.drawBoard(spriteBatch);
    }

    private void renderPlaying() {
        spriteBatch.begin(Assets.itemsSheet);
        drawHud();
        drawBoard();
        spriteBatch.flush();
    }

    @Override
    public void onEnter() {
        GameSettings.savePreferences(activity);
    }

    @Override
    public void update(float deltaTime) {
        if (!remoteReady) {
            // Player has disconnected prematurely
            game.setScene(new MenuScene(game));
            return;
        }

        switch (phase) {
            // Initial phase or waiting for response from second one
            case 0:
            case 1:
                elapsed += deltaTime;
                // While unanswered, the seed offer is sent again about once per second.
                if (elapsed > 1) {
                    activity.sendMessage("0;" + seed + ";0");
                    elapsed = 0;
                }
                break;

            // Main board is ready to play
            case 2:
                // Each render entry is projected into viewport coordinates before the board gets
                // it.
                updatePlaying(deltaTime);
                break;

            // The win/lose/draw animation
            case 3:
                // Only in phase 3 do the buttons get input, matching renderEnd, the only place
                // they are drawn.
                updateEnd();
                break;
        }
    }

    @Override
    public void onSignInState(int state) {
    }

    /**
     * Handles connection status changes and messages received from the opponent.
     */
    @Override
    public void onRoomUpdate(int type, int status, String data) {
        switch (type) {
            case 0: return;
            case 1: {
                switch (status) {
                    case 0:
                    case 1:
                        // Statuses 0 and 1 clear remoteReady, and update then returns to the menu.
                        remoteReady = false;
                        break;
                    case 2: return;
                    case 3:
                        remoteReady = true;
                        break;
                }
                return;
            }
            case 2:
                this.handleMessage(data);
                return;
            case 3:
            case 4:
                return;
        }
    }

    @Override
    public void onButtonClick(Button button) {
        switch (button.id) {
            case 18:
                resetBoard();
                // Resets here first, then sends action 3 so the opponent resets and swaps symbols
                // too.
                activity.sendMessage(3 + ";0;0");
                break;
        }
    }

    @Override
    public void onCellSelected(Cell cell) {
        // Moves need both the end of the last animation and this device's turn.
        if (touchEnabled && myTurn) {
            placeMark(cell.index, player);
            activity.sendMessage("2;" + cell.index + ";" + player);
        }
    }

    @Override
    public void onExit() {
        GameSettings.loadPreferences(activity);
    }

    @Override
    public void render(float deltaTime) {
        GL10 gl = glHolder.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Draw background
        this.viewport.apply();
        spriteBatch.begin(Assets.backgroundSheet);
        // The background is drawn before blending is enabled, so it covers the previous frame
        // opaquely.
        spriteBatch.drawRegion(270, 480, 540, 960, Assets.backgroundTiles[GameSettings.backgroundId]);
        spriteBatch.flush();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        switch (phase) {
            // Initial phase or waiting for response from second one
            case 0:
            case 1:
                break;

            // Main board is ready to play
            case 2:
                renderPlaying();
                break;

            // The win/lose/draw animation
            case 3:
                renderEnd(deltaTime);
                break;
        }
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onAnimationEvent(int animation) {
        switch (animation) {
            // Board animation finished
            case Board.EVENT_INTRO_FINISHED:
                touchEnabled = true;
                break;

            // A cell has been marked
            case Board.EVENT_MARK_SHOWN:
                touchEnabled = true;
                updateOutcome();
                break;

            // End-of-game animation finished
            case Board.EVENT_LINE_DRAWN:
                // A draw leaves localWon false, so it counts as a loss.
                if (localWon)
                    wins++;
                else
                    losses++;

                winsText = "" + wins;
                lossesText = "" + losses;

                // Results are saved only while the opponent is still connected.
                if (remoteReady)
                    saveResult();
                break;
        }
    }

    @Override
    public void onPause() {
        GameSettings.savePreferences(activity);
    }
}
