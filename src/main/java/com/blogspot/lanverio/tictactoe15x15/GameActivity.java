/*
 * Runs the game as a full-screen GLSurfaceView that renders through this activity, so onDrawFrame
 * updates and draws the current Scene on the GL thread with the seconds since the last frame.
 * Scenes reach settings, sounds, ads and the games client through this activity's fields and
 * package methods, and scene swaps asked for from the UI thread are queued onto the GL thread.
 * Games-client events come in through GoogleApiClient.Listener and go to whichever scene set
 * callbacks, as a type, a status and text. A turn-based match is opened into the current
 * GameScene, and onDoneClicked writes the board into the match data and passes the turn.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The start: a full-screen GL view whose thread updates and renders the current scene every
 * frame, and the services that the scenes call: settings, sounds, ads, and games with a second
 * device or by turns through the games client.
 */
public class GameActivity extends Activity implements GameEngine, GLSurfaceView.Renderer, GoogleApiClient.Listener {

    /**
     * The mode field below starts at Easy.
     */
    enum Mode { Friend, Network, Easy, Medium, Hard, Gomoku }

    /**
     * The scene that wants to hear about the games client registers here. Room updates: type 1
     * is the connection state (status 0 none, 1 listening, 2 connecting, 3 connected), type 2 a
     * message from the other device, type 5 a failure.
     */
    interface ActivityCallbacks {
        /**
         * Only 0 is ever sent here, when sign-out is clicked or a connection fails.
         */
        void onSignInState(int state);

        /**
         * Two-device games report type 1 with status 2 when they start, and failures report the
         * connection's error code as the status.
         */
        void onRoomUpdate(int type, int status, String data);
    }

    /**
     * Request code for the sign-in resolution; onActivityResult ignores results that carry any
     * other code.
     */
    static final int RC_SIGN_IN = 9001;

    Mode mode = Mode.Easy;
    /**
     * Screen size in pixels, read once from DisplayMetrics in onCreate.
     */
    float displayWidth;
    float displayHeight;
    /**
     * Null until a scene registers; every report and sign-in notice checks it first, so nothing is
     * sent while it is unset.
     */
    ActivityCallbacks callbacks;
    InterstitialAd adController;
    /**
     * The other device's player in a two-device game.
     */
    String opponentId;
    /**
     * Set when a match opens, from whether the match's turn holds this player's id, and cleared
     * when this player takes a turn.
     */
    boolean isMyTurn;

    GLSurfaceView glView;
    GlHolder glHolder;
    AssetOpener fileIo;
    SoundLoader soundLoader;
    Renderer renderer;
    Scene scene;
    /**
     * Uptime in milliseconds of the last frame; it is reset on each new surface so the first delta
     * leaves out the time with no surface.
     */
    long frameTime;
    GoogleApiClient gamesClient;
    /**
     * True only while the last room status was 3.
     */
    boolean connected;
    /**
     * The match last opened; onDoneClicked reads its data, so a match must be opened before that
     * call.
     */
    TurnBasedMatch match;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these steps come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        glView = new GLSurfaceView(this);
        // Starts the GL thread, which calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on
        // this activity.
        glView.setRenderer(this);
        setContentView(glView);

        glHolder = new GlHolder(glView);
        fileIo = getAssets()::open;
        soundLoader = new AndroidSoundLoader(this);
        // Devices with multitouch get TouchHandler and the rest TouchInput; either one feeds
        // touches to the Renderer.
        TouchSource touchSource = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                ? new TouchHandler(glView, 1, 1) : new TouchInput(glView, 1, 1);
        renderer = new Renderer(touchSource);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        GameSettings.loadPreferences(this);

