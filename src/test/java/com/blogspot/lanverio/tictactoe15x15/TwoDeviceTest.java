/*
 * Plays the two-device network game. Both Devices open the start screen and press start,
 * GoogleApiClient pairs the second with the one already waiting, and moves travel between them as
 * room messages. The tests check that a win shows on both sides and is saved in
 * GameSettings.savedDevices, that marks swap in a new game, and that late or malformed messages
 * change nothing. They also check how leaving or a failed connection sends the scenes back.
 * sendMessage posts to the main looper rather than delivering in the call, so each step is
 * followed by frames.
 */
package com.blogspot.lanverio.tictactoe15x15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TwoDeviceTest {
    Device one;
    Device two;

    @Before
    public void setUp() {
        // Clears the static waiting room, so the first device in each test waits instead of
        // pairing with a client left from an earlier test.
        GoogleApiClient.reset();
        one = new Device();
        two = new Device();
    }

    private void frames(int n) {
        Device.frames(n, one, two);
    }

    /**
     * Both open the network game and press start; the second one pairs them.
     */
    private void connect() {
        // The first device to press start waits, and the second pairs with it. The 250 frames run
        // before the marks are read.
        for (Device device : new Device[]{one, two}) {
            device.tapMenuButton(4);
            assertTrue(device.scene() instanceof GameScreen);
            device.tap(540, 960, 270, 480);
        }
        assertTrue(one.scene() instanceof GameScreen2 && two.scene() instanceof GameScreen2);
        frames(250);
    }

    private static char player(Device device) {
        return Device.field(device.scene(), "player");
    }

    private static String marks(Device device) {
        return Device.marks(Device.field(device.scene(), "board"));
    }

    /**
     * Taps go to x or o by the parity of the index, and 20 frames after each tap let the move
     * reach the other device.
     */
    private void play(Device x, Device o, int... cells) {
        for (int i = 0; i < cells.length; i++) {
            Cell cell = Device.<Board>field((i % 2 == 0 ? x : o).scene(), "board").cells.get(cells[i]);
            (i % 2 == 0 ? x : o).tap(540, 960, cell.position.x, cell.position.y);
            frames(20);
        }
    }

    @Test
    public void twoDevicesConnectPlayToAWinOnBothAndStartANewGame() {
        connect();
        // Pairing order does not fix which device plays x, so the test looks it up.
        Device x = player(one) == 'x' ? one : two;
        Device o = x == one ? two : one;
        assertEquals('o', player(o));
        // x takes 0, 1 and 2 while o takes 3 and 4, a win along the top row.
        play(x, o, 0, 3, 1, 4, 2);
        assertEquals("xxxoo    ", marks(x));
        assertEquals("xxxoo    ", marks(o));
        assertEquals("Xs", Device.field(x.scene(), "result").toString());
        assertEquals("Xs", Device.field(o.scene(), "result").toString());
        frames(30);
        // savedDevices is static, so both devices' entries land in one set: the winner's ends in
        // ;1;0 and the loser's in ;0;1.
        String xResult = x.activity.opponentId + ";1;0";
        assertTrue(GameSettings.savedDevices.contains(xResult));
        assertTrue(GameSettings.savedDevices.contains(o.activity.opponentId + ";0;1"));

        // The new game tap clears o's board and swaps the marks.
        x.tap(540, 960, 270, 190);
        frames(1);
        assertEquals("         ", marks(o));
        assertEquals('o', player(x));
        assertEquals('x', player(o));

        // The connection drops: the results stay saved.
        one.activity.gamesClient.leaveRoom();
        // leaveRoom reports status 0 to the peer in the same call. After a frame, two shows
        // MenuScene, and the saved result is still there.
        frames(1);
        assertTrue(two.scene() instanceof MenuScene);
        assertTrue(GameSettings.savedDevices.contains(xResult));
    }

    @Test
    public void aResultWithoutTheOpponentsIdKeepsTheSavedOnes() {
        connect();
        GameSettings.savedDevices = new HashSet<>(Set.of("player9;2;1"));
        Device x = player(one) == 'x' ? one : two;
        // With a null opponent id, string concatenation gives the entry null;1;0, which is added
        // beside the entry already saved.
        x.activity.opponentId = null;
        play(x, x == one ? two : one, 0, 3, 1, 4, 2);
        frames(30);
        assertTrue(GameSettings.savedDevices.containsAll(Set.of("player9;2;1", "null;1;0")));
    }

    @Test
    public void aLateSeedOfferLeavesTheGameGoing() {
        connect();
        Device x = player(one) == 'x' ? one : two;
        Device o = x == one ? two : one;
        play(x, o, 0);
        // A seed message built from x's own seed arrives after the first move. o's move to 4 must
        // still land beside x's mark at 0.
        x.activity.sendMessage("0;" + Device.field(x.scene(), "seed") + ";0");
        frames(1);
        play(o, x, 4);
        assertEquals("x   o    ", marks(x));
    }

    @Test
    public void malformedMessagesAreIgnored() {
        connect();
        // None of these strings is taken as a move, so two's board stays empty.
        for (String message : new String[]{"2;9;x", "2;1;q", "2;1", "2;a;x", "hello", ";;"}) one.activity.sendMessage(message);
        frames(1);
        assertEquals("         ", marks(two));
    }

    @Test
    public void leavingSendsTheOtherToMenuSceneWhichConnectsAgain() {
        connect();
        // Pausing and stopping one's activity sends both devices to MenuScene.
        one.controller.pause().stop();
        Device.frames(1, one, two);
        assertTrue(one.scene() instanceof MenuScene);
        assertTrue(two.scene() instanceof MenuScene);

        // two now waits alone. A third device pressing start pairs with it inside joinRoom's call,
        // so both switch scenes without frames.
        two.tap(540, 960, 270, 480);
        assertTrue(Device.field(two.scene(), "connecting"));
        Device three = new Device();
        three.tapMenuButton(4);
        three.tap(540, 960, 270, 480);
        assertTrue(two.scene() instanceof GameScreen2);
        assertTrue(three.scene() instanceof GameScreen2);
    }

    @Test
    public void aFailedConnectionClearsTheWaitingLabel() {
        connect();
        one.controller.pause().stop();
        two.frames(1);
        // two's next connect uses up the failure: the connecting flag clears and a dialog shows.
        // The third device then finds nobody waiting and stays on GameScreen.
        GoogleApiClient.failNextConnection(new ConnectionResult(7, null));
        two.tap(540, 960, 270, 480);
        assertFalse(Device.field(two.scene(), "connecting"));
        assertNotEquals(null, ShadowDialog.getLatestDialog());
        Device three = new Device();
        three.tapMenuButton(4);
        three.tap(540, 960, 270, 480);
        assertTrue(three.scene() instanceof GameScreen);
    }

    @Test
    public void aFailedSignInOnTheStartScreenReturnsToTheMainMenu() {
        one.tapMenuButton(4);
        // A failed connection before any pairing returns to MainMenuScene.
        GoogleApiClient.failNextConnection(new ConnectionResult(7, null));
        one.tap(540, 960, 270, 480);
        assertTrue(one.scene() instanceof MainMenuScene);
    }
}
