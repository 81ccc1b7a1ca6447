package com.blogspot.lanverio.tictactoe15x15;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Instance of this class represents single board scene.
 */
class GameScene extends Scene2 implements Button.ButtonListener, Board.BoardListener, GameActivity.ActivityCallbacks {

    final String logTag = "GoogleApiClient";

    /**
     * Overwritten in the constructor.
     */
    int boardSize = 960;

    /**
     * Instance of the game activity. User actions are forwarded to it.
     */
    private GameActivity activity = gameActivity;

    /**
     * If {@code true} the waiting animation is drawn.
     */
    boolean timerRunning = false;
    /**
     * If {@code true} sign out button will be visible. <br />
     * Initial value is {@code false}.
     */
    boolean showSignOutButton = false;
    /**
     * If {@code true} menu buttons related to playing multiplayer games will be visible. <br />
     * Initial value is {@code false}.
     */
    boolean showMatchButtons = false;
    /**
     * If {@code true} board will be visible. <br />
     * Initial value is {@code false}.
     */
    boolean boardVisible = false;
    /**
     * Flag keeps info whether the local player may place a mark now or not.
     */
    boolean myTurn = false;
    /**
     * Flag keeps info whether loaded board cells are ready to react to taps/clicks or not.
     */
    private boolean inputEnabled = false;
    /**
     * Index of the cell where the last mark was placed.
     */
    private int lastMoveCell = -1;
    /**
     * Instance of the board.
     */
    private Board board = null;
    /**
     * Flag keeps info whether the board intro animation is playing or not.
     */
    boolean introPlaying = true;
    /**
     * Identifier of the opponent.
     */
    private String opponentId = null;
    /**
     * Reusable vector for the entry coordinates.
     */
    private Vector2 transform;
    /**
     * Time passed since the round finished; the next round starts after three seconds.
     */
    private float winLineTimer = 0f;
    /**
     * Time used to pick the frame of the waiting animation.
     */
    private float waitingTime = 0f;
    /**
     * Player's current wins count.
     *
     * @see com.blogspot.lanverio.tictactoe15x15.GameScene#myWinsText
     */
    private int myWins = 0;
    /**
     * Text representation of player's wins ready to be drawn.
     *
     * @see com.blogspot.lanverio.tictactoe15x15.GameScene#myWins
     */
    private String myWinsText = myWins + "";
    /**
     * Opponent's wins count.
     *
     * @see com.blogspot.lanverio.tictactoe15x15.GameScene#opponentWinsText
     */
    private int opponentWins = 0;
    /**
     * String representation of opponent's wins ready to be drawn.
     *
     * @see com.blogspot.lanverio.tictactoe15x15.GameScene#opponentWins
     */
    private String opponentWinsText = opponentWins + "";
    /**
     * String representation of draw rounds count ready to be drawn.
     *
     * @see com.blogspot.lanverio.tictactoe15x15.GameScene#drawCount
     */
    private StringBuilder drawCountBuilder = new StringBuilder(256);
    /**
     * Sign that was used by player locally.
     */
    private char mySymbol;
    /**
     * Counts the number of times a player had made a move.
     */
    int moveCount = 0;
    /**
     * Counts finished win line animations; from five on the activity is notified.
     */
    private int winLineCount = 0;
    /**
     * Game board cells content array.
     */
    private char[] cells = new char[9];
    /**
     * Outcome of the current round.
     */
    private Outcome outcome = Outcome.UNFINISHED;
    /**
     * Flag is set to {@code true} when local player wins.
     */
    private boolean won = false;
    /**
     * Draw battles counter.
     */
    private int drawCount = 0;
    /**
     * Scene viewport instance.
     */
    private Camera viewport;
    /**
     * Instance is used to draw menu button and multiplayer results board.
     */
    private SpriteBatch batch;
    /**
     * Menu button that calls {@link GameActivity#onSignOutClicked()}.
     */
    private final Button signOutButton;
    /**
     * Starts a multiplayer game with ability to choose opponent players manually.
     *
     * @see GameActivity#onStartMatchClicked()
     */
    private final Button startMatchButton;
    /**
     * Checks started multiplayer games.
     *
     * @see GameActivity#onCheckGamesClicked()
     */
    private final Button checkGamesButton;
    /**
     * Starts a multiplayer game with automatic choice of opponent players.
     *
     * @see GameActivity#onQuickMatchClicked()
     */
    private Button quickMatchButton;
    /**
     * Phase of the game main loop.
     *
     * @see com.blogspot.lanverio.tictactoe15x15.GameScene#PHASE_IN_GAME
     * @see com.blogspot.lanverio.tictactoe15x15.GameScene#PHASE_ROUND_FINISHED
     */
    private int phase;
    /**
     * Phase of the game main loop.
     */
    private static final int PHASE_IN_GAME = 2;
    /**
     * Phase of the game main loop.
     */
    private static final int PHASE_ROUND_FINISHED = 3;
    /**
     * Match the current board state belongs to.
     */
    private TurnBasedMatch match;
    /**
     * Result identifier of current game round.
     */
    private enum Outcome {
        /**
         * Xs and Os name the mark that completed a line, not the local or remote player.
         */
        Xs, Os, DRAW, UNFINISHED
    }
    /**
     * Identifier of the local participant.
     *
     * @see GameScene#loadMatchState(com.blogspot.lanverio.tictactoe15x15.NetMessage, TurnBasedMatch)
     * @see GameScene#onMatchMessage(com.blogspot.lanverio.tictactoe15x15.NetMessage, TurnBasedMatch)
     */
    String myParticipantId;

