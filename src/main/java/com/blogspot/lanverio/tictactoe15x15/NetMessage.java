package com.blogspot.lanverio.tictactoe15x15;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turn message carried as a JSON object with "data", "lastMove" and "turnCounter", encoded as
 * UTF-8.
 */
public class NetMessage {
    public String data = "";
    public int turnCounter;
    /**
     * Cell of the last mark, or -1 before the first move.
     */
    public int lastMove = -1;

    public static NetMessage fromBytes(byte[] bytes) {
        // Null input yields a default message (empty data, turn 0), not null.
        if (bytes == null) {
            NetMessage msg = new NetMessage();
            return msg;
        }
        String jsonString;
        try {
            jsonString = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }

        // Initialize the message with some defaults for missing fields.
        NetMessage msg = new NetMessage();

        // Malformed JSON is logged and the message keeps its defaults. Only the charset failure
        // above returns null.
        try {
            JSONObject dict = new JSONObject(jsonString);
            // If the data field exists, then update the message object.
            if (dict.has("data")) {
                msg.data = dict.getString("data");
            }
            if (dict.has("lastMove")) {
                msg.lastMove = dict.getInt("lastMove");
            }
            if (dict.has("turnCounter")) {
                msg.turnCounter = dict.getInt("turnCounter");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    public byte[] toBytes() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("data", data);
            obj.put("lastMove", lastMove);
            obj.put("turnCounter", turnCounter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString().getBytes(Charset.forName("UTF-8"));
    }
}
