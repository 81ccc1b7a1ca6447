package com.blogspot.lanverio.tictactoe15x15;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds the 15x15 cells and tells its listener about animation events (0 reset, 1 tick, 2 win line
 * done) and clicks on empty cells.
 */
public class Board2 implements Cell.CellListener, Button.ButtonListener {

    interface Listener {
        void onAnimationEvent(int event);
        void onCellSelected(Cell cell);
    }

    Listener listener;
    List<Cell> cells = new ArrayList<>();
    private boolean winning = false;
    int progress;
    final int animationStep = 20;

    final int centerX, centerY;
    private boolean ready = true;
    private boolean lineDrawn = false;
    private final int BOARD_SIZE = 15;
    private final float cellSize = 150f;
    private final int boardWidth = (int)(cellSize * BOARD_SIZE);
    private final int boardHeight = (int)(cellSize * BOARD_SIZE);

    /**
     * Column i moves right and row j moves down, so cell 0 is centred at (x - 1050, y + 1050),
     * half a 150 cell inside the 2250 board's corner.
     */
    Board2(int x, int y, Listener listener) {
        this.listener = listener;
        this.centerX = x;
        this.centerY = y;
        // Cells are laid out column by column, index = row + column * BOARD_SIZE
        for (int i = 1; i <= BOARD_SIZE; i++)
            for (int j = 1; j <= BOARD_SIZE; j++)
                cells.add(new Cell((j - 1) + (i - 1) * BOARD_SIZE,
                        x - boardWidth / 2 + cellSize * i - cellSize / 2,
                        y + boardHeight / 2 - cellSize * j + cellSize / 2,
                        cellSize, cellSize, 21, this));
    }


    private void drawWinLine(SpriteBatch batch) {
        final float lineThickness = 15f;

        // Progress grows 20 per call from 0 until it passes 450 (three cells), reaching 460 after
        // 23 steps; the next call sends event 2 exactly once.
        if (!lineDrawn) {
            if (progress < 3 * cellSize) {
                progress += animationStep;
            } else {
                lineDrawn = true;
                listener.onAnimationEvent(2);
            }
        }

        if (cells.get(0).mark != ' ' && cells.get(0).mark == cells.get(1).mark && cells.get(1).mark == cells.get(2).mark)
            batch.drawRegion(centerX, centerY + (int)cellSize, progress, lineThickness, Assets.iconPlayer);
        if (cells.get(3).mark != ' ' && cells.get(3).mark == cells.get(4).mark && cells.get(4).mark == cells.get(5).mark)
            batch.drawRegion(centerX, centerY, progress, lineThickness, Assets.iconPlayer);
        if (cells.get(6).mark != ' ' && cells.get(6).mark == cells.get(7).mark && cells.get(7).mark == cells.get(8).mark)
            batch.drawRegion(centerX, centerY - (int)cellSize, progress, lineThickness, Assets.iconPlayer);

        if (cells.get(0).mark != ' ' && cells.get(0).mark == cells.get(3).mark && cells.get(3).mark == cells.get(6).mark)
            batch.drawRegion(centerX - (int)cellSize, centerY, lineThickness, progress, Assets.iconPlayer);
        if (cells.get(1).mark != ' ' && cells.get(1).mark == cells.get(4).mark && cells.get(4).mark == cells.get(7).mark)
            batch.drawRegion(centerX, centerY , lineThickness, progress, Assets.iconPlayer);
        if (cells.get(2).mark != ' ' && cells.get(2).mark == cells.get(5).mark && cells.get(5).mark == cells.get(8).mark)
            batch.drawRegion(centerX + (int)cellSize, centerY , lineThickness, progress, Assets.iconPlayer);

        if (cells.get(0).mark != ' ' && cells.get(0).mark == cells.get(4).mark && cells.get(4).mark == cells.get(8).mark)
            batch.drawRotatedRegion(centerX, centerY, progress, lineThickness, 135f, Assets.iconPlayer);
        if (cells.get(6).mark != ' ' && cells.get(6).mark == cells.get(4).mark && cells.get(4).mark == cells.get(2).mark)
            batch.drawRotatedRegion(centerX, centerY, progress, lineThickness, 45f, Assets.iconPlayer);
    }

    @Override
    public void onBoardReset() {
        listener.onAnimationEvent(1);
    }

    /**
     * Every highlight is cleared first, so only the cell at cellIndex stays highlighted. A mark
     * other than 'x' or 'o' highlights it without changing it.
     */
    void setCellMark(int cellIndex, char mark) {
        for (Cell cell: cells) {
            cell.highlighted = false;
            if (cell.index == cellIndex) {
                cell.highlighted = true;
                if (mark == 'x') cell.mark = 'x';
                if (mark == 'o') cell.mark = 'o';
            }
        }
    }

    void drawBoard(SpriteBatch batch) {

        for (Cell cell : cells)
            cell.draw(batch);

        if (winning)
            drawWinLine(batch);
    }


    public void updateCells(Vector2 cameraPosition, int zoomLevel) {
        for (Cell cell : cells)
            cell.handleTouch(cameraPosition, zoomLevel);
    }

    @Override
    public void onButtonClick(Button item) {
        // Assumes every clicked item is a Cell; only empty (' ') cells reach the listener.
        Cell cell = (Cell) item;
        if (cell.mark == ' ') {
            listener.onCellSelected(cell);
        }
    }

    /**
     * Adds to existing highlights and restarts the win line from zero length; unmatched indices
     * are ignored.
     */
    void highlightWinCells(Vector<Integer> winIndices) {
        progress = 0;
        winning = true;

        for (int index : winIndices)
            for (Cell cell : cells)
                if (cell.index == index)
                    cell.highlighted = true;
    }

    public void tickAll() {
        for (Cell cell : cells) {
            cell.tick();
        }
    }

    /**
     * Clearing winning and lineDrawn lets the next win animate and report again.
     */
    void reset() {
        winning = false;
        lineDrawn = false;
        ready = true;
        for (Cell cell : cells) cell.reset();
        listener.onAnimationEvent(0);
    }
}