    /**
     * Creates new instance of class {@link GameScene}. <br />
     * All underlying GUI elements report to this object as
     * {@link com.blogspot.lanverio.tictactoe15x15.Button.ButtonListener}. <br />
     * The board starts in phase {@link com.blogspot.lanverio.tictactoe15x15.GameScene#PHASE_IN_GAME}.
     *
     * @param game any instance of class implementing {@link com.blogspot.lanverio.tictactoe15x15.GameEngine} interface.
     */
    GameScene(GameEngine game) {
        super(game);

        // World height keeps the screen's height-to-width ratio at a fixed width of 540; a 16:9
        // ratio gives 540 * 16 / 9 = 960.
        boardSize = (int) (activity.displayHeight / activity.displayWidth * 540);

        viewport = new Camera(glHolder, 540, boardSize);
        transform = new Vector2();
        batch = new SpriteBatch(glHolder, 5000);

        // Buttons are 128 high and stacked 128 apart around the vertical center. Sign-out shares
        // the center slot with check-games; the constructor never shows both groups at once.
        signOutButton = new Button(270, boardSize / 2, 384, 128, 36, this);
        startMatchButton = new Button(270, boardSize / 2 + 128, 384, 128, 34, this);
        checkGamesButton = new Button(270, boardSize / 2, 384, 128, 35, this);
        quickMatchButton = new Button(270, boardSize / 2 - 128, 384, 128, 33, this);

        // Must exist before resetBoard runs at the end of the constructor, which calls
        // board.reset().
        board = new Board(270, boardSize / 2, this);

        // Register with the activity.
        activity.callbacks = this;

        // Signed in shows the match buttons; signed out shows only the sign-out button.
        if (activity.isSignedIn()) {
            showSignOutButton = false;
            showMatchButtons = true;
        } else {
            showSignOutButton = true;
        }

        // Initialize the board.
        resetBoard();
    }

    /**
     * Sets mark that was made by either local player or by player on other end of the network.
     *
     * @param index index of where mark was placed.
     * @param mark  which mark was placed.
     */
    private void placeMark(int index, char mark) {

        // Index must be 0 to 8. Input stays off until the board reports its next animation event.
        cells[index] = mark;
        board.setCellMark(index, mark);
        inputEnabled = false;
    }

