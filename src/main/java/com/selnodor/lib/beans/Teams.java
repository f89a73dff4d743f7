/*
 * Pairs a sport's id with its name; TeamsFragment makes one per element of data.sports and groups
 * them by season.
 */
package com.selnodor.lib.beans;

/**
 * One sport in the teams list.
 */
public class Teams {
    private final String sportId;
    private final String sportName;

    public Teams(String sportId, String sportName) {
        this.sportId = sportId;
        this.sportName = sportName;
    }

    public String getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }
}
