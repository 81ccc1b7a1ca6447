package com.google.android.gms.games.multiplayer.turnbased;

/**
 * Stand-in for a turn-based match of the games service: its two players (the second is null
 * until someone joins), whose turn it is, and the data of the last turn.
 */
public class TurnBasedMatch {
    public final int id;
    public final String first;
    public String second;
    public String turn;
    public byte[] data;

    public TurnBasedMatch(int id, String first) {
        this.id = id;
        this.first = first;
        this.turn = first;
    }

    /**
     * The match's description.
     */
    public String getDescription() {
        return "Match " + id + ": " + (turn == null ? "waiting for an opponent" : turn + " to move");
    }
}