    /**
     * Draws wins for two players, name plates, player signs, and score table.
     */
    private void drawHud() {

        // Draw left upper button.
        batch.drawRegion(100, boardSize - 50, 128, 64, Assets.lossLabel);
        // Draw local player's wins count.
        Assets.fontLarge.drawText(batch, myWinsText, 180, boardSize - 50);
        // Draw name plate.
        batch.drawRegion(100, boardSize - 50 - 40, 128, 32, Assets.scoreBackground);
        // Draw player's sign.
        if (mySymbol == 'x') {
            // 'x' is always drawn red and 'o' blue, here and in the results table.
            batch.drawRegion(164, boardSize - 50 - 44, 32, 32, Assets.xMark);
        } else {
            batch.drawRegion(164, boardSize - 50 - 44, 32, 32, Assets.oMark);
        }

        // Draw right upper button.
        batch.drawRegion(376, boardSize - 50, 128, 64, Assets.friendLabel);
        // Draw opponent's wins count.
        Assets.fontLarge.drawText(batch, opponentWinsText, 472, boardSize - 50);
        // Draw name plate.
        batch.drawRegion(376, boardSize - 50 - 40, 128, 32, Assets.scoreBackground);
        // Draw opponent's sign.
        if (mySymbol == 'x') {
            batch.drawRegion(440, boardSize - 50 - 44, 32, 32, Assets.oMark);
        } else {
            batch.drawRegion(440, boardSize - 50 - 44, 32, 32, Assets.xMark);
        }

        // Draw center label in case round is not finished.
        if (phase == PHASE_IN_GAME && outcome == Outcome.UNFINISHED) {

            batch.drawRegion(270, boardSize / 2 + 300 - 30, 256, 64, Assets.turnLabel);

            if (mySymbol == 'x') {

                // myTurn true shows the local symbol and false the opponent's, so the icon
                // marks whose turn it is.
                if (!myTurn) {

                    batch.drawRegion(418, boardSize / 2 + 300 - 30, 64, 64, Assets.oMark);
                } else {

                    batch.drawRegion(418, boardSize / 2 + 300 - 30, 64, 64, Assets.xMark);
                }
            } else {

                if (!myTurn) {

                    batch.drawRegion(418, boardSize / 2 + 300 - 30, 64, 64, Assets.xMark);
                } else {

                    batch.drawRegion(418, boardSize / 2 + 300 - 30, 64, 64, Assets.oMark);
                }
            }
        }
        // Draw results table for draw case.
        if (outcome == Outcome.DRAW) {

            batch.drawRegion(270, boardSize / 2 + 300 - 30, 256, 64, Assets.drawLabel);
            // Draw draw rounds counter.
            drawCountBuilder.delete(0, drawCountBuilder.capacity());
            drawCountBuilder.append(drawCount);
            Assets.fontLarge.drawText(batch, drawCountBuilder.toString(), 418, boardSize / 2 + 300 - 30);
        }

        // Draw results table for Xs win case.
        if (outcome == Outcome.Xs) {

            batch.drawRegion(270, boardSize / 2 + 300 - 30, 256, 64, Assets.winnerLabel);
            batch.drawRegion(430, boardSize / 2 + 300 - 30, 64, 64, Assets.xMark);
        }

        // Draw results table for Os win case.
        if (outcome == Outcome.Os) {

            batch.drawRegion(270, boardSize / 2 + 300 - 30, 256, 64, Assets.winnerLabel);
            batch.drawRegion(430, boardSize / 2 + 300 - 30, 64, 64, Assets.oMark);
        }
    }

    /**
     * Checks conditions and adds wins to internal counters in case local player wins.
     */
    private void countWin() {

        // Only the local win count changes here; the opponent's count comes only from loaded match
        // data.
        if (checkOutcome() == Outcome.Xs) {

            if (mySymbol == 'x') {
                myWins++;
                myWinsText = myWins + "";
            }
        }
        if (checkOutcome() == Outcome.Os) {

            if (mySymbol == 'o') {
                myWins++;
                myWinsText = myWins + "";
            }
        }
    }

