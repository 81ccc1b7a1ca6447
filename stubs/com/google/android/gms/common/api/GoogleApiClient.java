package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play games client, one per activity. No games server can be reached
 * here, so all clients of this process share one small service kept in the static fields: it
 * signs in a local player, pairs two waiting players for a two-device game and relays their
 * messages, keeps turn-based matches and passes their turns, and takes leaderboard scores.
 * Answers reach the listener at once, on the calling thread, except the other device's
 * messages: like any message over a network they arrive later, on the main thread.
 */
public class GoogleApiClient {

    public interface Listener {
        void onConnected();

        void onConnectionFailed(ConnectionResult result);

        /**
         * 3 when paired with opponentId, 0 when the opponent left.
         */
        void onRoomStatus(int status, String opponentId);

        void onRoomMessage(String data);

        /**
         * The turn of a match has passed to this client's player.
         */
        void onTurnBasedMatchReceived(TurnBasedMatch match);
    }

    private static int players;
    private static ConnectionResult nextFailure;
    private static final List<GoogleApiClient> clients = new ArrayList<>();
    private static GoogleApiClient waiting;
    private static final List<TurnBasedMatch> matches = new ArrayList<>();
    private static final Map<String, Integer> scores = new HashMap<>();

    private final Listener listener;
    private String playerId;
    private boolean connected;
    private GoogleApiClient peer;

    public GoogleApiClient(Listener listener) {
        this.listener = listener;
        clients.add(this);
    }

    /**
     * Makes the next connection fail with this result. Only tests call it.
     */
    public static void failNextConnection(ConnectionResult result) {
        nextFailure = result;
    }

    /**
     * Forgets every player, room, match and score. Only tests call it.
     */
    public static void reset() {
        players = 0;
        nextFailure = null;
        clients.clear();
        waiting = null;
        matches.clear();
        scores.clear();
    }

    /**
     * Connects, signing in this client's local player.
     */
    public void connect() {
        if (nextFailure != null) {
            ConnectionResult result = nextFailure;
            nextFailure = null;
            connected = false;
            listener.onConnectionFailed(result);
            return;
        }
        if (playerId == null) playerId = "player" + ++players;
        connected = true;
        listener.onConnected();
    }

    public void disconnect() {
        leaveRoom();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void submitScore(int score) {
        scores.put(playerId, score);
    }

    /**
     * Waits for a second player, or pairs with the one already waiting.
     */
    public void joinRoom() {
        if (waiting == null || waiting == this) {
            waiting = this;
            return;
        }
        peer = waiting;
        waiting = null;
        peer.peer = this;
        peer.listener.onRoomStatus(3, playerId);
        listener.onRoomStatus(3, peer.playerId);
    }

    public void leaveRoom() {
        if (waiting == this) waiting = null;
        if (peer == null) return;
        GoogleApiClient other = peer;
        peer = null;
        other.peer = null;
        other.listener.onRoomStatus(0, null);
    }

    public void sendMessage(String data) {
        if (peer == null) return;
        Listener receiver = peer.listener;
        new Handler(Looper.getMainLooper()).post(() -> receiver.onRoomMessage(data));
    }

    /**
     * Joins another player's match that still waits for an opponent, or opens a new one whose
     * first turn is this player's.
     */
    public TurnBasedMatch createMatch() {
        for (TurnBasedMatch match : matches) {
            if (match.second == null && !match.first.equals(playerId)) {
                match.second = playerId;
                if (match.turn == null) match.turn = playerId;
                return match;
            }
        }
        TurnBasedMatch match = new TurnBasedMatch(matches.size() + 1, playerId);
        matches.add(match);
        return match;
    }

    public TurnBasedMatch latestMatch() {
        for (int i = matches.size() - 1; i >= 0; i--) {
            TurnBasedMatch match = matches.get(i);
            if (playerId.equals(match.first) || playerId.equals(match.second)) return match;
        }
        return null;
    }

    /**
     * Stores the turn's data and hands the turn to the other player, who hears of it when signed
     * in; until an opponent joins, the turn waits for them.
     */
    public void takeTurn(TurnBasedMatch match, byte[] data) {
        match.data = data;
        match.turn = playerId.equals(match.first) ? match.second : match.first;
        for (GoogleApiClient client : clients) {
            if (client.connected && client.playerId.equals(match.turn))
                client.listener.onTurnBasedMatchReceived(match);
        }
    }
}
