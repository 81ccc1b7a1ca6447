/*
 * Mark selection and start screen in a world 540 units wide, whose height follows the display's
 * aspect ratio. Three radio buttons (ids 8 to 10) set GameSettings.playMark, and one button (22)
 * starts GameScreen3. Touch entries are mapped through the camera to every button each frame, and
 * the radio selection is synced from GameSettings once settings have loaded. Every click except
 * the start button saves preferences.
 */
package com.blogspot.lanverio.tictactoe15x15;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ModeSelectScene extends Scene2 implements Button.ButtonListener {

    private List<Button> buttons = new ArrayList<Button>();
    int screenHeight = 960;
    private GameActivity activity = gameActivity;
    /**
     * Held true until GameSettings.loaded is seen, so the selection sync runs once, after loading.
     */
    private boolean firstUpdate = true;
    private Camera camera;
    private Vector2 tmpPoint;
    private SpriteBatch spriteBatch;

    public ModeSelectScene(GameEngine game) {
        super(game);

        // Half the main menu's world width. Height scales by the display's height-to-width ratio,
        // giving 1080 for a ratio of 2.0.
        screenHeight = (int) (540 * (activity.displayHeight / activity.displayWidth));
        camera = new Camera(glHolder, 540, screenHeight);
        tmpPoint = new Vector2();
        spriteBatch = new SpriteBatch(glHolder, 5000);

        // Radio buttons sit at x 135, a quarter of the width, 100 units apart starting at 73% of
        // the height. The start button (22) is at x 270, half the width, 400 below the first radio
        // button.
        buttons.add(new Button(135, screenHeight * 0.73f, 64, 64, 8, this));
        buttons.add(new Button(135, screenHeight * 0.73f - 100, 64, 64, 9, this));
        buttons.add(new Button(135, screenHeight * 0.73f - 200, 64, 64, 10, this));
        buttons.add(new Button(270, screenHeight * 0.73f - 400, 256, 128, 22, this));
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void update(float deltaTime) {
        // Same touch path as the main menu: each entry is converted to world coordinates in place
        // and offered to every button, with no press highlight.
        List<Renderer.RenderEntry> events = game.getRenderer().getEntries();
        int len = events.size();
        for(int i = 0; i < len; i ++) {
            Renderer.RenderEntry event = events.get(i);
            tmpPoint.set(event.x, event.y);
            camera.touchToWorld(tmpPoint);
            for (Button button : buttons) {
                button.handleTouch(tmpPoint, event.action);
            }
        }

        // Clears all buttons, then selects the one matching playMark; for example, playMark 2
        // leaves only id 10 selected.
        if (firstUpdate) {
            if (GameSettings.loaded) {
                for (Button button : buttons) {
                    button.setSelected(false);
                }

                for (Button button : buttons) {
                    if (button.id == 8 && GameSettings.playMark == 0) {
                        button.setSelected(true);
                    }
                    if (button.id == 9 && GameSettings.playMark == 1) {
                        button.setSelected(true);
                    }
                    if (button.id == 10 && GameSettings.playMark == 2) {
                        button.setSelected(true);
                    }
                    if (button.id == 25 && GameSettings.soundEnabled) {
                        button.setSelected(true);
                    }
                }

                firstUpdate = false;
            }
        }
    }

    @Override
    public void onExit() {
        // Re-applies playMark to ids 8 to 10 so the radio group matches the settings when the
        // scene is left.
        for (Button button : buttons) {
            if (button.id == 8
                    || button.id == 9
                    || button.id == 10) {
                button.setSelected(false);
            }
        }

        for (Button button : buttons) {
            if (button.id == 8 && GameSettings.playMark == 0) {
                button.setSelected(true);
            }
            if (button.id == 9 && GameSettings.playMark == 1) {
                button.setSelected(true);
            }
            if (button.id == 10 && GameSettings.playMark == 2) {
                button.setSelected(true);
            }
        }
    }

    @Override
    public void render(float deltaTime) {
        GL10 gl = glHolder.getGl();
        // The background fills the 540 by screenHeight world with the tile from
        // GameSettings.backgroundId. It is flushed before blending starts for the UI sheet.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        camera.apply();
        spriteBatch.begin(Assets.backgroundSheet);
        spriteBatch.drawRegion(270, screenHeight / 2, 540, screenHeight, Assets.backgroundTiles[GameSettings.backgroundId]);
        spriteBatch.flush();

        gl.glEnable(GL10.GL_BLEND);
        // Alpha blending is used only for the buttons and is turned off again after their flush.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.begin(Assets.uiSheet);
        for (Button button : buttons) {
            button.draw(spriteBatch);
        }

        spriteBatch.flush();
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onButtonClick(Button button) {
        Assets.playSound(Assets.soundSelect);
        // Ids 8, 9 and 10 each select themselves, clear the other two and set playMark. Id 22
        // returns before the save at the end, and unknown ids only play the sound and save.
        switch (button.id) {
            case 8:
                GameSettings.playMark = 0;
                button.setSelected(true);
                for (Button selectButton : buttons) {
                    if (selectButton.id == 9
                            || selectButton.id == 10) {
                        selectButton.setSelected(false);
                    }
                }
                break;

            case 9:
                GameSettings.playMark = 1;
                button.setSelected(true);
                for (Button selectButton : buttons) {
                    if (selectButton.id == 8
                            || selectButton.id == 10) {
                        selectButton.setSelected(false);
                    }
                }
                break;

            case 10:
                GameSettings.playMark = 2;
                button.setSelected(true);
                for (Button selectButton : buttons) {
                    if (selectButton.id == 8
                            || selectButton.id == 9) {
                        selectButton.setSelected(false);
                    }
                }
                break;

            case 22:
                // Leaving for the game skips the save, so the stored mark is whatever the latest
                // radio click saved.
                game.setScene(new GameScreen3(game));
                return;

            default:
        }
        GameSettings.savePreferences(activity);
    }

    /**
     * Saves nothing; radio clicks already save as they happen.
     */
    @Override
    public void onPause() {

    }

}