    /**
     * Checks outcome of the current round.
     *
     * @return value representing current outcome (either UNFINISHED, or DRAW, or Xs, or Os).
     */
    private Outcome checkOutcome() {

        Outcome result;
        // Stays -1 only when no cell is empty; two empty cells leave it at 1.
        int emptyCount = -1;
        // Cell indices of every line of three.
        int[][] triples = new int[8][];
        triples[0] = new int[]{0, 1, 2};
        triples[1] = new int[]{3, 4, 5};
        triples[2] = new int[]{6, 7, 8};
        triples[3] = new int[]{0, 3, 6};
        triples[4] = new int[]{1, 4, 7};
        triples[5] = new int[]{2, 5, 8};
        triples[6] = new int[]{0, 4, 8};
        triples[7] = new int[]{2, 4, 6};

        // Lines are checked in table order and the first complete one decides the result.
        for (int i = 0; i < 8; i++) {
            // A line of three equal, non-empty cells decides the round.
            if (cells[triples[i][0]] == cells[triples[i][1]]
                    && cells[triples[i][0]] == cells[triples[i][2]]
                    && cells[triples[i][0]] != ' ') {

                if (cells[triples[i][0]] == 'x') {
                    result = Outcome.Xs;
                } else {
                    result = Outcome.Os;
                }
                return result;
            }
        }

        // No line found; without empty cells the round is a draw.
        for (char cell : cells) {
            // Only ' ' counts as empty. Any other char, including one copied from match data,
            // counts as filled.
            if (cell == ' ') {
                emptyCount++;
            }
        }
        if (emptyCount == -1) {
            result = Outcome.DRAW;
        } else {
            result = Outcome.UNFINISHED;
        }
        return result;
    }

