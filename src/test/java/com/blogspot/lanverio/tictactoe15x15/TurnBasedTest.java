/*
 * Plays turn-based matches between two Devices in one process, through GoogleApiClient, whose
 * static fields hold every player, match and turn. Each device opens the turn-based scene, signs
 * in and joins a quick match. Moves are taps on a cell's world position followed by frames on both
 * devices, so the other side catches up. The side to move is read from activity.isMyTurn. Other
 * tests cover draws, sign-in failure dialogs, result code messages and NetMessage encoding.
 */
package com.blogspot.lanverio.tictactoe15x15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TurnBasedTest {
    static final float W = 540, H = 793; // GameScene's world on the 320x470 view

    Device one;
    Device two;

    @Before
    public void setUp() {
        // GoogleApiClient keeps its players, matches and waiting room in static fields. Without
        // this reset, createMatch would join a match left by an earlier test, and player ids would
        // not start again at player1.
        GoogleApiClient.reset();
        one = new Device();
        two = new Device();
    }

    /**
     * Runs n frames on both devices together, so a turn taken on one reaches the other.
     */
    private void frames(int n) {
        Device.frames(n, one, two);
    }

    private static GameScene scene(Device device) {
        return (GameScene) device.scene();
    }

    /**
     * Opens the turn-based scene, signs in and asks for a quick match.
     */
    private static void quickMatch(Device device) {
        device.tapMenuButton(37);
        assertTrue(scene(device).showSignOutButton);
        device.tap(W, H, 270, 396);
        assertTrue(scene(device).showMatchButtons);
        device.tap(W, H, 270, 268);
    }

    private static String marks(Device device) {
        return Device.marks(Device.field(scene(device), "board"));
    }

    /**
     * Taps the centre of the indexed cell in world coordinates, then runs 20 frames on both
     * devices.
     */
    private void tapCell(Device device, int index) {
        Cell cell = Device.<Board>field(scene(device), "board").cells.get(index);
        device.tap(W, H, cell.position.x, cell.position.y);
        frames(20);
    }

    @Test
    public void twoPlayersSignInStartAMatchAndPlayItToAWinByTurns() {
        // one signs in first and becomes player1, so createMatch opens match 1 with player1 to
        // move. two joins it as the second player, and the turn stays with one.
        quickMatch(one);
        quickMatch(two);
        assertTrue(scene(one).boardVisible && scene(two).boardVisible);
        frames(120);
        // Out of turn, two's tap places nothing. one's second tap, on cell 8, is also ignored
        // because takeTurn has already passed the turn to two.
        tapCell(two, 4);
        assertEquals("         ", marks(two));
        tapCell(one, 0);
        tapCell(one, 8);
        assertEquals("x        ", marks(one));
        // Cells 3, 1, 4 and 2 go to o, x, o and x, which completes x's top row of 0, 1 and 2.
        for (int index : new int[]{3, 1, 4, 2}) {
            Device mover = one.activity.isMyTurn ? one : two;
            tapCell(mover, index);
            assertFalse(mover.activity.isMyTurn);
        }
        assertEquals("xxxoo    ", marks(one));
        assertEquals("xxxoo    ", marks(two));
        assertEquals("1", Device.field(scene(one), "myWinsText"));
        assertEquals("1", Device.field(scene(two), "opponentWinsText"));
        // The toast begins with the match description, and match ids count from 1 after reset.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Match 1"));
        // After these frames both boards clear, and the next game starts with two to move.
        frames(200);
        assertEquals("         ", marks(one));
        assertEquals("         ", marks(two));
        assertTrue(two.activity.isMyTurn);
    }

    @Test
    public void aMoverWhoseUiThreadIsBusyStillPlacesOneMark() {
        quickMatch(one);
        quickMatch(two);
        frames(120);
        // With one's UI thread marked busy, one taps cells 0 and 8. Only the first tap may place a
        // mark, and it must reach both boards.
        one.uiBusy = true;
        for (int index : new int[]{0, 8}) {
            Cell cell = Device.<Board>field(scene(one), "board").cells.get(index);
            one.tap(W, H, cell.position.x, cell.position.y);
            one.frames(20);
        }
        one.uiBusy = false;
        frames(20);
        assertEquals("x        ", marks(one));
        assertEquals("x        ", marks(two));
    }

    @Test
    public void checkGamesReopensADrawnMatchAndCountsTheDrawOnce() {
        quickMatch(one);
        quickMatch(two);
        frames(120);
        // x and o alternate on 0, 1, 2, 4, 3, 5, 7, 6 and 8, which fills the board as xoxxoooxx
        // with no line.
        for (int index : new int[]{0, 1, 2, 4, 3, 5, 7, 6, 8}) tapCell(one.activity.isMyTurn ? one : two, index);
        assertEquals(1, (int) Device.field(scene(one), "drawCount"));
        // A fresh GameScene and another sign-in tap bring the match back. The same board must
        // return, and drawCount must stay at 1, so the reopened draw is not counted twice.
        one.activity.setScene(new GameScene(one.activity));
        one.frames(1);
        one.tap(W, H, 270, 396);
        assertTrue(scene(one).boardVisible);
        frames(140);
        assertEquals("xoxxoooxx", marks(one));
        assertEquals(1, (int) Device.field(scene(one), "drawCount"));
    }

    @Test
    public void aFailedSignInShowsItsDialog() {
        one.tapMenuButton(37);
        Intent signIn = new Intent("sign-in");
        // This failure carries a resolution intent, which the activity starts for a result.
        // Feeding back result 10002 must show the sign-in failure message.
        GoogleApiClient.failNextConnection(new ConnectionResult(4, signIn));
        one.tap(W, H, 270, 396);
        shadowOf(one.activity).receiveResult(signIn, 10002, null);
        assertEquals(one.activity.getString(R.string.sign_in_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // This failure has no resolution, so hasResolution is false. The same message still shows,
        // and the player stays signed out.
        GoogleApiClient.failNextConnection(new ConnectionResult(7, null));
        one.tap(W, H, 270, 396);
        assertEquals(one.activity.getString(R.string.sign_in_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(one.activity.isSignedIn());
    }

    @Test
    public void errorDialogsMapTheGamesResultCodes() {
        Activity activity = one.activity;
        // Each result code maps to its own message, whatever the last argument is.
        int[][] codes = {{10002, R.string.sign_in_failed}, {10003, R.string.license_failed}, {10004, R.string.app_misconfigured}};
        for (int[] code : codes) {
            GameUtils.showErrorDialog(activity, 1, code[0], R.string.sign_in_failed);
            assertEquals(activity.getString(code[1]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void netMessageCarriesTheLastMoveAndKeepsDefaults() {
        NetMessage message = new NetMessage();
        message.data = "x; ; ;";
        message.lastMove = 0;
        message.turnCounter = 3;
        // A round trip through bytes keeps the data with its semicolons, lastMove 0 and the turn
        // counter of 3.
        NetMessage copy = NetMessage.fromBytes(message.toBytes());
        assertEquals(message.data, copy.data);
        assertEquals(0, copy.lastMove);
        assertEquals(3, copy.turnCounter);

        // A message without lastMove gets -1. Bytes that do not parse give empty data and lastMove
        // -1, with no exception.
        NetMessage partial = NetMessage.fromBytes("{\"data\":\"a\"}".getBytes());
        assertEquals(-1, partial.lastMove);
        NetMessage broken = NetMessage.fromBytes("{lastMove".getBytes());
        assertEquals("", broken.data);
        assertEquals(-1, broken.lastMove);
    }
}
