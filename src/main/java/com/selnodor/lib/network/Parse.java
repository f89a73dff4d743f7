package com.selnodor.lib.network;

import com.selnodor.lib.beans.Roster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the site's JSON answers into beans.
 */
public class Parse {

    private static Parse instance;

    public static Parse getInstance() {
        if (instance == null) {
            instance = new Parse();
        }
        return instance;
    }

    /**
     * Reads data.players. Returns null when the answer has no players array, as when the roster
     * is not out and the answer holds data.msg instead.
     */
    public ArrayList<Roster> parseRosterResponseJson(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        JSONArray players = data == null ? null : data.optJSONArray("players");
        if (players == null) {
            return null;
        }
        ArrayList<Roster> rosterList = new ArrayList<>();
        for (int i = 0; i < players.length(); i++) {
            JSONObject player = players.optJSONObject(i);
            rosterList.add(new Roster(player.optString("rosterID"), player.optString("fname"),
                    player.optString("lname"), player.optString("number"), player.optString("position"),
                    player.optString("class")));
        }
        return rosterList;
    }
}