    /**
     * Evaluates the board after the last mark and finishes the round if it is decided.
     */
    private void finishRound() {

        // Cleared on every call, so it reflects only the latest evaluation.
        won = false;
        outcome = checkOutcome();
        // Count draw.
        if (outcome == Outcome.DRAW) {

            drawCount++;
            // update() counts three seconds in this phase and then starts a new round.
            phase = PHASE_ROUND_FINISHED;
            inputEnabled = false;
        }
        // Xs won.
        if (outcome == Outcome.Xs) {

            // Find out whether the local player had just won.
            if (mySymbol == 'x') {

                won = true;
            }
            phase = PHASE_ROUND_FINISHED;
            // Start the win line animation.
            board.startWinAnimation();
            inputEnabled = false;
        }

        // Os won.
        if (outcome == Outcome.Os) {

            // Find out whether the local player had just won.
            if (mySymbol == 'o') {

                won = true;
            }
            phase = PHASE_ROUND_FINISHED;
            board.startWinAnimation();
            inputEnabled = false;
        }
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void update(float delta) {

        List<Renderer.RenderEntry> entries = game.getRenderer().getEntries();

        int c = entries.size();
        for (int i = 0; i < c; i++) {

            Renderer.RenderEntry entry = entries.get(i);

            transform.set(entry.x, entry.y);
            viewport.touchToWorld(transform);

            if (showSignOutButton) signOutButton.handleTouch(transform, entry.action);

            if (showMatchButtons) {
                startMatchButton.handleTouch(transform, entry.action);
                checkGamesButton.handleTouch(transform, entry.action);
                quickMatchButton.handleTouch(transform, entry.action);
            }

            if (boardVisible) board.updateCells(transform, entry.action);
        }

        // Check end of the round.
        if (boardVisible && phase == PHASE_ROUND_FINISHED) {

            // Accumulates only while the board is visible and the round is over; at 60 frames per
            // second the reset comes after about 180 frames.
            winLineTimer += delta;

            if (winLineTimer >= 3f) {

                resetBoard();
                // Cleared after the reset so the next finished round waits the full three seconds.
                winLineTimer = 0f;
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSignInState(int state) {
        /* Do nothing... */
    }

    @Override
    public void onRoomUpdate(int type, int status, String data) {
        /* Do nothing... */
    }

    /**
     * Loads data from the match state.
     *
     * @param msg   match state data.
     * @param match match the state belongs to.
     */
    void loadMatchState(NetMessage msg, TurnBasedMatch match) {

        this.match = match;

        // The local player may mark a cell only when the activity says it is their turn.
        if (activity.isMyTurn) {
            myTurn = true;
        } else {
            myTurn = false;
        }
        // -1 means no move has been made yet; the local player then takes 'x'.
        lastMoveCell = msg.lastMove;
        if (lastMoveCell != -1) {
            // Runs of ';' count as one separator. Fields 0 to 8 are cells and only their first
            // char is read; 10 is a participant id, 11 and 12 are win counts, and 13 is the draw
            // count. Field 9 is never read.
            String[] fields = msg.data.split("[;]+");

            char mark = '\0';
            for (int i = 0; i < 9; i++) {
                char value = fields[i].charAt(0);
                // The last move is applied after the loop through placeMark, so input stays off
                // until the next board event.
                if (i == lastMoveCell) {
                    mark = value;
                } else {
                    // Unlike onMatchMessage, any other value leaves the local cell unchanged.
                    if (value == 'x' || value == 'o') {
                        this.cells[i] = value;
                        board.setCellMark(i, value);
                    }
                }
            }
            // Whoever did not make the last move holds the other mark.
            placeMark(lastMoveCell, mark);
            if (mark == 'x') {
                mySymbol = 'o';
            } else {
                mySymbol = 'x';
            }

            // Scores load only once the local participant id is known.
            if (myParticipantId != null) {

                // Field 11 is the wins of the participant in field 10 and field 12 the other
                // player's, so they are swapped when field 10 is not the local player. opponentId
                // is set only in that case.
                String participant = fields[10];
                if (participant.equals(myParticipantId)) {

                    myWins = Integer.parseInt(fields[11]);
                    myWinsText = myWins + "";
                    opponentWins = Integer.parseInt(fields[12]);
                    opponentWinsText = opponentWins + "";
                } else {

                    opponentId = participant;
                    myWins = Integer.parseInt(fields[12]);
                    myWinsText = myWins + "";
                    opponentWins = Integer.parseInt(fields[11]);
                    opponentWinsText = opponentWins + "";
                }
                drawCount = Integer.parseInt(fields[13]);
            }
        } else {

            mySymbol = 'x';
        }
    }

    @Override
    public void onButtonClick(Button button) {

        switch (button.id) {

            case 36:

                // Activity actions are posted to the activity's UI thread instead of running on
                // the thread that delivered the click.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        activity.onSignOutClicked();
                    }
                });
                break;

            case 34:

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        activity.onStartMatchClicked();
                    }
                });
                break;

