/*
 * Carries one link's name, URL and handler strings between screens as a Parcelable; LinksAdapter
 * shows only the name.
 */
package com.selnodor.lib.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the site's links list: its name, URL or keyword, and handler.
 */
public class Links implements Parcelable {
    private String linkName;
    private String linkUrl;
    private String linkHandler;

    /**
     * The fields stay null until they are set.
     */
    public Links() {
    }

    /**
     * Reads name, URL and handler in the order writeToParcel writes them, so the two must change
     * together.
     */
    private Links(Parcel in) {
        linkName = in.readString();
        linkUrl = in.readString();
        linkHandler = in.readString();
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkHandler() {
        return linkHandler;
    }

    public void setLinkHandler(String linkHandler) {
        this.linkHandler = linkHandler;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkName);
        dest.writeString(linkUrl);
        dest.writeString(linkHandler);
    }

    /**
     * Lets Parcel rebuild Links objects and arrays of them.
     */
    public static final Creator<Links> CREATOR = new Creator<Links>() {
        @Override
        public Links createFromParcel(Parcel in) {
            return new Links(in);
        }

        @Override
        public Links[] newArray(int size) {
            return new Links[size];
        }
    };
}
