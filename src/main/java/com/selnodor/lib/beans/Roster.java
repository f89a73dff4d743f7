/*
 * Carries one player's six text fields and can be written to a Parcel, so a list of players can
 * travel in an Intent or Bundle. writeToParcel and the private Parcel constructor must use the
 * same field order, because the Parcel holds only the values and not their names.
 */
package com.selnodor.lib.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One player of a team's roster.
 */
public class Roster implements Parcelable {
    private final String rosterID;
    private final String fname;
    private final String lname;
    private final String number;
    private final String position;
    private final String classYear;

    public Roster(String rosterID, String fname, String lname, String number, String position, String classYear) {
        this.rosterID = rosterID;
        this.fname = fname;
        this.lname = lname;
        this.number = number;
        this.position = position;
        this.classYear = classYear;
    }

    private Roster(Parcel in) {
        // Reads the six strings in the order writeToParcel wrote them; Java evaluates arguments
        // left to right, so the first readString fills rosterID and the last fills classYear.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getRosterID() {
        return rosterID;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getNumber() {
        return number;
    }

    public String getPosition() {
        return position;
    }

    public String getClassYear() {
        return classYear;
    }

    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rosterID);
        dest.writeString(fname);
        dest.writeString(lname);
        dest.writeString(number);
        dest.writeString(position);
        dest.writeString(classYear);
    }

    public static final Creator<Roster> CREATOR = new Creator<Roster>() {
        @Override
        public Roster createFromParcel(Parcel in) {
            return new Roster(in);
        }

        @Override
        public Roster[] newArray(int size) {
            return new Roster[size];
        }
    };
}
