/*
 * A Gomoku-style game scene on a zoomable board. `update` checks `phase`: 0 runs `updatePlaying`
 * and 1 runs `updateEnd`. Both read the renderer's touch entries, map each touch into board-camera
 * and overlay-camera space, and scroll or pinch-zoom the board camera. `updatePlaying` also lets
 * the computer move. Every move goes through `placeMove`, which locks input until the board
 * listener calls `onAnimationEvent`. Event 1 runs `checkOutcome`, which passes the turn or ends
 * the game, and event 2 updates the scores and may set `adPending`, which `update` then polls on
 * the UI thread. `render` draws the board through the board camera, then the score bar and buttons
 * through the fixed overlay camera.
 */
package com.blogspot.lanverio.tictactoe15x15;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the board's listener for cell taps and move events, and as the listener for its own
 * end-of-game buttons.
 */
class GameScreen3 extends Scene2 implements Button.ButtonListener, Board2.Listener {
    /**
     * Virtual screen height; the constructor replaces it with a value scaled to the display, with
     * the width fixed at 1080.
     */
    int screenHeight=1920;
    private GameActivity activity = gameActivity;

    private boolean flagUnused=false;

    /**
     * Each count's text is rebuilt only when the count changes, not on every frame.
     */
    private int xWins=0;
    private String xWinsText=":"+xWins;

    private int oWins=0;
    private String oWinsText=":"+oWins;


    /**
     * 0 while a game is in progress, 1 after a win or draw; both update and render switch on it.
     */
    private int phase;

    /**
     * Side to move. `checkOutcome` flips it only while the game is unfinished, so after a win it
     * still names the winner.
     */
    private char currentPlayer='x';

    /**
     * Passed to `chooseMove`. The constructor sets Easy to 20, Medium to 5 and Hard to 0; other
     * modes keep 10.
     */
    private int aiSkill=10;

    /**
     * Base for a side that can be asked to move; only the computer side is modelled as a subclass
     * here.
     */
    private abstract class Player {
        protected char symbol;

        Player(char symbol) {
            this.symbol = symbol;
        }

        abstract void takeTurn();
    }

    private class ComputerPlayer extends Player {
        ComputerPlayer(char symbol) {
            super(symbol);
        }

        /**
         * Takes its move index from the game logic and places it through `placeMove`, the same
         * path a tap uses, so input is locked the same way.
         */
        void takeTurn() {
            int move = gameLogic.chooseMove(aiSkill);
            placeMove(move, symbol);
        }
    }

    /**
     * Goes up on a game counted in `playerLost`, down on one counted in `playerWon`, and is
     * cleared in `resetGame` only when `needsReset` is set.
     */
    int netScore =0;

    private boolean adPending = false;


    private int aiWins=0;
    private String aiWinsText=""+aiWins;

    private int playerWins=0;
    private String playerWinsText=""+playerWins;
    private boolean needsReset =false;



    /**
     * Counts stones placed in the current game; `resetGame` sets it back to 0.
     */
    private int moveCount=0;

    private boolean playerWon=false;
    private boolean playerLost=false;



    // retries of the ad shown after a won game
    private int adAttempts = 0;
    /**
     * Seconds spent in `adPending`; a readiness check is posted only after 0.8 s have passed.
     */
    private float adTimer = 0;
    // set while a check waits on the UI thread, so one is posted at a time
    private volatile boolean checkPosted = false;

    /**
     * The gesture fields are in overlay coordinates. `touchStart` tracks pointer 0, `touchEnd`
     * tracks pointer 1, and `dragDistance` is the finger spacing when the second finger went down,
     * which is the reference for zoom.
     */
    private float touchStartX = 0f;
    private float touchStartY = 0f;
    private float touchEndX = 0f;
    private float touchEndY = 0f;
    private float velocityX = 0f;
    private boolean dragging = false;
    private boolean pinching=false;
    private float velocityY = 0f;
    /**
     * Starts at 1 so the zoom ratio has a nonzero numerator before any pinch begins.
     */
    private float dragDistance=1f;




