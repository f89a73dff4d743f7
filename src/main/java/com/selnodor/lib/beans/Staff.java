/*
 * Holds one staff member read from an element of the staff answer. CoachesFragment makes one per
 * member and groups them by department before they reach the list sections; each field is copied
 * once from the JSON and never changes.
 */
package com.selnodor.lib.beans;

import org.json.JSONObject;

/**
 * One member of staff from the site's staff list. Missing fields read as "", and a missing
 * hasBio as "0" (no bio).
 */
public class Staff {
    private final String staffID;
    private final String firstName;
    private final String lastName;
    private final String position;
    private final String phone;
    private final String email;
    private final String hasBio;
    private final String staffPhotoURL;

    public Staff(JSONObject staff) {
        staffID = staff.optString("staffID");
        firstName = staff.optString("firstName");
        lastName = staff.optString("lastName");
        position = staff.optString("position");
        phone = staff.optString("phone");
        email = staff.optString("email");
        hasBio = staff.optString("hasBio", "0");
        // The JSON key is photoURL, so this field's name differs from the key it is read from.
        staffPhotoURL = staff.optString("photoURL");
    }

    public String getStaffID() {
        return staffID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPosition() {
        return position;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getHasBio() {
        return hasBio;
    }

    public String getStaffPhotoURL() {
        return staffPhotoURL;
    }
}
