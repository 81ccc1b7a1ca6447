package com.blogspot.lanverio.tictactoe15x15;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances of this class are ready made game boards.
 */
public class Board implements Button.ButtonListener, Cell.CellListener {

    /**
     * Main interface for this Board class.
     */
    interface BoardListener {

        void onCellSelected(Cell cell);

        void onAnimationEvent(int eventId);
    }

    private boolean winning = false; // If win animation is running.

    List<Cell> cells = new ArrayList<Cell>();    // Main list of cells.

    BoardListener listener;
    final int centerX, centerY;

    /**
     * Each frame adds 20. A horizontal intro stage ends when progress reaches centerX + 225; with
     * centerX 270 that is 495, reached in 25 frames.
     */
    final int animationStep = 20;  // Growth of the animated lines per frame.
    private boolean introRunning = true;   // Intro animation runs until all four grid lines are drawn.
    private boolean lineDrawn = false;
    int animationProgress = 0;
    int animationStage = 0;


    /**
     * Creates the board.
     *
     * @param centerX  horizontal center in points.
     * @param centerY  vertical center in points.
     * @param listener receiver of cell selections and animation events.
     */
    Board(int centerX, int centerY, BoardListener listener) {

        this.listener = listener;
        this.centerX = centerX;
        this.centerY = centerY;

        // Add cells.
        cells.add(new Cell(0, centerX - 150, centerY + 150, 150, 150, 21, this));
        cells.add(new Cell(1, centerX, centerY + 150, 150, 150, 21, this));
        cells.add(new Cell(2, centerX + 150, centerY + 150, 150, 150, 21, this));

        cells.add(new Cell(3, centerX - 150, centerY, 150, 150, 21, this));
        cells.add(new Cell(4, centerX, centerY, 150, 150, 21, this));
        cells.add(new Cell(5, centerX + 150, centerY, 150, 150, 21, this));

        cells.add(new Cell(6, centerX - 150, centerY - 150, 150, 150, 21, this));
        cells.add(new Cell(7, centerX, centerY - 150, 150, 150, 21, this));
        cells.add(new Cell(8, centerX + 150, centerY - 150, 150, 150, 21, this));
    }

    /**
     * Finds cell by index and sets its mark.
     */
    void setCellMark(int index, char mark) {

        // Only 'x' and 'o' are applied. Other marks, or an index with no cell, change nothing.
        for (Cell cell : cells) {
            if (cell.index == index) {
                if (mark == 'x') {
                    cell.mark = 'x';
                }
                if (mark == 'o') {
                    cell.mark = 'o';
                }
                break;
            }
        }
    }

    /**
     * Draws the field with cells.
     */
    void drawBoard(SpriteBatch batch) {

        int start, end;

        // Stages 0 to 3 animate one grid line each. Every stage past a line's own redraws that
        // line in full, so finished lines stay visible.
        if (introRunning) {

            if (animationStage == 0) {

                start = centerX - 225;
                end = centerX + 225;
                // Progress starts at 0 but segments start at centerX - 225, so nothing shows until
                // progress passes that point. Segments are 13 wide and placed every 10, so they
                // overlap.
                for (int i = start; i < animationProgress; i += 10) {

                    batch.drawRegion(i, centerY + 75, 13, 10, Assets.gridLine);
                }
                if (animationProgress < end) {
                    animationProgress += animationStep;
                }
                if (animationProgress >= end) {
                    animationStage++;
                    animationProgress = 0;
                }
            }
            if (animationStage > 0) {

                start = centerX - 225;
                end = centerX + 225;
                batch.drawRegion(centerX, centerY + 75, end - start, 10, Assets.gridLine);
            }

            if (animationStage == 1) {

                start = centerX - 225;
                end = centerX + 225;
                for (int i = start; i < animationProgress; i += 10) {

                    batch.drawRegion(i, centerY - 75, 13, 10, Assets.gridLine);
                }
                if (animationProgress < end) {
                    animationProgress += animationStep;
                }
                if (animationProgress >= end) {
                    animationStage++;
                    animationProgress = 0;
                }
            }
            if (animationStage > 1) {

                start = centerX - 225;
                end = centerX + 225;
                batch.drawRegion(centerX, centerY - 75, end - start, 10, Assets.gridLine);
            }

            if (animationStage == 2) {

                start = centerY - 225;
                end = centerY + 225;
                for (int i = start; i < animationProgress; i += 10) {

                    batch.drawRegion(centerX - 75, i, 10, 13, Assets.gridLine);
                }
                if (animationProgress < end) {
                    animationProgress += animationStep;
                }
                if (animationProgress >= end) {
                    animationStage++;
                    animationProgress = 0;
                }
            }
            if (animationStage > 2) {

                start = centerY + 225;
                end = centerY - 225;
                batch.drawRegion(centerX - 75, centerY, 10, end - start, Assets.gridLine);
            }

            if (animationStage == 3) {

                start = centerY - 225;
                end = centerY + 225;
                for (int i = start; i < animationProgress; i += 10) {

                    batch.drawRegion(centerX + 75, i, 10, 13, Assets.gridLine);
                }
                if (animationProgress < end) {
                    animationProgress += animationStep;
                }
                if (animationProgress >= end) {
                    animationStage++;
                    animationProgress = 0;
                }
            }
            if (animationStage > 3) {

                start = centerY + 225;
                end = centerY - 225;
                batch.drawRegion(centerX + 75, centerY, 10, end - start, Assets.gridLine);
            }

            // Reaching stage 4 ends the intro and reports it once; cells are not drawn until the
            // next frame.
            if (animationStage > 3) {

                introRunning = false;
                listener.onAnimationEvent(EVENT_INTRO_FINISHED);
            }
        } else {
            start = centerX - 225;
            end = centerX + 225;
            batch.drawRegion(centerX, centerY + 75, end - start, 10, Assets.gridLine);

            batch.drawRegion(centerX, centerY - 75, end - start, 10, Assets.gridLine);

            batch.drawRegion(centerX - 75, centerY, 10, end - start, Assets.gridLine);

            batch.drawRegion(centerX + 75, centerY, 10, end - start, Assets.gridLine);

            // Cell marks are drawn only after the intro, so a reset board shows no marks while the
            // grid animates.
            for (Cell cell : cells) cell.draw(batch);
        }
        // Drawn after the grid and cells so the line sits on top.
        if (winning) drawWinLine(batch);
    }

