/*
 * Runs a 3x3 tic-tac-toe round on an OpenGL scene, either against a learning computer player or
 * between two people on one device, and keeps scores, a seven-slot level meter and ad timing.
 * update dispatches on phase: in phase 0 touches go to the board, and when input is open and it is
 * the SmartPlayer's turn, that player moves. applyResult then checks the grid and either flips the
 * turn or ends the round with phase 1, rewarding or penalising the SmartPlayer's move history.
 * Board animation events reopen input and, once a winning line is drawn, adjust the counters and
 * the level meter. render draws the background, then the HUD and board, plus buttons in phase 1.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as listener for both its restart button and the board, so clicks and board events arrive
 * through onButtonClick, onCellSelected and onAnimationEvent.
 */
class GameScene2 extends Scene2 implements Button.ButtonListener, Board.BoardListener {
    // ---AI-OPPONENT---
    private final int maxWait = 100;
    /**
     * Total candidate slots that chooseMove spreads over the cells in proportion to their weights;
     * set per difficulty in the constructor.
     */
    private int sampleCount = 50;
    /**
     * Factor by which each earlier move's reward shrinks as SmartPlayer.reward walks back through
     * its history.
     */
    private double learnRate = 0.65; // Learning speed
    /**
     * Added to the SmartPlayer's last move when its mark wins, subtracted when the other mark
     * wins; draws give no reward.
     */
    private final int reward = 20; // Bonus unit
    /**
     * The live grid in row-major order (0 to 2 top row, as checkWinner's lines show), ' ' for
     * empty and 'x' or 'o' for marks.
     */
    private char[] cells = new char[9];

    private char turn; // 'x' or 'o'
    private Random random;
    private List<Object> pending;
    private int idleCount;
    private RandomPlayer randomOpponent;
    /**
     * The SmartPlayer the computer plays; with playMark 2, resetBoard swaps it between playerX and
     * playerO every round.
     */
    private SmartPlayer currentPlayer;
    private SmartPlayer playerX;
    private SmartPlayer playerO;
    // ---GAME-STATE---
    private int phase;
    private GameResult result = GameResult.UNFINISHED;
    private boolean initialized;
    /**
     * While true, drawHud slides the bottom banner in and holds it for about 60 frames before
     * releasing it.
     */
    private boolean bannerHold;
    /**
     * Opened by the board's intro and mark-shown events and closed by placeMove, so no second move
     * can land while a mark is still animating.
     */
    private boolean awaitingInput;

    /**
     * Set in applyResult when the winning mark is the SmartPlayer's own.
     */
    private boolean playerWon;
    /**
     * Set in applyResult when the winning mark is not the SmartPlayer's.
     */
    private boolean computerWon;

    /**
     * Failed ad checks since the buttons were hidden; written both here and from the UI thread.
     */
    private int adAttempts;
    private float idleTime;
    // Set while an ad check waits on the UI thread, so one is posted at a time.
    private volatile boolean adCheckPosted;
    private boolean paused;
    private boolean buttonsHidden;

    /**
     * X and O win counts shown as ":n" strings; they grow in applyResult and are never reset in
     * this scene.
     */
    private int xWins;
    private int oWins;
    private String oWinsText;
    private String xWinsText;

    private GameActivity activity;
    int screenHeight;
    private SpriteBatch spriteBatch;
    private Camera camera;
    private Vector2 touchPoint;

    TextureRegion pieceImage;
    TextureRegion emptyImage;
    /**
     * Fraction of the weighted candidate list that chooseMove adds again as uniformly picked empty
     * cells; larger means weaker play.
     */
    private float randomness;
    private boolean vsComputer;
    /**
     * The level meter, 0 to 7: it rises in advanceRound after a round the SmartPlayer lost and
     * falls after one it won.
     */
    int level;
    private String levelText;
    /**
     * Vertical positions of the two sliding banners; screenHeight + 64 keeps each just above the
     * visible area.
     */
    private int bottomBannerY;
    private int topBannerY;
    private StringBuilder scoreBuilder;
    private int holdFrames;
    /**
     * Set when the level meter fills; keeps the top banner shown, and the next resetBoard puts
     * level back to 0.
     */
    private boolean roundEnding;
    /**
     * Rounds the SmartPlayer lost, shown in the left panel of the HUD.
     */
    private int lossCount;
    private String lossText;
    /**
     * Rounds the SmartPlayer won, shown in the right panel of the HUD.
     */
    private int winCount;
    private String winText;
    private List<Button> buttons;
    private int drawCount;
    // Visual effects
    private TouchEffect effect;
    private Board board;
    /**
     * Set when an ad could not be shown or after a lost SmartPlayer round, cleared when an ad is
     * shown.
     */
    boolean adPending;
    private List<Button> extraButtons;

    final int startIndex;
    final int gridSize;
    int selectedIndex = 0;