            case 35:

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        activity.onCheckGamesClicked();
                    }
                });
                break;

            case 33:

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        activity.onQuickMatchClicked();
                    }
                });
                break;
        }
    }

    @Override
    public void onCellSelected(Cell cell) {

        // Cells ignore taps until the intro or a shown mark turns input on.
        if (!inputEnabled) return;

        // Accept input only on the local player's turn.
        if (myTurn) {

            moveCount++;

            lastMoveCell = cell.index;
            placeMark(cell.index, mySymbol);
            // The turn ends with this mark, before the posted onDoneClicked passes it on.
            myTurn = false;

            // Counted before sending, so the sent win count already includes a win made by this
            // move.
            countWin();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Fields are read when the runnable runs, not when it is posted, and the cells
                    // array is passed by reference.
                    activity.onDoneClicked(lastMoveCell, cells, mySymbol, myWins, opponentWins, drawCount);
                }
            });
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void render(float delta) {

        GL10 gl = glHolder.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        viewport.apply();
        batch.begin(Assets.backgroundSheet);
        batch.drawRegion(270, boardSize / 2, 540, boardSize, Assets.backgroundTiles[GameSettings.backgroundId]);
        batch.flush();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        batch.begin(Assets.networkMenuSheet);

        // Advanced only while the waiting animation shows; it is never reset here, so the
        // animation resumes from its last frame.
        if (timerRunning) {

            waitingTime += delta;
            batch.drawRegion(270, boardSize - 128, 384, 128, Assets.waitingLabel);
            TextureRegion frame = Assets.explosionAnimation.pickFrame(waitingTime, 0);
            batch.drawRegion(270, boardSize - 210, 119, 119, frame);
        }

        if (showSignOutButton) signOutButton.draw(batch);

        if (showMatchButtons) {
            startMatchButton.draw(batch);
            checkGamesButton.draw(batch);
            quickMatchButton.draw(batch);
        }

        batch.flush();

        // Draw board together with live data for players who are involved.
        if (boardVisible) {

            // The board and HUD share one batch bound to the items sheet, so both must use regions
            // from that sheet.
            batch.begin(Assets.itemsSheet);
            board.drawBoard(batch);
            drawHud();
            batch.flush();
        }

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onAnimationEvent(int event) {

        switch (event) {

            case Board.EVENT_INTRO_FINISHED:

                // Input turns on only after the grid has finished drawing.
                inputEnabled = true;
                break;

            case Board.EVENT_MARK_SHOWN:

                // Marks loaded together report one event each; a decided round counts once.
                if (phase == PHASE_ROUND_FINISHED) break;
                // finishRound turns input back off if the round is already decided.
                inputEnabled = true;
                finishRound();
                break;

            case Board.EVENT_LINE_DRAWN:

                // Counts completed win lines. From the fifth one, a ready popup is shown and the
                // count reset; otherwise the popup is prepared and the count kept, so the next
                // line tries again.
                winLineCount++;

                if (winLineCount >= 5) {

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (activity.adController != null && activity.adController.isReady()) {

                                activity.adController.show();
                                winLineCount = 0;
                            } else {

                                activity.preparePopup();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Rebuilds state of the board according to information applied here.
     *
     * @param message any instance of {@link com.blogspot.lanverio.tictactoe15x15.NetMessage}
     *                containing all information required to build board state.
     */
    void onMatchMessage(NetMessage message, TurnBasedMatch match) {

        // Every cell's first char is copied, ' ' included. The local mark and turn flag are not
        // changed here.
        this.match = match;
        // Generate cells array.
        String[] fields = message.data.split("[;]+");
        for (int i = 0; i < 9; i++) {
            char value = fields[i].charAt(0);
            if (value == 'x' || value == 'o') {
                board.setCellMark(i, value);
            }
            this.cells[i] = value;
        }

        if (myParticipantId != null) {

            String participant = fields[10];
            if (participant.equals(myParticipantId)) {

                myWins = Integer.parseInt(fields[11]);
                myWinsText = myWins + "";
                opponentWins = Integer.parseInt(fields[12]);
                opponentWinsText = opponentWins + "";
            } else {

                opponentId = participant;
                myWins = Integer.parseInt(fields[12]);
                myWinsText = myWins + "";
                opponentWins = Integer.parseInt(fields[11]);
                opponentWinsText = opponentWins + "";
            }
            drawCount = Integer.parseInt(fields[13]);
        }

        // Read before posting so the runnable does not depend on the match object later.
        final String text = match.getDescription();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                activity.showMatchInfo(text);
            }
        });
    }

    /**
     * Performs setup of the board in starting state.
     */
    void resetBoard() {

        for (int i = 0; i < cells.length; i++) {
            // ' ' is the empty marker; the char array's default '\0' would count as filled in
            // checkOutcome.
            cells[i] = ' ';
        }
        board.reset();
        phase = PHASE_IN_GAME;
        outcome = Outcome.UNFINISHED;
        // Stays off until the board's intro replay reports it has finished.
        inputEnabled = false;
    }

}
