package com.blogspot.lanverio.tictactoe15x15;

/**
 * One board cell: a button that shows its mark ('x', 'o' or ' ' for empty). A newly placed mark
 * first plays Assets.cellFrames, one frame per draw, and then tells the board once through
 * onMarkShown.
 */
public class Cell extends Button {

    public interface CellListener extends ButtonListener {
        void onMarkShown();
    }

    public final int index;
    public char mark = ' ';
    public boolean highlighted;
    public boolean owned;
    private char shownMark = ' ';
    private int frame;

    public Cell(int index, float x, float y, float width, float height, int id, CellListener listener) {
        super(x, y, width, height, id, listener);
        this.index = index;
    }

    public void reset() {
        mark = ' ';
        shownMark = ' ';
        highlighted = false;
        owned = false;
        pressed = false;
    }

    /**
     * Drops a press, so a drag or zoom of the board never marks the cell under the finger.
     */
    public void tick() {
        pressed = false;
    }

    @Override
    public void draw(SpriteBatch batch) {
        float x = position.x, y = position.y, width = bounds.width, height = bounds.height;
        batch.drawRegion(x, y, width, height, highlighted ? Assets.iconBlue : Assets.iconEmpty);
        if (mark != shownMark) {
            shownMark = mark;
            frame = 0;
        }
        if (mark == ' ') return;
        if (frame < Assets.cellFrames.length) {
            batch.drawRegion(x, y, width, height, Assets.cellFrames[frame++]);
            if (frame == Assets.cellFrames.length) ((CellListener) listener).onMarkShown();
            return;
        }
        batch.drawRegion(x, y, width, height, mark == 'x' ? Assets.cellIconX : Assets.cellIconO);
    }
}