    private Board2 board;

    private GomokuBoard gameLogic;
    final int startIndex = 0;
    final int drawHeight = 400;
    int selectedIndex=0;
    private boolean pendingRedraw=false;
    private StringBuilder textBuilder = new StringBuilder(256);



    private Camera overlayCamera;
    private Camera boardCamera;

    private Vector2 touchPoint;
    private Vector2 worldPoint;

    private ComputerPlayer computerPlayer;

    private List<Button> buttons;


    private List<Button> menuButtons;

    /**
     * Result of the latest `checkResult` call, reset to UNFINISHED at the start of each game.
     */
    private GomokuBoard.GameResult outcome = GomokuBoard.GameResult.UNFINISHED;


    private SpriteBatch overlay;

    /**
     * Cleared by `placeMove` and set again by board events 0 and 1, so one move is handled at a
     * time.
     */
    private boolean moveAllowed =true;
    private boolean isAiGame =true;

    /**
     * Rebuilt every update as the board camera's visible rectangle.
     */
    private BoundingBox boardBounds= new BoundingBox(0,0,0,0);

    /**
     * Field initializers run before the constructor body, so this rectangle uses the starting
     * height of 1920, not the recomputed one.
     */
    private BoundingBox screenBounds =
            new BoundingBox(0,0,1080,screenHeight);

    GameScreen3(GameEngine game) {
        super(game);
        buttons = new ArrayList<Button>();

        menuButtons = new ArrayList<Button>();



        // The int cast drops any fraction of the scaled height.
        screenHeight=(int)(activity.displayHeight/activity.displayWidth*1080);
        overlayCamera = new Camera(glHolder, 1080,screenHeight);
        boardCamera = new Camera(glHolder, 1080,screenHeight);
        boardCamera.zoom=1.5f;
        touchPoint = new Vector2();
        worldPoint = new Vector2();
        overlay = new SpriteBatch(glHolder, 6000);

        // New-game button (id 18), centred at (540, 380) in overlay space; it is handled only in
        // `updateEnd` and drawn only in `renderEnd`.
        buttons.add(new Button(270f*2, 190f*2, 768, 256, 18, this));



        // A mode not listed here keeps the default skill.
        if (activity.mode== GameActivity.Mode.Easy)  aiSkill =20;
        if (activity.mode== GameActivity.Mode.Medium)  aiSkill =5;
        if (activity.mode== GameActivity.Mode.Hard)  aiSkill =0;

        gameLogic= new GomokuBoard();

        if (activity.mode== GameActivity.Mode.Friend)
            isAiGame =false;

        // With `playMark` 2 the computer starts as 'x', but the `resetGame` call below swaps it.
        // The first game therefore has the computer on 'o' with `setXStarts(false)`, and later
        // games alternate.
        if (GameSettings.playMark==2){
            computerPlayer = new ComputerPlayer('x');
            gameLogic.setXStarts(true);
        }

        if (GameSettings.playMark==0){
            computerPlayer = new ComputerPlayer('o');
            gameLogic.setXStarts(false);
        }

        if (GameSettings.playMark==1){
            computerPlayer = new ComputerPlayer('x');
            gameLogic.setXStarts(true);
        }

        // The board is centred in overlay space at (540, `screenHeight`/2).
        board = new Board2(540, screenHeight/2,this);
        resetGame();
    }

