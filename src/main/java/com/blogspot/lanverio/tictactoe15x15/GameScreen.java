/*
 * A screen scene that shows a full-screen background and one start button and waits for activity
 * callbacks to choose the next scene. Each update reads the renderer's touch entries, maps them to
 * world coordinates through the camera and passes them to the button. A click on the button (id
 * 28) calls activity.startGame(). onSignInState and onRoomUpdate either switch scenes directly or
 * set pendingExit, and the next update then moves to MenuScene. The constructor registers this
 * object as activity.callbacks, so these callbacks only arrive after it has been created.
 */
package com.blogspot.lanverio.tictactoe15x15;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Scene2 implements Button.ButtonListener, GameActivity.ActivityCallbacks {

    private GameActivity activity = gameActivity;
    /**
     * Set by the sign-in and room callbacks; update reads it at the end of each pass and replaces
     * this scene with MenuScene while it is true.
     */
    private boolean pendingExit = false;

    /**
     * A 540x960 world, the same size as the background quad drawn centred at 270,480.
     */
    private Camera camera = new Camera(glHolder, 540, 960);
    private Vector2 touchPoint = new Vector2();
    private SpriteBatch batcher;
    private Button startButton;

    public GameScreen(GameEngine game) {
        super(game);

        batcher = new SpriteBatch(glHolder, 5000);
        // Centred at 270,480 and 384x128 in size; id 28 is the case onButtonClick matches.
        startButton = new Button(270, 480, 384, 128, 28, this);
        // Sign-in and room events from the activity reach onSignInState and onRoomUpdate only from
        // this point on.
        activity.callbacks = this;
    }

    @Override
    public void onEnter() {}

    @Override
    public void update(float deltaTime) {
        List<Renderer.RenderEntry> touchEvents = game.getRenderer().getEntries();

        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Renderer.RenderEntry event = touchEvents.get(i);
            // One Vector2 is reused for every entry, and touchToWorld turns its screen coordinates
            // into camera coordinates in place.
            touchPoint.set(event.x, event.y);
            camera.touchToWorld(touchPoint);
            startButton.handleTouch(touchPoint, event.action);
        }

        // Checked after all touches have been handled, so a pending exit still lets this frame's
        // button input run first.
        if(pendingExit) game.setScene(new MenuScene(game));

    }

    @Override
    public void onSignInState(int state) {
        // State 0 switches to MainMenuScene at once; any other state waits for the next update,
        // which goes to MenuScene.
        if(state == 0) {
            game.setScene(new MainMenuScene(game));
        }else {
            pendingExit = true;
        }
    }

    @Override
    public void onRoomUpdate(int type, int status, String data) {
        // Only type 1 acts: status 3 opens GameScreen2, 0 or 1 exits, and 2 does nothing.
        // Case 1 then falls into case 2, which only breaks.
        switch (type) {
            case 1:
                switch (status) {
                    case 2:
                        break;
                    case 3:
                        game.setScene(new GameScreen2(game));
                        break;
                    case 0:
                    case 1:
                        pendingExit = true;
                        break;
                }
            case 2:
            case 3:
            case 4:
                break;
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void render(float deltaTime) {
        GL10 gl = glHolder.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        camera.apply();
        batcher.begin(Assets.backgroundSheet);
        // Covers the whole 540x960 view; the tile comes from GameSettings.backgroundId.
        batcher.drawRegion(270, 480,
                540, 960,
                Assets.backgroundTiles[GameSettings.backgroundId] );
        // Flushed before blending is enabled, so the background is drawn opaque and the button is
        // drawn with alpha.
        batcher.flush();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // begin binds a second texture and resets the batch, so each sheet needs its own begin and
        // flush pair.
        batcher.begin(Assets.bluetoothMenuSheet);
        startButton.draw(batcher);
        batcher.flush();
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void onButtonClick(Button button) {
        switch(button.id){
            case 28:
                // Only id 28 has a case; clicks from any other button do nothing.
                activity.startGame();
                break;
        }
    }

    @Override
    public void onPause() {

    }
}
