package com.blogspot.lanverio.tictactoe15x15;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds the 15x15 cells and tells its listener about animation events (0 reset, 1 mark shown,
 * 2 win line done) and clicks on empty cells.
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

    private boolean ready = true;
    private boolean lineDrawn = false;
    private Vector2 lineStart, lineEnd;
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
        // The line runs through the winning cells, from the first centre to the last and half a
        // cell beyond each, e.g. 750 long across five cells of a row.
        float dx = lineEnd.x - lineStart.x, dy = lineEnd.y - lineStart.y;
        float length = (float) Math.sqrt(dx * dx + dy * dy) + cellSize;

        // Progress grows 20 per call from 0 until it reaches the line's length; the next call
        // sends event 2 exactly once.
        if (!lineDrawn) {
            if (progress < length) {
                progress += animationStep;
            } else {
                lineDrawn = true;
                listener.onAnimationEvent(2);
            }
        }

        batch.drawRotatedRegion((lineStart.x + lineEnd.x) / 2, (lineStart.y + lineEnd.y) / 2, progress, lineThickness,
                (float) Math.atan2(dy, dx) * Vector2.radiansToDegrees, Assets.winLine);
    }

    @Override
    public void onMarkShown() {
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


    public void updateCells(Vector2 point, int action) {
        for (Cell cell : cells)
            cell.handleTouch(point, action);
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
     * Adds to existing highlights and restarts the win line from zero length; the line runs from
     * the first index's cell to the last one's, and other unmatched indices are ignored.
     */
    void highlightWinCells(Vector<Integer> winIndices) {
        progress = 0;
        winning = true;
        lineStart = cells.get(winIndices.firstElement()).position;
        lineEnd = cells.get(winIndices.lastElement()).position;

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