    /**
     * Locks input until the board reports the move through onAnimationEvent; cells placed by the
     * computer are marked owned for drawing.
     */
    private void placeMove(int move, char symbol) {
        // The logic records the move before the board shows it.
        gameLogic.placeMove(move);
        board.setCellMark(move, symbol);
        moveAllowed =false;
        moveCount++;


        // Linear scan for the placed cell; the computer's cells are flagged so they can be drawn
        // differently.
        for(Cell cell : board.cells) {
            if (cell.index == move) {
                // For graphics
                if( symbol==computerPlayer.symbol){
                    cell.owned=true;
                }
            }
        }
    }




/**
 * Handles this frame's touch entries during play, keeps the view near the screen, and then gives
 * the computer its turn if it is due.
 */
private void updatePlaying(float deltaTime) {
    List<Renderer.RenderEntry> events = game.getRenderer().getEntries();
    int len = events.size();

    for (int i = 0; i < len; ++i) {
        Renderer.RenderEntry event = events.get(i);



        // The board-camera point is used for cell hit-testing; the overlay-camera point is used
        // for gestures.
        touchPoint.set(event.x, event.y);
        worldPoint.set(event.x, event.y);


        boardCamera.touchToWorld(touchPoint);
        overlayCamera.touchToWorld(worldPoint);
        // Every entry reaches the board here, even ones that also start or continue a gesture.
        board.updateCells(touchPoint, event.action);
        if(event.action == 0) {            // touch down

            if (event.pointerId == 0) {
                touchStartX = worldPoint.x;
                touchStartY = worldPoint.y;
                dragging = true;
            }

            // a second finger switches from scrolling to pinch zoom
            if (event.pointerId == 1) {

                touchEndX = worldPoint.x;
                touchEndY = worldPoint.y;
                float dx = touchStartX - touchEndX;
                float dy = touchStartY - touchEndY;

                // Example: pointer 0 at (100,200) and pointer 1 going down at (400,600) give dx
                // -300 and dy -400, so the distance is 500. Because 500 > 10, the gesture becomes
                // a pinch and scrolling stops.
                dragDistance = (float) Math.sqrt(dx * dx + dy * dy);
                if(dragDistance>10){
                    pinching=true;
                    dragging = false;
                }

            }
        }


        // Only lifting pointer 1 leaves pinch mode and returns to scrolling; lifting pointer 0
        // changes nothing here.
        if(event.action == 1) {            // touch up
            if(event.pointerId==1) {
                pinching=false;
                dragging = true;

            }
        }



        if( event.action == 2) {           // touch dragged
            if(pinching) {
                                if (event.pointerId == 0) {
                    touchStartX = worldPoint.x;
                    touchStartY = worldPoint.y;
                }

                if (event.pointerId == 1) {
                    touchEndX = worldPoint.x;
                    touchEndY = worldPoint.y;

                }
                float dx = touchStartX - touchEndX;
                float dy = touchStartY - touchEndY;
                // Current finger spacing, compared against the spacing at the start of the pinch.
                float length = (float) Math.sqrt(dx * dx + dy * dy);


                if(length>10) {
                            // Zoom is start spacing divided by current spacing. With a start of
                            // 500, spreading to 1000 gives 0.5, so the view shrinks and the board
                            // looks larger; closing to 200 gives 2.5, which is clamped to 2. The
                            // `length > 10` check keeps the divisor away from zero.
                            boardCamera.zoom=dragDistance/length;

                    if (boardCamera.zoom < 0) boardCamera.zoom = 0.1f;
                    if (boardCamera.zoom > 2) boardCamera.zoom = 2;

                }
                board.tickAll();

            }
            if (dragging) {
                // Velocity is scaled by zoom so panning keeps pace with the finger at any zoom.
                // Example: velocityX 900 at zoom 1.5 over 1/60 s moves 22.5 units, which is above
                // the threshold of 10, so the board scrolls.
                velocityX = event.velocityX * (boardCamera.zoom);
                velocityY = event.velocityY * (boardCamera.zoom);

                float deltaX = velocityX * deltaTime;
                float deltaY = velocityY * deltaTime;
                boolean scroll = Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10;

                    if (scroll) {
                        // x is subtracted and y is added, so the camera moves against the drag on
                        // x and with it on y.
                        boardCamera.position.x -= deltaX;
                        boardCamera.position.y += deltaY;
                        board.tickAll();
                    }

                }
            }
        }

        // pull the board back when it leaves the screen
        boardBounds.setCentered(boardCamera.position.x,boardCamera.position.y,boardCamera.width*boardCamera.zoom,boardCamera.height*boardCamera.zoom);
        // The visible rectangle is the camera size times zoom. When it no longer overlaps the
        // screen rectangle, the camera is nudged 15 units per frame toward it until they overlap
        // again.
        if(!Collisions.intersects(boardBounds,screenBounds)){
            if ( boardBounds.topLeft.x> screenBounds.topRight.x) boardCamera.position.x-=15;
            if ( boardBounds.topLeft.x  < screenBounds.topLeft.x) boardCamera.position.x+=15;
            if ( boardBounds.bottomLeft.y > screenBounds.bottomLeft.y) boardCamera.position.y-=15;
            if ( boardBounds.topLeft.y < screenBounds.topLeft.y) boardCamera.position.y+=15;
        }


        // In Friend mode both sides move only by tapping cells.
        if (activity.mode!= GameActivity.Mode.Friend) {

            // The computer moves only when moveAllowed is true, and placeMove clears it until
            // onAnimationEvent reports 0 or 1, so it places at most one stone per board callback.
            if (moveAllowed && currentPlayer == computerPlayer.symbol) {
                computerPlayer.takeTurn();
            }
        }



}