    GameScene2(GameEngine host) {
        super(host);
        board = null;
        screenHeight = 960;
        activity = (GameActivity) game;
        this.xWins = 0;
        this.xWinsText = ":" + this.xWins;
        this.oWins = 0;
        this.oWinsText = ":" + this.oWins;
        this.buttons = new ArrayList<>();
        this.extraButtons = new ArrayList<>();
        this.levelText = "";
        this.pieceImage = Assets.star;
        this.emptyImage = Assets.starEmpty;
        this.adPending = false;
        this.lossText = "" + this.lossCount;
        this.awaitingInput = false;
        this.paused = false;
        this.randomness = 0.30f;
        this.level = 0;
        this.turn = 'x';
        this.vsComputer = true;
        this.winText = "" + this.winCount;
        this.drawCount = 0;
        this.random = new Random();
        this.pending = new ArrayList<>();
        this.idleCount = 0;
        this.playerWon = false;
        this.computerWon = false;
        this.result = GameResult.UNFINISHED;
        this.adAttempts = 0;
        this.bannerHold = false;
        this.roundEnding = false;

        this.idleTime = 0.00f;
        // banners and the touch effect start from the default height, before it is adapted to the screen
        this.topBannerY = this.screenHeight + 64;
        this.bottomBannerY = this.screenHeight + 64;
        this.scoreBuilder = new StringBuilder(256);
        this.initialized = false;
        this.buttonsHidden = false;
        this.holdFrames = 0;
        this.effect = new TouchEffect();

        this.startIndex = 0;
        this.gridSize = 400;
        // World width is fixed at 540 units, and the height follows the display's height-to-width
        // ratio, so the camera, banners and board layout all depend on this value.
        this.screenHeight = (int) (this.activity.displayHeight / this.activity.displayWidth * 540.0F);
        this.camera = new Camera(this.glHolder, 540.0F, this.screenHeight);
        this.touchPoint = new Vector2();
        this.spriteBatch = new SpriteBatch(this.glHolder, 6000);
        // The single scene button, id 18, centred at x 270 (half the 540-unit width);
        // onButtonClick maps it to resetBoard.
        this.buttons.add(new Button(270, screenHeight * 0.15f, 384, 128, 18, this));
        // Each difficulty sets how greedy the SmartPlayer is: Hard keeps only 0.05 of the
        // candidates as random picks, Easy 0.5. The meter level is restored from that mode's saved
        // count, and levelText shows how many wins the mode's stored list holds.
        if (this.activity.mode == GameActivity.Mode.Easy) {
            this.learnRate = 0.65f;
            this.sampleCount = 90;
            this.randomness = 0.5F;
            this.level = GameSettings.easyStars;
            this.levelText = GameSettings.winStars != null ? "" + GameSettings.winStars.size() : "0";
        }

        if (this.activity.mode == GameActivity.Mode.Medium) {
            this.learnRate = 0.65f;
            this.sampleCount = 40;
            this.randomness = 0.35f;
            this.level = GameSettings.mediumStars;
            this.pieceImage = Assets.ruby;
            this.emptyImage = Assets.rubyEmpty;
            this.levelText = GameSettings.winRuby != null ? "" + GameSettings.winRuby.size() : "0";
        }

        if (this.activity.mode == GameActivity.Mode.Hard) {
            this.learnRate = 0.65f;
            this.sampleCount = 90;
            this.randomness = 0.05f;
            this.level = GameSettings.hardStars;
            this.pieceImage = Assets.diamond;
            this.emptyImage = Assets.diamondEmpty;
            this.levelText = GameSettings.winDiamond != null ? "" + GameSettings.winDiamond.size() : "0";
        }

        if (this.activity.mode == GameActivity.Mode.Friend) {
            this.vsComputer = false;
        }

        // With playMark 2 both marks get a SmartPlayer and its own data file; currentPlayer ends
        // as playerO here, but resetBoard below flips it, so the first round uses playerX.
        if (GameSettings.playMark == 2) {
            this.currentPlayer = new SmartPlayer('x');
            this.loadSmartData('x');
            playerX = currentPlayer;
            this.currentPlayer = new SmartPlayer('o');
            this.loadSmartData('o');
            playerO = currentPlayer;
        }

        // loadSmartData fills currentPlayer.memory, so currentPlayer must be assigned before each
        // call.
        if (GameSettings.playMark == 0) {
            this.currentPlayer = new SmartPlayer('o');
            this.randomOpponent = new RandomPlayer('x');
            this.loadSmartData('o');
        }

        if (GameSettings.playMark == 1) {
            this.currentPlayer = new SmartPlayer('x');
            this.randomOpponent = new RandomPlayer('o');
            this.loadSmartData('x');
        }
        // The board must exist before resetBoard, which calls board.reset; initialized is set last
        // so placeMove, chooseMove and reward take their in-game paths only after setup.
        this.board = new Board(270, this.screenHeight / 2, this);
        this.resetBoard();
        this.initialized = true;
    }

