package com.blogspot.lanverio.tictactoe15x15;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Menu scene.
 */
class MenuScene extends Scene2 implements Button.ButtonListener, GameActivity.ActivityCallbacks {

    private GameActivity activity = gameActivity;
    private boolean connecting = false;

    /**
     * World space is 540 by 960 units; touch points are mapped into it before hit tests, and all
     * draw coordinates below use it.
     */
    private Camera camera = new Camera(glHolder, 540, 960);
    private Vector2 transform = new Vector2();
    private SpriteBatch batch = new SpriteBatch(glHolder, 5000);

    private Button startButton = new Button(270, 480, 384, 128, 29, this);

    public MenuScene(GameEngine host) {
        super(host);
        // Register with the activity.
        activity.callbacks = this;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void update(float delta) {

        List<Renderer.RenderEntry> entries = game.getRenderer().getEntries();

        int c = entries.size();
        for (int i = 0; i < c; i++) {

            Renderer.RenderEntry entry = entries.get(i);

            transform.set(entry.x, entry.y);
            camera.touchToWorld(transform);

            // The start button accepts input only while connecting is false.
            if (!connecting) startButton.handleTouch(transform, entry.action);
        }
    }

    @Override
    public void render(float delta) {

        GL10 gl = glHolder.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // The background is batched and flushed after the camera is applied and before blending
        // is enabled, so it is drawn opaque.
        camera.apply();
        batch.begin(Assets.backgroundSheet);
        batch.drawRegion(270, 480, 540, 960, Assets.backgroundTiles[GameSettings.backgroundId]);
        batch.flush();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        batch.begin(Assets.bluetoothMenuSheet);
        if (connecting) {
            batch.drawRegion(270, 608, 384, 128, Assets.waitingLabel);
        }
        startButton.draw(batch);
        batch.flush();

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSignInState(int state) {
        /* Do nothing... */
    }

    @Override
    public void onRoomUpdate(int type, int status, String data) {

        switch (type) {

            // Update type 1 with status 2 sets the flag and 3 opens the game; type 5 clears
            // it, and any other type leaves it as it was.
            case 1:

                if (status == 2) {

                    connecting = true;
                }
                if (status == 3) game.setScene(new GameScreen2(game));
                break;

            case 5:

                connecting = false;
                break;
        }
    }

    @Override
    public void onButtonClick(Button button) {

        switch (button.id) {

            case 29:

                activity.onStartClicked();

                break;
        }
    }
}