    /**
     * Runs from board event 1 after each placed stone. It clears both flags first, so they
     * describe only the move just checked.
     */
    private void checkOutcome() {
    playerWon =false;
    playerLost =false;
    {
        outcome = gameLogic.checkResult();
        if (outcome == GomokuBoard.GameResult.UNFINISHED) {
            // Passing the turn only while unfinished keeps `currentPlayer` on the winner for the
            // overlay.
            if (currentPlayer == 'x')
                currentPlayer = 'o';
            else
                currentPlayer = 'x';
        }



        // A draw also ends play; `drawCount` keeps adding up over games because `resetGame` does
        // not clear it.
        if(outcome==GomokuBoard.GameResult.DRAW){
            phase = 1;
            drawCount++;

           }


        if(outcome ==GomokuBoard.GameResult.WIN) {
            if(currentPlayer == 'x') {
               // playerWon is set when the winner's symbol equals computerPlayer.symbol, otherwise
               // playerLost; onAnimationEvent case 2 reads these flags.
               if( computerPlayer.symbol =='x') playerWon =  true; else playerLost=true;
                xWins++;
                xWinsText=":"+xWins;
            } else {
                if( computerPlayer.symbol =='o') playerWon =  true; else playerLost=true;
                oWins++;
                oWinsText=":"+oWins;
            }

            // Switching to phase 1 stops cell input and computer moves, since only `updatePlaying`
            // does those.
            phase = 1;
            board.highlightWinCells(gameLogic.winningCells);

            }
        }
    }

