/*
 * Main menu screen. It lays out buttons in a world 1080 units wide whose height follows the
 * display's aspect ratio. Each frame it feeds the touch entries through the camera into every
 * button, then draws a background, up to 200 each of three kinds of win icons, and the buttons.
 * Clicks come back through onButtonClick, which either changes GameSettings or activity state or
 * starts another scene via game.setScene. Selection of the mark buttons (ids 8 to 10) and the
 * sound toggle (25) is synced from GameSettings once settings are loaded, and preferences are
 * saved on entry, on pause and after most clicks.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuScene extends Scene2 implements Button.ButtonListener {

    /**
     * This is only a default. The constructor recomputes it from the display ratio, and the layout
     * below uses the recomputed value.
     */
    int screenHeight = 1920;
    List<Button> buttons = new ArrayList<Button>();
	/**
	 * Taken from the inherited gameActivity when the instance is created.
	 */
	private GameActivity activity = gameActivity;
	private int menuIndex = 0;
	private ClickFeedback feedback;
	/**
	 * Stays true until a frame sees GameSettings.loaded, so the one-time selection sync waits for
	 * settings to finish loading.
	 */
	private boolean firstUpdate = true;
	private Camera camera;
    /**
     * Reused for every touch so no point is allocated per event.
     */
    private Vector2 tmpPoint;
    SpriteBatch spriteBatch;

    public MainMenuScene(GameEngine game) {
		super(game);
        // Created before screenHeight is recomputed, so its starting y uses the 1920 default.
        feedback = new ClickFeedback();
        // World width is fixed at 1080 and height scales by the display's height-to-width ratio; a
        // ratio of 2.0 gives 2160.
        screenHeight = (int) (1080.0f * (activity.displayHeight / activity.displayWidth));
        camera = new Camera(glHolder, 1080, screenHeight);
        tmpPoint = new Vector2();
        spriteBatch = new SpriteBatch(glHolder, 5000);

        // Three wide buttons at x 540, half the world width. They start at 83% of the height and
        // step down by 256, their own height. Ids 0, 1 and 2 set Easy, Medium and Hard.
        buttons.add(new Button(540, screenHeight * 0.83f, 768, 256, 0, this));
        buttons.add(new Button(540, screenHeight * 0.83f - 256, 768, 256, 1, this));
        buttons.add(new Button(540, screenHeight * 0.83f - 512, 768, 256, 2, this));

        // Button 38 sits 128 in from the right edge (1080) and from screenHeight, which is half
        // its 256 size.
        buttons.add(new Button(952, screenHeight - 128, 256, 256, 38, this));

        // A column of 128-unit buttons at x 1016, 64 in from the right edge, spaced 150 apart:
        // share (26), store page (23) and sound toggle (25).
        buttons.add(new Button(1016, screenHeight - 150 - 300, 128, 128, 26, this));
        buttons.add(new Button(1016, screenHeight - 150 - 450, 128, 128, 23, this));
        buttons.add(new Button(1016, screenHeight - 150 - 600, 128, 128, 25, this));

        // Friend (3), two devices (4) and online turns (37) stack below the difficulties.
        buttons.add(new Button(540, screenHeight * 0.83f - 704, 384, 128, 3, this));
        buttons.add(new Button(540, screenHeight * 0.83f - 832, 384, 128, 4, this));
        buttons.add(new Button(540, screenHeight * 0.83f - 960, 384, 128, 37, this));
	}


	@Override
	public void onEnter() {
        // Saves preferences each time this scene's onEnter runs.
        GameSettings.savePreferences(activity);
	}

	@Override
	public void update(float deltaTime) {
        // Advances the press highlight's timer before this frame's touches are applied.
        feedback.tick(deltaTime);
        // Each entry is converted from screen to world coordinates in place and offered to every
        // button with its action code. Every entry, whatever its action, also moves the press
        // highlight to that point.
        List<Renderer.RenderEntry> events = game.getRenderer().getEntries();
        int len = events.size();
        for(int i = 0; i < len; i ++) {
            Renderer.RenderEntry event = events.get(i);
            tmpPoint.set(event.x, event.y);
            camera.touchToWorld(tmpPoint);
            for (Button button : buttons) {
                button.handleTouch(tmpPoint, event.action);
            }
            feedback.press(tmpPoint.x, tmpPoint.y);
        }
        // Clears every button, then selects the one matching playMark (0 to id 8, 1 to id 9, 2 to
        // id 10) and the sound toggle if sound is on. For example, playMark 1 with sound enabled
        // leaves ids 9 and 25 selected.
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
        // Re-applies the playMark selection to ids 8 to 10 only, leaving the other buttons'
        // selection as it is.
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

    /**
     * Short-lived press marker. press moves it and activates it; tick counts time while it is
     * active and switches it off after 0.2 s.
     */
    private class ClickFeedback extends Widget {

        float timer = 0.0f;
        private boolean active = false;

        ClickFeedback() {
            // Starts at x 1208, beyond the 1080-unit world width, until the first press moves it.
            super(1208, screenHeight + 128, 128, 128);
        }

        void tick(float deltaTime) {
            if (active) {
                timer += deltaTime;
            }
            // Checked on every tick, but timer only grows while active. With 0.016 s steps it
            // switches off on the 13th tick, at 0.208 s.
            if (timer >= 0.2f) {
                active = false;
                timer = 0.0f;
            }
        }

        /**
         * Does not reset timer, so a press while already active ends at the earlier press's 0.2 s
         * mark.
         */
        void press(float newX, float newY) {
            position.set(newX, newY);
            active = true;
        }
    }

    @Override
	public void render(float deltaTime) {
        GL10 gl = glHolder.getGl();
        // Texturing is enabled before any batch draws. Blending stays off here, so the background
        // is drawn opaque.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);gl.glEnable(GL10.GL_TEXTURE_2D);
        camera.apply();
        spriteBatch.begin(Assets.backgroundSheet);
        // Centered at (540, screenHeight / 2) with size 1080 by screenHeight, the background fills
        // the whole world. GameSettings.backgroundId picks the tile.
        spriteBatch.drawRegion(540, screenHeight / 2, 1080, screenHeight, Assets.backgroundTiles[GameSettings.backgroundId]);
        // Flushed before blending is enabled and before the batch restarts on the UI sheet, so the
        // background is issued with its own texture and without blending.
        spriteBatch.flush();

        // Standard alpha blending for everything drawn from the UI sheet.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.begin(Assets.uiSheet);
        // Each entry is "x;y;angle", and runs of ';' count as one separator. A malformed entry
        // throws from parseInt or from the array index.
        if (GameSettings.winStars != null) {
            int counter = 0;
            for (String item : GameSettings.winStars) {
                // At most 200 entries are drawn: counter values 0 to 199 pass, and the 201st entry
                // breaks out of the loop.
                if (counter++ == 200) {
                    break;
                }
                // Example: "12;30;4" draws the icon turned by 4 degrees at (24, 60), twice the stored
                // coordinates.
                String[] position = item.split("[;]+");
                int x = Integer.parseInt(position[0]);
                int y = Integer.parseInt(position[1]);
                int angle = Integer.parseInt(position[2]);
                spriteBatch.drawRotatedRegion(x * 2, y * 2, 64, 64, angle, Assets.star);
            }
        }
        // Same format and limit as winStars, drawn from ruby.
        if (GameSettings.winRuby != null) {
            int counter = 0;
            for (String item : GameSettings.winRuby) {
                if (counter++ == 200) {
                    break;
                }
                String[] position = item.split("[;]+");
                int x = Integer.parseInt(position[0]);
                int y = Integer.parseInt(position[1]);
                int angle = Integer.parseInt(position[2]);
                spriteBatch.drawRotatedRegion(x * 2, y * 2, 64, 64, angle, Assets.ruby);
            }
        }
        // Same format and limit, drawn from diamond.
        if (GameSettings.winDiamond != null) {
            int counter = 0;
            for (String item : GameSettings.winDiamond) {
                if (counter++ == 200) {
                    break;
                }
                String[] position = item.split("[;]+");
                int x = Integer.parseInt(position[0]);
                int y = Integer.parseInt(position[1]);
                int angle = Integer.parseInt(position[2]);
                spriteBatch.drawRotatedRegion(x * 2, y * 2, 64, 64, angle, Assets.diamond);
            }
        }

        // Buttons are added to the batch after the icons, so they draw over them.
        for (Button button : buttons) {
            button.draw(spriteBatch);
        }

        spriteBatch.flush();
        // Turned off again so the next frame's background draws opaque.
        gl.glDisable(GL10.GL_BLEND);
	}

    @Override
    public void onButtonClick(Button button) {
        // The select sound plays for every click, including ids with no case.
        Assets.playSound(Assets.soundSelect);
        // Cases that change scene return early and skip the save at the end; every case that
        // breaks, and the default, reaches it.
        switch (button.id) {
            // Ids 8, 9 and 10 form one radio group mapped to playMark 0, 1 and 2: the clicked one
            // is selected and the other two are cleared.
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
                menuIndex = 0;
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
                menuIndex = 0;
                break;

            case 26:
                // Plain-text share, with the app name as the subject and the share_body string as
                // the text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = activity.getResources().getString(R.string.share_body);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(sharingIntent);
                break;

            case 3:
                // The mode is set on the activity before the new scene is constructed.
                activity.mode = GameActivity.Mode.Friend;
                game.setScene(new GameScene2(game));
                return;

            case 4:
                activity.mode = GameActivity.Mode.Network;
                // choose the network scene depending on the activity's connection state
                if (activity.isConnected()) {
                    game.setScene(new GameScreen2(game));
                } else {
                    game.setScene(new GameScreen(game));
                }
                return;

            case 37:
                // Also sets Network mode, but goes to GameScene whatever the connection state.
                activity.mode = GameActivity.Mode.Network;
                game.setScene(new GameScene(game));
                return;

            case 0:
                // Ids 0, 1, 2 and 44 each set a mode on the activity and then open
                // ModeSelectScene.
                activity.mode = GameActivity.Mode.Easy;
                game.setScene(new ModeSelectScene(game));
                return;
            case 1:
                activity.mode = GameActivity.Mode.Medium;
                game.setScene(new ModeSelectScene(game));
                return;
            case 2:
                activity.mode = GameActivity.Mode.Hard;
                game.setScene(new ModeSelectScene(game));
                return;

            case 38:
                // Ad calls are posted to the UI thread, where Android view changes have to run.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.showAds();
                    }
                });
                break;
            case 23:
                // Tries the store app's market: URI first. If no activity can handle it, it falls
                // back to the web store page.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                break;
            case 32:
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.hideAds();
                    }
                });
                break;
            case 40:
                // Ids 40 to 43 and 39 open other store listings. Their package names come from
                // string resources, and they use the same market-then-web fallback.
                String minerGeneratorLink = activity.getResources().getString(R.string.adv_link);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + minerGeneratorLink)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + minerGeneratorLink)));
                }
                break;

            case 41:
                String reversiLink = activity.getResources().getString(R.string.adv_link_1);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + reversiLink)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + reversiLink)));
                }
                break;

            case 43:
                String jewelsLink = activity.getResources().getString(R.string.adv_link_2);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + jewelsLink)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + jewelsLink)));
                }
                break;

            case 42:
                String thiefLink = activity.getResources().getString(R.string.adv_link_3);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + thiefLink)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + thiefLink)));
                }
                break;

            case 39:
                String chipsLink = activity.getResources().getString(R.string.adv_link_4);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + chipsLink)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + chipsLink)));
                }
                break;

            case 25:
                // Flips sound and mirrors the new state on every button with id 25, the clicked
                // one included.
                GameSettings.soundEnabled = !GameSettings.soundEnabled;
                button.setSelected(GameSettings.soundEnabled);
                for (Button current : buttons) {
                    if (current.id == 25) {
                        current.setSelected(GameSettings.soundEnabled);
                    }
                }
                break;

            case 13:
                // Preferences are saved here and saved again after the switch.
                GameSettings.nextBackground();
                GameSettings.savePreferences(activity);
                break;
            case 44:
                activity.mode = GameActivity.Mode.Gomoku;
                game.setScene(new ModeSelectScene(game));
                return;
            case 27:
                // Opens a fixed web page through a view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage"));
                activity.startActivity(intent);
                break;
            default:
        }
        GameSettings.savePreferences(activity);
    }

    @Override
    public void onPause() {
        // Saves preferences on each onPause call.
        GameSettings.savePreferences(activity);
    }

}
