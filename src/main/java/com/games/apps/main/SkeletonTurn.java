package com.games.apps.main;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The state of a turn-based match: the game's data and how many turns have been taken. It
 * travels in the match as UTF-8 JSON.
 */
public class SkeletonTurn {

    public String data = "";
    public int turnCounter;

    public byte[] persist() {
        JSONObject retVal = new JSONObject();
        try {
            retVal.put("data", data);
            retVal.put("turnCounter", turnCounter);
        } catch (JSONException e) {
            Utility.logEC("SkeletonTurn persist " + e.getLocalizedMessage());
        }
        return retVal.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Null bytes, or bytes that are not a turn, give a fresh turn.
     */
    public static SkeletonTurn unpersist(byte[] byteArray) {
        SkeletonTurn retVal = new SkeletonTurn();
        if (byteArray == null) {
            return retVal;
        }
        try {
            // Bytes that are not JSON leave the fresh turn's values; missing fields fall back to
            // "" and 0.
            JSONObject obj = new JSONObject(new String(byteArray, StandardCharsets.UTF_8));
            retVal.data = obj.optString("data", "");
            retVal.turnCounter = obj.optInt("turnCounter", 0);
        } catch (JSONException e) {
            Utility.logEC("SkeletonTurn unpersist " + e.getLocalizedMessage());
        }
        return retVal;
    }
}