    /**
     * Handles input after a game ends: the same pan and pinch as in play, plus the buttons. It
     * never passes touches to the cells or asks the computer to move.
     */
    private void updateEnd(float deltaTime) {
        List<Renderer.RenderEntry> events = game.getRenderer().getEntries();
        int len = events.size();

        for (int i = 0; i < len; ++i) {
            Renderer.RenderEntry event = events.get(i);

            touchPoint.set(event.x, event.y);
            worldPoint.set(event.x, event.y);


            boardCamera.touchToWorld(touchPoint);
            overlayCamera.touchToWorld(worldPoint);





            // Buttons take the overlay-space point, matching where they are drawn.
            for (Button button : buttons) {
                button.handleTouch(worldPoint, event.action);
            }




            if(event.action == 0) {            // touch down

                if (event.pointerId == 0) {
                    touchStartX = worldPoint.x;
                    touchStartY = worldPoint.y;
                    dragging = true;
                }

                if (event.pointerId == 1) {

                    touchEndX = worldPoint.x;
                    touchEndY = worldPoint.y;
                    float dx = touchStartX - touchEndX;
                    float dy = touchStartY - touchEndY;

                    dragDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    if(dragDistance>10){
                        pinching=true;
                        dragging = false;
                    }


                }
            }


            if(event.action == 1) {            // touch up
                if(event.pointerId==1) {
                    pinching=false;
                    dragging = true;

                }
            }



            if( event.action == 2) {           // touch dragged
                if(pinching) {
                    if (event.pointerId == 0) {
                        touchStartX = worldPoint.x;
                        touchStartY = worldPoint.y;
                    }

                    if (event.pointerId == 1) {
                        touchEndX = worldPoint.x;
                        touchEndY = worldPoint.y;

                    }
                    float dx = touchStartX - touchEndX;
                    float dy = touchStartY - touchEndY;
                    float length = (float) Math.sqrt(dx * dx + dy * dy);


                    if(length>10) {
                        boardCamera.zoom=dragDistance/length;

                        if (boardCamera.zoom < 0) boardCamera.zoom = 0.1f;
                        if (boardCamera.zoom > 2) boardCamera.zoom = 2;

                    }
                    board.tickAll();

                }
                if (dragging) {
                    velocityX = event.velocityX * (boardCamera.zoom);
                    velocityY = event.velocityY * (boardCamera.zoom);

                    float deltaX = velocityX * deltaTime;
                    float deltaY = velocityY * deltaTime;
                    boolean scroll = Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10;

                    if (scroll) {
                        boardCamera.position.x -= deltaX;
                        boardCamera.position.y += deltaY;
                        board.tickAll();
                    }

                }
            }





        }


        boardBounds.setCentered(boardCamera.position.x,boardCamera.position.y,boardCamera.width*boardCamera.zoom,boardCamera.height*boardCamera.zoom);
        if(!Collisions.intersects(boardBounds,screenBounds)){
            if ( boardBounds.topLeft.x> screenBounds.topRight.x) boardCamera.position.x-=15;
            if ( boardBounds.topLeft.x  < screenBounds.topLeft.x) boardCamera.position.x+=15;
            if ( boardBounds.bottomLeft.y > screenBounds.bottomLeft.y) boardCamera.position.y-=15;
            if ( boardBounds.topLeft.y < screenBounds.topLeft.y) boardCamera.position.y+=15;
        }





    }

    /**
     * Starts a new game on the same scene; scores, `drawCount` and the camera position carry over.
     */
    private void resetGame() {

        gameLogic.reset();
        board.reset();
        phase = 0;
        outcome = GomokuBoard.GameResult.UNFINISHED;
        moveAllowed =true;
        moveCount=0;

        // Only `playMark` 2 swaps sides between games, and the start flag passed to the logic
        // changes with it.
        if(GameSettings.playMark==2)
        {
                if(computerPlayer.symbol =='x'  ) {
                    computerPlayer.symbol = 'o';
                    gameLogic.setXStarts(false);
                }
                else {
                    computerPlayer.symbol = 'x';
                    gameLogic.setXStarts(true);
                }
        }
        // The turn always starts on 'x' whatever `setXStarts` was given.
        currentPlayer = 'x';
        // `netScore` is cleared only when `needsReset` is set, and the flag is then cleared.
        if(needsReset ){
            netScore =0;
            needsReset =false;

        }
    }


    private void renderEnd(float deltaTime) {
        drawButtons();
        drawOverlay();

    }