        adController = new InterstitialAd(this);
        gamesClient = new GoogleApiClient(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Stored first, because the cameras and sprite batches take their GL from the holder.
        glHolder.setGl(gl);
        // Scene is null only for the first surface, so assets load and the main menu enters just
        // once.
        if (scene == null) {
            Assets.loadAssets(this);
            scene = new MainMenuScene(this);
            scene.onEnter();
        } else {
            // A new surface has lost the old textures.
            Assets.disposeAll();
        }
        frameTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        // Uptimes 16 ms apart give a delta of 0.016 s; update runs before render so each frame
        // draws the state it has just computed.
        float deltaTime = (now - frameTime) / 1000f;
        frameTime = now;
        scene.update(deltaTime);
        scene.render(deltaTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scenes save settings and load textures here, so this runs on the GL thread.
        glView.queueEvent(() -> {
            if (scene != null) scene.onPause();
        });
        glView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the room and reporting status 0 with no opponent clears connected and tells the
        // registered scene.
        gamesClient.leaveRoom();
        onRoomStatus(0, null);
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    @Override
    public void setScene(Scene newScene) {
        // The old scene exits before the new one enters, and the field is swapped last.
        scene.onExit();
        newScene.onEnter();
        scene = newScene;
    }

    @Override
    public Renderer getRenderer() {
        return renderer;
    }

    public GlHolder getGlHolder() {
        return glHolder;
    }

    public AssetOpener getFileIo() {
        return fileIo;
    }

    public SoundLoader getSoundLoader() {
        return soundLoader;
    }

    // The house adverts and the interstitial

    void showAds() {
        // Queued so the scene swap runs on the GL thread, the same thread on which onDrawFrame
        // reads scene.
        glView.queueEvent(() -> setScene(new MenuScreen(this)));
    }

    void hideAds() {
        glView.queueEvent(() -> setScene(new MainMenuScene(this)));
    }

    void preparePopup() {
        adController.loadAd();
    }

    void showInterstitial() {
        // When no ad is ready, the call only starts a load, so a later call can show it.
        if (adController.isReady()) adController.show();
        else adController.loadAd();
    }

    // Sign-in and the leaderboard

    boolean isSignedIn() {
        return gamesClient.isConnected();
    }

    /**
     * The one sign-in control: signs out when signed in, else signs in.
     */
    void onSignOutClicked() {
        if (isSignedIn()) {
            gamesClient.disconnect();
            showSignInState();
            if (callbacks != null) callbacks.onSignInState(0);
        } else {
            gamesClient.connect();
        }
    }

    @Override
    public void onConnected() {
        showSignInState();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The scene hears 0 and a type 5 report with the error code, and GameUtils then tries to
        // resolve the failure under RC_SIGN_IN.
        if (callbacks != null) callbacks.onSignInState(0);
        report(5, result.getErrorCode(), null);
        GameUtils.resolveResult(this, gamesClient, result, RC_SIGN_IN, getString(R.string.sign_in_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) return;
        // A successful resolution connects again; any other result shows an error dialog.
        if (resultCode == RESULT_OK) gamesClient.connect();
        else GameUtils.showErrorDialog(this, requestCode, resultCode, R.string.sign_in_failed);
    }

    private void showSignInState() {
        // Only a GameScene has these buttons; the two flags always take opposite values of
        // isSignedIn.
        if (scene instanceof GameScene) {
            ((GameScene) scene).showMatchButtons = isSignedIn();
            ((GameScene) scene).showSignOutButton = !isSignedIn();
        }
    }

    void submitScore(int score) {
        // Scores are dropped while not signed in.
        if (isSignedIn()) gamesClient.submitScore(score);
    }

    // Two devices

    void startGame() {
        // Reports status 2 (connecting) before connecting, and joins a room only if the client is
        // already connected.
        report(1, 2, null);
        gamesClient.connect();
        if (isSignedIn()) gamesClient.joinRoom();
    }

    /**
     * Connects again from MenuScene.
     */
    void onStartClicked() {
        startGame();
    }

    boolean isConnected() {
        return connected;
    }

    void sendMessage(String data) {
        gamesClient.sendMessage(data);
    }

    @Override
    public void onRoomStatus(int status, String opponentId) {
        // Every status replaces opponentId, so status 0 from onStop leaves it null.
        connected = status == 3;
        this.opponentId = opponentId;
        report(1, status, null);
    }

    @Override
    public void onRoomMessage(String data) {
        report(2, 0, data);
    }

    private void report(int type, int status, String data) {
        if (callbacks != null) callbacks.onRoomUpdate(type, status, data);
    }

    // Matches by turns, played in GameScene

    void onStartMatchClicked() {
        // Both match buttons open a freshly created match.
        openMatch(gamesClient.createMatch());
    }

    void onQuickMatchClicked() {
        openMatch(gamesClient.createMatch());
    }

    void onCheckGamesClicked() {
        TurnBasedMatch latest = gamesClient.latestMatch();
        // No earlier match means nothing opens.
        if (latest != null) openMatch(latest);
    }

    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch match) {
        // Matches that arrive while another scene shows are not opened.
        if (scene instanceof GameScene) openMatch(match);
    }

    /**
     * Expects the current scene to be a GameScene, as the cast requires, and loads the decoded
     * match data into it with this player's id.
     */
    private void openMatch(TurnBasedMatch match) {
        this.match = match;
        isMyTurn = gamesClient.getPlayerId().equals(match.turn);
        GameScene gameScene = (GameScene) scene;
        gameScene.myParticipantId = gamesClient.getPlayerId();
        gameScene.showMatchButtons = false;
        gameScene.boardVisible = true;
        gameScene.loadMatchState(NetMessage.fromBytes(match.data), match);
    }

    /**
     * Writes the board as "c0;..;c8;_;participantId;wins;wins;draws" and passes the turn.
     */
    void onDoneClicked(int lastMove, char[] cells, char mark, int myWins, int opponentWins, int draws) {
        // For cells {'x',' ','o'}, player id p1, wins 2 and 1 and draws 0, the data becomes "x;
        // ;o;_;p1;2;1;0"; the turn counter rises by one and isMyTurn clears before the turn is
        // sent, then the same message goes to the GameScene through onMatchMessage.
        NetMessage msg = NetMessage.fromBytes(match.data);
        StringBuilder data = new StringBuilder();
        for (char cell : cells) data.append(cell).append(';');
        data.append("_;").append(gamesClient.getPlayerId()).append(';').append(myWins).append(';')
                .append(opponentWins).append(';').append(draws);
        msg.data = data.toString();
        msg.lastMove = lastMove;
        msg.turnCounter++;
        isMyTurn = false;
        gamesClient.takeTurn(match, msg.toBytes());
        ((GameScene) scene).onMatchMessage(msg, match);
    }

    void showMatchInfo(String text) {
        // Shown as a long Toast on the calling thread.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