    /**
     * Fills currentPlayer.memory from an asset file of big-endian ints, 18 per record. Any
     * exception is logged under "TTT"; if the file cannot be opened, memory stays empty and states
     * are learned from scratch through currentState.
     */
    private void loadSmartData(char mark) {
        try {
            InputStream file;
            if (mark == 'o') {
                file = activity.getApplicationContext().getAssets().open("smartplayer_o.dat");
            } else {
                file = activity.getApplicationContext().getAssets().open("smartplayer_x.dat");
            }
            Vector<Integer> ints = new Vector<>();
            DataInputStream input = new DataInputStream(file);
            // Reads whole ints until available() reports nothing left; all values are buffered
            // before any record is built.
            while (input.available() > 0) {
                int data = input.readInt();
                ints.add(data);
            }
            if (file != null) {
                file.close();
            }
            if (input != null) {
                input.close();
            }
            // each record holds 9 cell marks followed by 9 weights
            char[] cells = new char[9];
            int[] weights = new int[9];
            // The cells and weights arrays are reused for every record, which works because both
            // the BoardState and WeightTable constructors copy their input; a record cut short
            // throws from ints.get and stops loading, and records already stored are kept.
            for (int i = 0; i < ints.size(); ) {
                for (int u = 0; u < 9; u++) {
                    int tmp = ints.get(i);
                    cells[u] = (char) tmp;
                    i++;
                }
                for (int u = 0; u < 9; u++) {
                    weights[u] = ints.get(i);
                    i++;
                }
                currentPlayer.memory.put(new BoardState(cells), new WeightTable(weights));
            }
        } catch (Exception ex) {
            // Records stored before the failure stay in memory.
            Log.e("TTT", ex.toString(), ex);
        }
    }

    /**
     * After setup the grid gets turn while the board gets mark; callers keep them equal, since
     * updateInput moves only when turn equals the player's mark and onCellSelected passes turn.
     * Before setup only the grid is written.
     */
    private void placeMove(int position, char mark) {
        if (this.initialized) {
            this.cells[position] = this.turn;
            this.board.setCellMark(position, mark);
            // Input stays closed until the board reports EVENT_MARK_SHOWN through
            // onAnimationEvent.
            this.awaitingInput = false;
            return;
        }
        this.cells[position] = mark;
    }

    /**
     * Hands every pending touch to the board and the touch effect, then, outside Friend mode, lets
     * the SmartPlayer move once if input is open and turn equals its mark. Human moves arrive
     * separately through onCellSelected.
     */
    private void updateInput(float deltaTime) {
        List<Renderer.RenderEntry> entries = this.game.getRenderer().getEntries();
        int count = entries.size();
        int counter = 0;
        do {
            if (counter >= count) {
                // The computer's move waits for awaitingInput, so it is made only after the
                // previous mark's animation has finished.
                if (this.activity.mode != GameActivity.Mode.Friend) {
                    if (this.awaitingInput && this.turn == this.currentPlayer.mark) {
                        this.currentPlayer.takeTurn();
                        this.applyResult();
                        return;
                    }
                }
                return;
            }
            Renderer.RenderEntry entry = entries.get(counter);
            this.touchPoint.set(entry.x, entry.y);
            this.camera.touchToWorld(this.touchPoint);
            this.board.updateCells(this.touchPoint, entry.action);
            this.effect.trigger(this.touchPoint.x, this.touchPoint.y);
            counter++;
        } while (true);
    }