    /**
     * Draws the top bar with both scores, then the turn or result label for the current state.
     */
    private void drawOverlay() {
        //OVERLAY
        overlay.drawRegion(540,screenHeight-64,1080,128,Assets.iconBorder);



        // Left score
        overlay.drawRegion(50,screenHeight-50,64,32,Assets.lossLabel);

        // The left score shows `aiWins` beside the mark `computerPlayer` is not using.
        Assets.fontLarge.drawText(overlay,aiWinsText,100,screenHeight-50);

        overlay.drawRegion(80,screenHeight-50-40,128,32,Assets.scoreBackground);
        if(computerPlayer.symbol=='o')

            overlay.drawRegion(144,screenHeight-50-44 ,64,64,Assets.xMark);
        else {
            overlay.drawRegion(144, screenHeight - 50 - 44, 64, 64, Assets.oMark);
        }




        // Right score
        if(isAiGame)
        overlay.drawRegion(948,screenHeight-50,64,32,Assets.winLabel);
        else overlay.drawRegion(916,screenHeight-50,64,32,Assets.friendLabel);

        // The right score shows `playerWins` beside `computerPlayer`'s mark; in Friend mode its
        // label is replaced.
        Assets.fontLarge.drawText(overlay,playerWinsText,980,screenHeight-50);

        overlay.drawRegion(980,screenHeight-50-40,128,32,Assets.scoreBackground);
        if(computerPlayer.symbol=='o')

            overlay.drawRegion(1044,screenHeight-50-44 ,64,64,Assets.oMark);
        else {
            overlay.drawRegion(1044, screenHeight - 50 - 44, 64, 64, Assets.xMark);
        }


        // Draws the status
        if(phase==0){
            // The turn label appears only while play is still in progress.
            if( outcome==GomokuBoard.GameResult.UNFINISHED) {
                overlay.drawRegion(540, screenHeight - 80, 256, 64, Assets.turnLabel);
                // Player
                if (currentPlayer=='x')
                    overlay.drawRegion(688, screenHeight - 80, 64, 64, Assets.xMark);

                else overlay.drawRegion(688, screenHeight - 80, 64, 64, Assets.oMark);

            }
        }






        if(outcome==GomokuBoard.GameResult.DRAW) {

            overlay.drawRegion(540,screenHeight/2  +300-30,256,64,Assets.drawLabel);
            // `StringBuilder.delete` limits the end to the current length, so passing the capacity
            // empties the buffer whatever its contents.
            textBuilder.delete(0,textBuilder.capacity());
            textBuilder.append(drawCount);

            Assets.fontLarge.drawText(overlay,textBuilder.toString(),688,screenHeight/2  +300-30);



        }


        if( outcome==GomokuBoard.GameResult.WIN) {

            // `currentPlayer` was not flipped after the winning move, so it picks the winner's
            // mark.
            if(currentPlayer=='x') {
                overlay.drawRegion(540, screenHeight - 80, 256, 64, Assets.winnerLabel);
                overlay.drawRegion(732, screenHeight - 80, 64, 64, Assets.xMark);
            }
            else {
                overlay.drawRegion(540, screenHeight - 80, 256, 64, Assets.winnerLabel);
                overlay.drawRegion(732, screenHeight - 80, 64, 64, Assets.oMark);
            }
        }
    }

    // Buttons
    private void drawButtons() {
        // Buttons are hidden while an ad check is pending, so they reappear once `adPending` is
        // cleared.
        if (!adPending) {
            for (Button button : buttons) {
                button.draw(overlay);
            }
        }
    }

    /**
     * Shown in the draw label; it is never reset in this class.
     */
    private int drawCount = 0;
    @Override
    public void onAnimationEvent(int event) {
        // Board events: 0 releases the move lock; 1 checks the result and then releases the lock.
        switch(event) {
            case 0:                      //<-------move accepted
                moveAllowed =true;
                break;
            case 1:                      //<-------check for win after the last move
                checkOutcome();
                moveAllowed =true;

                break;
            // Case 2 tallies the finished game: playerLost adds to aiWins and netScore, playerWon
            // adds to playerWins, lowers netScore and sets adPending, which hides the buttons
            // and starts the retry timer in update.
            case 2:
                if (playerLost) {
                    aiWins++;
                    aiWinsText=""+aiWins;
                    netScore++;
                    Assets.playSound(Assets.soundCoins);
                }
                if (playerWon){
                    playerWins++;
                    playerWinsText=""+playerWins;
                    Assets.playSound(Assets.soundPoke);
                    netScore--;
                    adPending =true;

                    return;
                }
                break;
        }
    }