    private void drawWinLine(SpriteBatch batch) {

        // Grows by 20 per frame and reaches 460 after 23 frames; the event fires on the following
        // frame. lineDrawn keeps it from firing again until reset.
        if (!lineDrawn) {

            if (animationProgress < 450) {

                animationProgress += animationStep;
            } else {

                lineDrawn = true;
                listener.onAnimationEvent(EVENT_LINE_DRAWN);
            }
        }

        /* Rows */
        if (cells.get(0).mark != ' '
                && cells.get(0).mark == cells.get(1).mark
                && cells.get(1).mark == cells.get(2).mark) {

            batch.drawRegion(centerX, centerY + 150, animationProgress, 15, Assets.winLine);
        }
        if (cells.get(3).mark != ' '
                && cells.get(3).mark == cells.get(4).mark
                && cells.get(4).mark == cells.get(5).mark) {

            batch.drawRegion(centerX, centerY, animationProgress, 15, Assets.winLine);
        }
        if (cells.get(6).mark != ' '
                && cells.get(6).mark == cells.get(7).mark
                && cells.get(7).mark == cells.get(8).mark) {

            batch.drawRegion(centerX, centerY - 150, animationProgress, 15, Assets.winLine);
        }

        /* Columns */
        if (cells.get(0).mark != ' '
                && cells.get(0).mark == cells.get(3).mark
                && cells.get(3).mark == cells.get(6).mark) {

            batch.drawRegion(centerX - 150, centerY, 15, animationProgress, Assets.winLine);
        }
        if (cells.get(1).mark != ' '
                && cells.get(1).mark == cells.get(4).mark
                && cells.get(4).mark == cells.get(7).mark) {

            batch.drawRegion(centerX, centerY, 15, animationProgress, Assets.winLine);
        }
        if (cells.get(2).mark != ' '
                && cells.get(2).mark == cells.get(5).mark
                && cells.get(5).mark == cells.get(8).mark) {

            batch.drawRegion(centerX + 150, centerY, 15, animationProgress, Assets.winLine);
        }

        /* Diagonals */
        if (cells.get(0).mark != ' '
                && cells.get(0).mark == cells.get(4).mark
                && cells.get(4).mark == cells.get(8).mark) {

            // 135 degrees spans cells 0, 4 and 8; 45 degrees spans 6, 4 and 2.
            batch.drawRotatedRegion(centerX, centerY, animationProgress, 15, 135f, Assets.winLine);
        }

        if (cells.get(6).mark != ' '
                && cells.get(6).mark == cells.get(4).mark
                && cells.get(4).mark == cells.get(2).mark) {

            batch.drawRotatedRegion(centerX, centerY, animationProgress, 15, 45f, Assets.winLine);
        }
    }

    /**
     * Pass entry values to the cells so they can handle input.
     *
     * @param point  x and y values from the scene in an instance of {@code Vector2}.
     * @param action type of the entry.
     */
    public void updateCells(Vector2 point, int action) {

        // Marked cells get input too; onButtonClick filters them out.
        for (Button cell : cells) cell.handleTouch(point, action);
    }

    @Override
    public void onButtonClick(Button button) {

        // Every cell is built with this board as its listener, so the cast holds for cell clicks.
        Cell cell = (Cell) button;
        // Check if cell not yet selected.
        if ((cell.mark) == ' ') listener.onCellSelected(cell);
    }

    /**
     * To start drawing the line signaling cells that created the win.
     */
    void startWinAnimation() {

        // Shares animationProgress with the intro, which has already finished by the time a line
        // can be won.
        animationProgress = 0;
        winning = true;
    }

    /**
     * Resets all board states to default including cells, they can be used on next round of the game.
     */
    void reset() {

        animationProgress = 0;
        animationStage = 0;

        winning = false;
        lineDrawn = false;
        // The intro replays after a reset and reports EVENT_INTRO_FINISHED again.
        introRunning = true;

        for (Cell cell : cells) {
            cell.reset();
        }
    }

    /**
     * Identifier of the animation event when the win line is fully drawn.
     */
    static final int EVENT_LINE_DRAWN = 2;
    /**
     * Identifier of the animation event when the grid lines are fully drawn.
     */
    static final int EVENT_INTRO_FINISHED = 0;
    /**
     * Identifier of the event reported through {@link #onMarkShown()}.
     */
    static final int EVENT_MARK_SHOWN = 1;

    @Override
    public void onMarkShown() {
        // A shown mark reaches the scene as event 1, where finishRound runs.
        listener.onAnimationEvent(EVENT_MARK_SHOWN);
    }
}