    /**
     * Called after a round the SmartPlayer lost. It raises the meter up to a cap of 7 and, against
     * the computer, adds one to the mode's stored wins. A full meter starts the ending and submits
     * the score; an even level hides the buttons, which starts the ad timing in update.
     */
    private void advanceRound() {
        if (this.level < 7) {
            this.level += 1;
            if (this.vsComputer) {
                Assets.playSound(Assets.soundCoins);
            }
        }
        if (this.vsComputer) {
            if (this.activity.mode == GameActivity.Mode.Easy) {
                this.levelText = "" + GameSettings.updateWinStars(1);
            }
            if (this.activity.mode == GameActivity.Mode.Medium) {
                this.levelText = "" + GameSettings.updateWinRuby(1);
            }
            if (this.activity.mode == GameActivity.Mode.Hard) {
                this.levelText = GameSettings.updateWinDiamond(1) + "";
            }
        }
        // At 7 the top banner slides in and the buttons hide; the score is sent on the UI thread
        // as the size of the current mode's stored list, and stays 0 in Friend mode.
        if (this.level == 7) {
            Assets.playSound(Assets.soundNextLevel);
            this.roundEnding = true;
            this.buttonsHidden = true;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int victories = 0;
                    if (GameScene2.this.activity.mode == GameActivity.Mode.Easy) {
                        victories = GameSettings.winStars.size();
                    }

                    if (GameScene2.this.activity.mode == GameActivity.Mode.Medium) {
                        victories = GameSettings.winRuby.size();
                    }

                    if (GameScene2.this.activity.mode == GameActivity.Mode.Hard) {
                        victories = GameSettings.winDiamond.size();
                    }
                    GameScene2.this.activity.submitScore(victories);
                }
            });
            this.bannerHold = false;
        }
        // For example, a level that rises from 1 to 2 hides the buttons, while 2 to 3 does not.
        if (this.level % 2 == 0) {
            this.buttonsHidden = true;
        }
    }

    private void renderEnd(float deltaTime) {
        this.drawButtons();
        this.drawBoard();
        this.drawHud();
    }

    /**
     * Returns the first of the eight lines (three rows, three columns, two diagonals) whose three
     * cells hold the same mark; the ' ' check keeps an empty line from counting.
     */
    private GameResult checkWinner() {
        int[][] lines = new int[8][];
        lines[0] = new int[]{0, 1, 2};
        lines[1] = new int[]{3, 4, 5};
        lines[2] = new int[]{6, 7, 8};
        lines[3] = new int[]{0, 3, 6};
        lines[4] = new int[]{1, 4, 7};
        lines[5] = new int[]{2, 5, 8};
        lines[6] = new int[]{0, 4, 8};
        lines[7] = new int[]{2, 4, 6};
        for (int i = 0; i < 8; i++) {
            if (this.cells[lines[i][0]] == this.cells[lines[i][1]] && this.cells[lines[i][0]] == this.cells[lines[i][2]] && this.cells[lines[i][0]] != ' ') {
                if (this.cells[lines[i][0]] == 'x') {
                    return GameResult.Xs;
                }
                return GameResult.Os;
            }
        }
        // emptyCount starts at -1 and counts empty cells, so it stays -1 only on a full board. Lines
        // are checked first, so a full board that contains a line counts as a win, not a draw.
        int emptyCount = -1;
        for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i] == ' ') {
                emptyCount++;
            }
        }
        if (emptyCount == -1) {
            return GameResult.DRAW;
        }
        return GameResult.UNFINISHED;
    }

    /**
     * Evaluates the grid after each move and updates turn, phase, counters and the SmartPlayer's
     * learning.
     */
    private void applyResult() {
        this.playerWon = false;
        this.computerWon = false;
        this.result = this.checkWinner();
        // Only an unfinished round flips the turn; after a win or draw, turn keeps the last mover
        // until resetBoard sets it back to 'x'.
        if (this.result == GameResult.UNFINISHED) {
            if (this.turn == 'x') {
                this.turn = 'o';
            } else {
                this.turn = 'x';
            }
        }
        // A draw ends the round without any reward, so the SmartPlayer's weights are left as they
        // are.
        if (this.result == GameResult.DRAW) {
            this.phase = 1;
            this.drawCount += 1;
        }
        // Whichever mark wins, the SmartPlayer's history is rewarded; in Friend mode that history
        // is empty and reward does nothing. The flags set here are read in onAnimationEvent when
        // the winning line has been drawn.
        if (this.result == GameResult.Xs) {
            if (this.currentPlayer.mark == 'x') {
                this.currentPlayer.reward(this.reward);
                this.playerWon = true;
            } else {
                this.currentPlayer.reward(-this.reward);
                this.computerWon = true;
            }
            this.phase = 1;
            this.board.startWinAnimation();
            this.xWins = this.xWins + 1;
            this.xWinsText = ":" + this.xWins;
        }
        if (this.result == GameResult.Os) {
            if (this.currentPlayer.mark == 'o') {
                this.currentPlayer.reward(this.reward);
                this.playerWon = true;
            } else {
                this.currentPlayer.reward(-this.reward);
                this.computerWon = true;
            }
            this.phase = 1;
            this.board.startWinAnimation();
            this.oWins = this.oWins + 1;
            this.oWinsText = ":" + this.oWins;
        }
    }

    /**
     * In phase 1 touches reach only the buttons, so the finished board cannot be played.
     */
    private void updateButtons() {
        List<Renderer.RenderEntry> entries = this.game.getRenderer().getEntries();
        int count = entries.size();

        for (int i = 0; i < count; i++) {
            Renderer.RenderEntry touch = entries.get(i);
            this.touchPoint.set(touch.x, touch.y);
            this.camera.touchToWorld(this.touchPoint);
            Iterator<Button> b = this.buttons.iterator();
            while (b.hasNext()) {
                Button button = b.next();
                button.handleTouch(this.touchPoint, touch.action);
            }
            this.effect.trigger(this.touchPoint.x, this.touchPoint.y);
        }
    }

    /**
     * Starts a new round: empties the grid, gives 'x' the first move and returns to phase 0. Input
     * stays closed until the board reports its intro has finished.
     */
    private void resetBoard() {
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i] = ' ';
        }
        this.turn = 'x';
        this.board.reset();
        this.phase = 0;
        this.result = GameResult.UNFINISHED;
        this.awaitingInput = false;
        this.idleCount = 0;
        // Alternates the computer between the two loaded SmartPlayers each round.
        if (GameSettings.playMark == 2) {
            this.currentPlayer = this.currentPlayer.mark == 'x' ? this.playerO : this.playerX;
        }
        // A full meter is cleared only here, so it stays on screen until the next round starts.
        if (this.roundEnding) {
            this.level = 0;
            this.roundEnding = false;
        }
        this.bannerHold = false;
    }

    /**
     * Draws the HUD in the 540-wide world, where x 270 is the horizontal middle. It also moves the
     * two banners 5 units per call, so banner speed follows the frame rate.
     */
    private void drawHud() {
        if (this.vsComputer) {
            this.spriteBatch.drawRegion(206, this.screenHeight - 64 - 5, 80, 80, this.pieceImage);
            Assets.fontLarge.drawText(this.spriteBatch, this.levelText, 285, this.screenHeight - 64 - 5);
        }

        // The left panel pairs lossCount with the mark the SmartPlayer does not play; the right
        // panel pairs winCount with the SmartPlayer's mark.
        spriteBatch.drawRegion(50, this.screenHeight - 50, 64, 32, Assets.lossLabel);
        Assets.fontLarge.drawText(this.spriteBatch, this.lossText, 100, this.screenHeight - 50);
        spriteBatch.drawRegion(80, this.screenHeight - 50 - 40, 128, 32, Assets.scoreBackground);
        if (this.currentPlayer.mark == 'o') {
            spriteBatch.drawRegion(112, this.screenHeight - 50 - 44, 32, 32, Assets.xMark);
        } else {
            spriteBatch.drawRegion(112, this.screenHeight - 50 - 44, 32, 32, Assets.oMark);
        }

        if (this.vsComputer) {
            spriteBatch.drawRegion(408, this.screenHeight - 50, 64, 32, Assets.winLabel);
        } else {
            spriteBatch.drawRegion(376, this.screenHeight - 50, 64, 32, Assets.friendLabel);
        }
        Assets.fontLarge.drawText(this.spriteBatch, this.winText, 440, this.screenHeight - 50);
        spriteBatch.drawRegion(440, this.screenHeight - 50 - 40, 128, 32, Assets.scoreBackground);
        if (this.currentPlayer.mark == 'o') {
            spriteBatch.drawRegion(472, this.screenHeight - 50 - 44, 32, 32, Assets.oMark);
        } else {
            spriteBatch.drawRegion(472, this.screenHeight - 50 - 44, 32, 32, Assets.xMark);
        }
        if (this.phase == 0 && this.result == GameResult.UNFINISHED) {
            spriteBatch.drawRegion(270, this.screenHeight / 2 + 300 - 40, 256, 64, Assets.turnLabel);
            if (this.turn == 'x') {
                spriteBatch.drawRegion(418, this.screenHeight / 2 + 300 - 40, 64, 64, Assets.xMark);
            } else {
                spriteBatch.drawRegion(418, this.screenHeight / 2 + 300 - 40, 64, 64, Assets.oMark);
            }
        }
        if (this.result == GameResult.DRAW) {
            spriteBatch.drawRegion(270, this.screenHeight / 2 + 300 - 40, 256, 64, Assets.drawLabel);
            // delete clamps its end to the current length, so deleting up to capacity empties the
            // builder before the draw count is written.
            this.scoreBuilder.delete(0, this.scoreBuilder.capacity());
            this.scoreBuilder.append(this.drawCount);
            Assets.fontLarge.drawText(this.spriteBatch, this.scoreBuilder.toString(), 418, this.screenHeight / 2 + 300 - 40);
        }
        if (this.result == GameResult.Xs) {
            spriteBatch.drawRegion(270, this.screenHeight / 2 + 300 - 40, 256, 64, Assets.winnerLabel);
            spriteBatch.drawRegion(430, this.screenHeight / 2 + 300 - 40, 64, 64, Assets.xMark);
        }
        if (this.result == GameResult.Os) {
            spriteBatch.drawRegion(270, this.screenHeight / 2 + 300 - 40, 256, 64, Assets.winnerLabel);
            spriteBatch.drawRegion(430, this.screenHeight / 2 + 300 - 40, 64, 64, Assets.oMark);
        }

        // Fills the first level slots; for example, level 3 fills slots 0 to 2, because i + 1 <=
        // 3, and leaves slots 3 to 6 empty.
        if (this.vsComputer) {
            for (int i = 0; i < 7; i++) {
                if (i + 1 > this.level) {
                    spriteBatch.drawRegion(i * 64 + 84, this.screenHeight - 150, 64, 64, this.emptyImage);
                } else {
                    spriteBatch.drawRegion(i * 64 + 84, this.screenHeight - 150, 64, 64, this.pieceImage);
                }
            }
        }

        // While roundEnding, the top banner moves down to screenHeight / 2 + 270 and stops;
        // otherwise it moves back up to screenHeight + 64, off screen.
        if (this.roundEnding) {
            if (this.topBannerY > this.screenHeight / 2 + 300 - 30) this.topBannerY -= 5;
        } else if (this.topBannerY < this.screenHeight + 64) {
            this.topBannerY = this.topBannerY + 5;
        }
        this.spriteBatch.drawRegion(270, this.topBannerY, 512, 64, Assets.bannerBackground);
        this.spriteBatch.drawRegion(270, this.topBannerY, 512, 64, Assets.rewardBanner);

        // The bottom banner stops at screenHeight - 32 and then counts held frames; after the 61st
        // frame it is released and slides back off screen.
        if (this.bannerHold) {
            if (this.bottomBannerY > this.screenHeight - 32) {
                this.bottomBannerY = this.bottomBannerY - 5;
            } else {
                this.holdFrames = this.holdFrames + 1;
            }
            if (this.holdFrames > 60) {
                this.bannerHold = false;
                this.holdFrames = 0;
            }
        } else if (this.bottomBannerY < this.screenHeight + 64) {
            this.bottomBannerY = this.bottomBannerY + 5;
        }
        this.spriteBatch.drawRegion(270, this.bottomBannerY, 512, 64, Assets.bannerBackground);
        this.spriteBatch.drawRegion(70, this.bottomBannerY, 50, 50, this.pieceImage);
        this.spriteBatch.drawRegion(270, this.bottomBannerY, 512, 64, Assets.hintBanner);
    }

    /**
     * Buttons stay undrawn while hidden, which matches the ad wait in update.
     */
    private void drawButtons() {
        if (!this.buttonsHidden) {
            Iterator<Button> b = this.buttons.iterator();
            while (b.hasNext()) {
                Button button = b.next();
                button.draw(this.spriteBatch);
            }
        }
    }

    private void drawBoard() {
        this.board.drawBoard(this.spriteBatch);
    }

    /**
     * Phase 0 draws the HUD under the board; renderEnd draws buttons first so the board and HUD
     * lie on top.
     */
    private void drawPlaying() {
        this.drawHud();
        this.drawBoard();
    }

    @Override
    public void onEnter() {
        // Saves settings when the scene starts, so the loaded mode and stars are persisted.
        GameSettings.savePreferences(this.activity);
    }

    @Override
    public void update(float deltaTime) {
        if (this.buttonsHidden) {
            this.idleTime += deltaTime;
            // Once the buttons have been hidden for 0.8 s and adAttempts is below 3, each frame
            // with no attempt waiting posts an ad attempt to the UI thread. A shown ad brings the
            // buttons back. Otherwise adAttempts counts misses, and at 3 the buttons return
            // without an ad. adAttempts and idleTime are also written from the UI thread.
            if (!this.adCheckPosted && this.idleTime > 0.8F && this.adAttempts < 3) {
                this.adCheckPosted = true;
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GameScene2.this.activity.adController != null && GameScene2.this.activity.adController.isReady()) {
                            GameScene2.this.adAttempts = 0;
                            GameScene2.this.idleTime = 0.0F;
                            GameScene2.this.buttonsHidden = false;
                            GameScene2.this.activity.adController.show();
                            GameScene2.this.adPending = false;
                        } else {
                            GameScene2.this.adAttempts += 1;
                            GameScene2.this.adPending = true;
                        }
                        GameScene2.this.adCheckPosted = false;
                    }
                });
            }
            // Checked every frame, so the buttons return in the first frame after the UI thread
            // records the third miss.
            if (this.adAttempts >= 3) {
                this.adAttempts = 0;
                this.idleTime = 0.0F;
                this.buttonsHidden = false;
            }
        }

        // Only phases 0 and 1 take input; the touch effect ages in every phase.
        switch (this.phase) {
            case 0:
                this.updateInput(deltaTime);
                break;
            case 1:
                this.updateButtons();
                break;
            default:
                break;
        }
        this.effect.tick(deltaTime);
    }

    @Override
    public void onButtonClick(Button button) {
        // Only the button with id 18 is created in this scene; it clears the board. 19 opens the
        // main menu, and 21 returns to phase 0 without clearing the board.
        switch (button.id) {
            case 18:
                this.resetBoard();
                return;
            case 19:
                this.game.setScene(new MainMenuScene(this.game));
                return;
            case 21:
                this.phase = 0;
                return;
        }
    }

    @Override
    public void onCellSelected(Cell cell) {
        if (this.awaitingInput) {
            this.placeMove(cell.index, this.turn);
            this.applyResult();
        }
    }

    @Override
    public void onExit() {
        // Reloads stored settings when the scene is left.
        GameSettings.loadPreferences(this.activity);
    }

    @Override
    public void render(float deltaTime) {
        // Each frame clears the colour buffer and draws in two passes, each flushed before the
        // next one begins.
        GL10 gl = this.glHolder.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.camera.apply();
        this.spriteBatch.begin(Assets.backgroundSheet);
        // The background is drawn with its own texture after camera.apply and without blending.
        // backgroundId must be a valid index into Assets.backgroundTiles.
        this.spriteBatch.drawRegion(270, this.screenHeight / 2, 540, this.screenHeight, Assets.backgroundTiles[GameSettings.backgroundId]);
        this.spriteBatch.flush();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Items are drawn from a second sheet with alpha blending; blending is switched off after
        // the flush so the next frame's background is drawn opaque.
        this.spriteBatch.begin(Assets.itemsSheet);
        switch (this.phase) {
            case 0:
                this.drawPlaying();
                break;
            case 1:
                this.renderEnd(deltaTime);
                break;
            default:
                break;
        }
        this.spriteBatch.flush();
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onAnimationEvent(int event) {
        switch (event) {
            // Both events reopen input, which also lets updateInput make the SmartPlayer's move.
            case Board.EVENT_INTRO_FINISHED:
            case Board.EVENT_MARK_SHOWN:
                this.awaitingInput = true;
                break;
            // Score and meter changes wait until the winning line has been drawn. A SmartPlayer
            // loss counts a loss, raises the meter and may show an interstitial when hasManyWins
            // holds.
            case Board.EVENT_LINE_DRAWN:
                if (this.computerWon) {
                    this.lossCount = this.lossCount + 1;
                    this.lossText = "" + this.lossCount;
                    this.advanceRound();
                    this.adPending = true;
                    if (GameSettings.hasManyWins()) {
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showInterstitial();
                            }
                        });
                    }
                }

                // A SmartPlayer win lowers the meter by one, never below 0, and against the
                // computer takes one from the mode's stored wins.
                if (this.playerWon) {
                    this.winCount = this.winCount + 1;
                    this.winText = "" + this.winCount;
                    if (this.level > 0) {
                        this.level = this.level - 1;
                        if (this.vsComputer) {
                            Assets.playSound(Assets.soundPoke);
                        }
                        if (this.vsComputer) {
                            if (this.activity.mode == GameActivity.Mode.Easy) {
                                this.levelText = "" + GameSettings.updateWinStars(-1);
                            }
                            if (this.activity.mode == GameActivity.Mode.Medium) {
                                this.levelText = "" + GameSettings.updateWinRuby(-1);
                            }
                            if (this.activity.mode == GameActivity.Mode.Hard) {
                                this.levelText = GameSettings.updateWinDiamond(-1) + "";
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // A full meter is saved as 0, so a resumed game starts a new run; each difficulty mode
        // saves its level into its own field, and Friend mode stores none.
        if (this.level >= 7) {
            this.level = 0;
        }
        if (this.activity.mode == GameActivity.Mode.Easy) {
            GameSettings.easyStars = this.level;
        }
        if (this.activity.mode == GameActivity.Mode.Medium) {
            GameSettings.mediumStars = this.level;
        }
        if (this.activity.mode == GameActivity.Mode.Hard) {
            GameSettings.hardStars = this.level;
        }
        GameSettings.savePreferences(this.activity);
    }

    /**
     * Outcome of checkWinner: Xs or Os names the winning mark.
     */
    private enum GameResult {
        Xs,
        Os,
        DRAW,
        UNFINISHED;
    }

    /**
     * A short touch marker that starts off screen, right of the 540-unit width. trigger moves it
     * to the touch; tick ends it 0.2 s after activation, and a touch while it is active does not
     * restart that time.
     */
    private class TouchEffect extends Widget {
        float age = 0.0F;
        private boolean active = false;

        TouchEffect() {
            super(668, GameScene2.this.screenHeight + 128, 128, 128);
        }

        void tick(float delta) {
            if (this.active) {
                this.age += delta;
            }
            if (this.age >= 0.2F) {
                this.active = false;
                this.age = 0.0F;
            }
        }

        void trigger(float x, float y) {
            this.position.set(x, y);
            this.active = true;
        }
    }

    /**
     * Base reward does nothing, so RandomPlayer ignores rewards.
     */
    private abstract class Player {
        protected char mark;

        Player(char mark) {
            this.mark = mark;
        }

        abstract void takeTurn();

        void reward(int amount) {
        }
    }

    private class RandomPlayer extends Player {
        Random random = new Random();
        Vector<Integer> emptyCells = new Vector<>();

        RandomPlayer(char mark) {
            super(mark);
        }

        @Override
        void takeTurn() {
            int index;
            this.emptyCells.clear();

            for (index = 0; index < 9; index++) {
                if (GameScene2.this.cells[index] == ' ') {
                    this.emptyCells.add(index);
                }
            }
            index = this.random.nextInt(this.emptyCells.size());
            index = this.emptyCells.get(index);
            GameScene2.this.placeMove(index, this.mark);
        }
    }

    /**
     * Learning player: memory maps board snapshots to per-cell weights, and history holds this
     * round's moves, newest on top, for reward to walk back through.
     */
    private class SmartPlayer extends Player {
        Random random = new Random();
        Stack<PendingMove> history = new Stack<>();
        /**
         * TreeMap finds states through BoardState.compareTo, so two snapshots with the same cells
         * share one entry.
         */
        Map<BoardState, WeightTable> memory = new TreeMap<>();
        Vector<Integer> candidates = new Vector<>();

        SmartPlayer(char mark) {
            super(mark);
        }

        // picks a cell with probability proportional to its weight, mixed with random empty cells
        int chooseMove(BoardState board) {
            // The state must already be in memory; takeTurn guarantees this through currentState.
            WeightTable weights = this.memory.get(board);

            int totalWeight = 0;
            char[] boardCells = null;
            int slots = 0;
            int rand = 0;

            for (int i = 0; i < 9; i = i + 1) {
                totalWeight = totalWeight + weights.weights[i];
            }

            // When every weight is zero, each empty cell becomes one equally likely candidate.
            if (totalWeight == 0) {
                this.candidates.clear();
                boardCells = board.cells;

                for (int i = 0; i < boardCells.length; i = i + 1) {
                    if (boardCells[i] == ' ') {
                        this.candidates.add(i);
                    }
                }
            } else {
                this.candidates.clear();

                for (int i = 0; i < 9; i++) {
                    // Integer division sets each cell's share. For example, with sampleCount 50
                    // and weight 100 on three free cells, total 300 gives each cell 50 * 100 / 300
                    // = 16 slots, 48 in all; cells with weight 0 get none.
                    slots = GameScene2.this.sampleCount * weights.weights[i] / totalWeight;
                    for (int j = 0; j < slots; j++) {
                        this.candidates.add(i);
                    }
                }

                // Continuing the example, randomness 0.3 adds (int)(48 * 0.3) = 14 uniformly
                // picked empty cells, so weak cells still have some chance.
                if (GameScene2.this.initialized) {
                    rand = (int) (this.candidates.size() * GameScene2.this.randomness);
                    boardCells = board.cells;
                    Vector<Integer> emptyCells = new Vector<>();

                    for (int i = 0; i < boardCells.length; i++) {
                        if (boardCells[i] == ' ') {
                            emptyCells.add(i);
                        }
                    }

                    for (int i = 0; i < rand; i++) {
                        this.candidates.add(emptyCells.get(this.random.nextInt(emptyCells.size())));
                    }
                }
            }
            // Each slot is equally likely, so a cell's chance is its share of the list.
            rand = this.random.nextInt(this.candidates.size());
            return this.candidates.get(rand);
        }

        @Override
        void takeTurn() {
            BoardState board = this.currentState();
            int index = this.chooseMove(board);
            GameScene2.this.placeMove(index, this.mark);
            // The snapshot is taken before the move, so reward can find the weights that chose it.
            this.history.add(new PendingMove(board, index));
        }

        @Override
        void reward(int amount) {
            if (!GameScene2.this.initialized || !this.history.empty()) {
                PendingMove move = this.history.pop();
                WeightTable weights = this.memory.get(move.state);
                weights.weights[move.move] = weights.weights[move.move] + amount;
                if (weights.weights[move.move] < 0) {
                    weights.weights[move.move] = 0;
                }
                this.memory.put(move.state, weights);
                // The cast truncates toward zero, so a penalty of -20 decays as -13, -8, -5, the
                // same sizes as a reward.
                amount = (int) (amount * GameScene2.this.learnRate);
                this.reward(amount);
            }
        }

        /**
         * Snapshots the live grid. A known state returns the fresh snapshot, which compareTo
         * treats as equal to the stored key; an unknown one is stored with 100 for each free cell.
         */
        BoardState currentState() {
            BoardState board = new BoardState();
            if (this.memory.containsKey(board)) {
                return board;
            }
            WeightTable weights = new WeightTable();

            // occupied cells can never be chosen
            for (int i = 0; i < 9; i++) {
                if (GameScene2.this.cells[i] != ' ') {
                    weights.weights[i] = 0;
                }
            }

            // Storing before returning lets chooseMove look the state up without a null check.
            this.memory.put(board, weights);
            return board;
        }


        /**
         * One recorded decision: the board before the move and the chosen index.
         */
        private class PendingMove {
            BoardState state;
            int move;

            PendingMove(BoardState state, int move) {
                this.state = state;
                this.move = move;
            }
        }
    }

    /**
     * Per-cell weights for one state; 0 means the cell is never picked while another weight is
     * above 0.
     */
    private class WeightTable {
        int[] weights = new int[9];

        /**
         * 100 per cell, which currentState then sets to 0 for occupied cells.
         */
        WeightTable() {
            Arrays.fill(this.weights, 100);
        }

        /**
         * Copies the first nine entries, so the caller may reuse its array.
         */
        WeightTable(int[] weights) {
            for (int i = 0; i < 9; i++) {
                this.weights[i] = weights[i];
            }
        }

        /**
         * Each weight follows a space, for example " 100 0 100 ...".
         */
        @Override
        public String toString() {
            String result = "";
            for (int i = 0; i < this.weights.length; i++) {
                result = result + " " + this.weights[i];
            }
            return result;
        }
    }

    /**
     * Map key for one grid, ordered cell by cell so TreeMap can compare states.
     */
    private class BoardState implements Comparable<BoardState> {
        char[] cells;

        /**
         * Copies the live grid, so later moves do not change a stored key.
         */
        BoardState() {
            this.cells = Arrays.copyOf(GameScene2.this.cells, 9);
        }

        /**
         * Copies the first nine marks of the given array.
         */
        BoardState(char[] cells) {
            this.cells = new char[9];
            for (int i = 0; i < 9; i++) {
                this.cells[i] = cells[i];
            }
        }

        @Override
        public int compareTo(BoardState other) {
            char[] ours = this.cells;
            char[] theirs = other.cells;
            if (Arrays.equals(ours, theirs)) {
                return 0;
            }
            // For nine-cell grids the loop always finds a difference, because equal arrays already
            // returned 0.
            int i = 0;
            while (true) {
                int len = ours.length;
                if (i >= len) {
                    return -1;
                }
                char c0 = ours[i];
                char c1 = theirs[i];
                if (c0 > c1) {
                    return i + 1;
                }
                if (c0 < c1) {
                    return (i + 1) * -1;
                }
                i++;
            }
        }

        @Override
        public String toString() {
            String text = "";
            for (int i = 0; i < this.cells.length; i++) {
                if (this.cells[i] == ' ') {
                    text += '*';
                } else {
                    text += this.cells[i];
                }
            }
            return text;
        }
    }
}