    @Override
    public void onButtonClick(Button button) {
        switch(button.id) {
            case 18:          //<-------new game
                resetGame();
                break;
            case 19:          //<-------back to main menu
                game.setScene(new MainMenuScene(game));
                break;
            case 21:
                // Returns to play mode without resetting the board or the result.
                phase=0;

                break;
        }
    }

    // Called when a board cell is tapped
    @Override
    public void onCellSelected(Cell cell) {
        // Uses `currentPlayer`, so a tap places whichever side is to move. Phase 1 never passes
        // touches to the board, so taps after a game ends do not reach here.
        if(moveAllowed)
            placeMove(cell.index, currentPlayer);
    }

    /**
     * Runs the ad polling in both phases before handing input to the phase handler.
     */
    @Override
    public void update(float deltaTime) {


        if(adPending)
        {

            // `deltaTime` is added while pending, so the first check can be posted once more than
            // 0.8 s have passed since the win.
            adTimer += deltaTime;


            // The runnable runs later on the UI thread, so adAttempts and adPending change
            // there; the next frame past 0.8 s after it has run posts another.
            if(!checkPosted && adTimer > 0.8f && adAttempts < 3)
            {
                checkPosted = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // A ready controller is shown once and the retry state is cleared;
                        // otherwise the failed attempt is counted.
                        if (activity.adController != null && activity.adController.isReady())
                        {
                            adAttempts = 0;
                            adTimer = 0;
                            adPending = false;
                            activity.adController.show();
                        }
                        else
                            adAttempts++;
                        // Clearing this flag last lets the next frame post a new check.
                        checkPosted = false;
                    }
                });
            }

            // After three failed checks the pending state is dropped and no ad is shown;
            // this also resets the timer so a later win starts from zero.
            if(adAttempts >= 3) // give up after three failed attempts
            {
                // Clearing the timer and the count here means a later win starts a fresh series of
                // three checks.
                adAttempts = 0;
                adTimer = 0;
                adPending = false;



            }

        }

        // Any other phase value does nothing.
        switch(phase) {
            case 0:
                updatePlaying(deltaTime);

                break;
            case 1:
                updateEnd(deltaTime);

                break;

        }
    }

    @Override
    public void render(float deltaTime) {
        final GL10 gl = glHolder.getGl();
        // Clears to a fixed green behind the board.
        gl.glClearColor(97 / 255.0f, 164 / 255.0f, 97 / 255.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);


        gl.glEnable(GL10.GL_TEXTURE_2D);
        // The board uses the pan and zoom camera; the overlay below uses the fixed camera.
        boardCamera.apply();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


        // The same batch and sheet are used for both passes, so each pass needs its own begin and
        // flush.
        overlay.begin(Assets.itemsSheet);




        board.drawBoard(overlay);


        // The board quads must be flushed while the board camera is applied; the overlay is then
        // drawn with the fixed overlayCamera.
        overlay.flush();
        gl.glDisable(GL10.GL_BLEND);
        // Start of overlay
        overlayCamera.apply();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


        // The overlay's second begin starts a batch for the fixed-camera pass.
        overlay.begin(Assets.itemsSheet);
        switch(phase) {

            case 0:
                drawPlaying();
                break;
            case 1:
                renderEnd(deltaTime);
                break;


        }




        // Must run before blending is turned off so the overlay quads are drawn with alpha.
        overlay.flush();
        gl.glDisable(GL10.GL_BLEND);

    }

    /**
     * Play uses only the overlay; end of game adds the buttons through `renderEnd`.
     */
    private void drawPlaying() {


    drawOverlay();



    }



    @Override
    public void onPause() {
        // Preferences are saved when the scene pauses and when it is entered, and loaded when it
        // exits.
        GameSettings.savePreferences(activity);
    }

    @Override
    public void onEnter() {
        GameSettings.savePreferences(activity);

    }

    @Override
    public void onExit() {
        GameSettings.loadPreferences(activity);

    }

}
