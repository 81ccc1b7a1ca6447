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
            case 0: return Assets.easyButton;
            case 1: return Assets.mediumButton;
            case 2: return Assets.hardButton;
            case 3: return Assets.friendButton;
            case 4: return Assets.twoDevicesButton;
            case 37: return Assets.labelMulti;
            case 8:
            case 9:
            case 10: return Assets.markButtons[(id - 8) * 2 + (selected ? 1 : 0)];
            case 22: return Assets.labelSingle;
            case 23: return Assets.ratingLabel;
            case 25: return selected ? Assets.soundOn : Assets.soundOff;
            case 26: return Assets.arrowRight;
            case 38: return Assets.menuLabelWide;
            // itemsSheet
            case 18: return Assets.newGameButton;
            case 30: return Assets.logoSmallRegion;
            case 31: return Assets.iconStar;
            // networkMenuSheet
            case 33: return Assets.quickMatchButton;
            case 34: return Assets.startMatchButton;
            case 35: return Assets.checkGamesButton;
            case 36: return Assets.signOutButton;
            // bluetoothMenuSheet
            case 28: return Assets.connectButton;
            case 29: return Assets.connectAgainButton;
            default: return null;
        }
    }
}
