/*
 * Holds a facility parsed from JSON and carries it between screens as a Parcelable. Its fields are
 * written to and read from the parcel in the same order.
 */
package com.selnodor.lib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One of the school's facilities: its name, its description (HTML) and its pictures' URLs.
 */
public class Facilities implements Parcelable {
    private final String facilityName;
    private final String facilityDescription;
    private final ArrayList<String> images = new ArrayList<>();

    public Facilities(JSONObject facility) {
        // A missing name reads as "NA", and a missing description as an empty string.
        facilityName = facility.optString("facilityName", "NA");
        facilityDescription = facility.optString("facilityDescription");
        JSONArray urls = facility.optJSONArray("images");
        // If the images key is missing or is not an array, the list stays empty.
        for (int i = 0; urls != null && i < urls.length(); i++) {
            images.add(urls.optString(i));
        }
    }

    private Facilities(Parcel in) {
        facilityName = in.readString();
        facilityDescription = in.readString();
        // Reads in the order writeToParcel writes: name, description, then the picture list into
        // the final field.
        in.readStringList(images);
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getFacilityDescription() {
        return facilityDescription;
    }

    public ArrayList<String> getImages() {
        // Returns the live list, so a caller that changes it changes the facility.
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(facilityName);
        dest.writeString(facilityDescription);
        dest.writeStringList(images);
    }

    public static final Creator<Facilities> CREATOR = new Creator<Facilities>() {
        @Override
        public Facilities createFromParcel(Parcel in) {
            return new Facilities(in);
        }

        @Override
        public Facilities[] newArray(int size) {
            return new Facilities[size];
        }
    };
}
