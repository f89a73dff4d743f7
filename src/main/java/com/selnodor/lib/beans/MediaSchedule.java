/*
 * Holds one game read from an element of the schedule answer's JSON. The constructor copies each
 * key once with optString, and the getters only return the stored strings, so the object never
 * changes after it is built. ScheduleFragment builds one per element of data.schedule and hands
 * the list to its adapter.
 */
package com.selnodor.lib.beans;

import org.json.JSONObject;

/**
 * One game of the schedule. Missing fields read as "", and a missing recap or gallery id as "0"
 * (none).
 */
public class MediaSchedule {
    /**
     * Every field is a String, ids and flags included, because each comes from optString, which
     * gives a JSON number or boolean back as its text.
     */
    private final String sportName;
    private final String CSE;
    private final String result;
    private final String WLT;
    private final String HAN;
    private final String opponent;
    private final String xc;
    private final String duel;
    private final String icalDate;
    private final String time;
    private final String date;
    private final String location;
    private final String note;
    private final String opponentLogo;
    private final String played;
    private final String seasonName;
    private final String recapID;
    private final String statsURL;
    private final String galleryID;
    private final String teamVideoURL;
    private final String teamAudioURL;
    private final String teamStatsURL;

    /**
     * No field can end up null for a missing key, since optString falls back to "" or to the given
     * default; the game object itself must be non-null.
     */
    public MediaSchedule(JSONObject game) {
        sportName = game.optString("sportName");
        CSE = game.optString("CSE");
        result = game.optString("result");
        WLT = game.optString("WLT");
        HAN = game.optString("HAN");
        opponent = game.optString("opponent");
        xc = game.optString("xc");
        duel = game.optString("duel");
        icalDate = game.optString("icalDate");
        time = game.optString("time");
        date = game.optString("date");
        location = game.optString("location");
        note = game.optString("note");
        opponentLogo = game.optString("opponentLogo");
        played = game.optString("played");
        seasonName = game.optString("seasonName");
        // Only these two keys take a default other than the empty string, so a game sent with
        // recapID 0 and a game sent without it both hold "0".
        recapID = game.optString("recapID", "0");
        statsURL = game.optString("statsURL");
        galleryID = game.optString("galleryID", "0");
        teamVideoURL = game.optString("teamVideoURL");
        teamAudioURL = game.optString("teamAudioURL");
        teamStatsURL = game.optString("teamStatsURL");
    }

    public String getSportName() {
        return sportName;
    }

    public String getCSE() {
        return CSE;
    }

    public String getResult() {
        return result;
    }

    public String getWLT() {
        return WLT;
    }

    public String getHAN() {
        return HAN;
    }

    public String getOpponent() {
        return opponent;
    }

    public String getXc() {
        return xc;
    }

    public String getDuel() {
        return duel;
    }

    public String getIcalDate() {
        return icalDate;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }

    public String getOpponentLogo() {
        return opponentLogo;
    }

    public String getPlayed() {
        return played;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public String getRecapID() {
        return recapID;
    }

    public String getStatsURL() {
        return statsURL;
    }

    public String getGalleryID() {
        return galleryID;
    }

    public String getTeamVideoURL() {
        return teamVideoURL;
    }

    public String getTeamAudioURL() {
        return teamAudioURL;
    }

    public String getTeamStatsURL() {
        return teamStatsURL;
    }
}
