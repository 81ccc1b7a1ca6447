package com.blogspot.lanverio.tictactoe15x15;

/**
 * A tappable area centred on its position. A press starts on a down inside the bounds and clicks
 * on the next up inside them; a move outside drops it.
 */
public class Button extends Widget {

    public interface ButtonListener {
        void onButtonClick(Button button);
    }

    public final int id;
    final ButtonListener listener;
    boolean pressed;
    boolean selected;

    public Button(float x, float y, float width, float height, int id, ButtonListener listener) {
        super(x, y, width, height);
        this.id = id;
        this.listener = listener;
    }

    /**
     * Takes a point in world units and the touch action (0 down, 1 up, 2 move).
     */
    public void handleTouch(Vector2 point, int action) {
        boolean inside = Collisions.containsPoint(bounds, point);
        if (action == 0) {
            pressed = inside;
        } else if (action == 1) {
            if (pressed && inside) listener.onButtonClick(this);
            pressed = false;
        } else if (action == 2 && !inside) {
            pressed = false;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void draw(SpriteBatch batch) {
        TextureRegion region = region();
        if (region != null)
            batch.drawRegion(position.x, position.y, bounds.width, bounds.height, region);
    }

    /**
     * The region by id, on the sheet that the scene binds before drawing its buttons.
     */
    private TextureRegion region() {
        switch (id) {
            // uiSheet
            case 0: return Assets.menuButtonTop;
            case 1: return Assets.menuButtonMid;
            case 2: return Assets.menuButtonBottom;
            case 3: return Assets.menuButtonSide;
            case 4: return Assets.menuButtonExtra;
            case 37: return Assets.labelMulti;
            case 8:
            case 9:
            case 10: return Assets.markButtons[(id - 8) * 2 + (selected ? 1 : 0)];
            case 22: return Assets.labelSingle;
            case 23: return Assets.ratingLabel;
            case 25: return selected ? Assets.uiIcon : Assets.uiIconB;
            case 26: return Assets.arrowRight;
            case 38: return Assets.menuLabelWide;
            // itemsSheet
            case 18: return Assets.buttonSquare;
            case 30: return Assets.logoSmallRegion;
            case 31: return Assets.iconStar;
            // networkMenuSheet
            case 33: return Assets.networkButtonOne;
            case 34: return Assets.networkButtonTwo;
            case 35: return Assets.networkButtonThree;
            case 36: return Assets.networkButtonFive;
            // bluetoothMenuSheet
            case 28: return Assets.bluetoothButtonOne;
            case 29: return Assets.bluetoothButtonTwo;
            default: return null;
        }
    }
}
