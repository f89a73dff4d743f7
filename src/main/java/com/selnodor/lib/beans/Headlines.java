/*
 * Carries the strings of one headline row, filled through setters or rebuilt from a Parcel.
 * HeadlinesLazyLoadAdapter reads its type, title and time.
 */
package com.selnodor.lib.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One story of the headlines list. The type is "headlines" for a story and "load" for the row
 * that stands at the end of the list while the next page loads.
 */
public class Headlines implements Parcelable {
    private String id;
    private String category;
    private String picUrl;
    private String time;
    private String title;
    private String type;

    /**
     * Every field stays null until a setter fills it.
     */
    public Headlines() {
    }

    /**
     * Sets only the type, as the load row needs; the other fields stay null.
     */
    public Headlines(String type) {
        this.type = type;
    }

    /**
     * The field order must match writeToParcel exactly: id, category, picUrl, time, title, type. A
     * new field must go in the same place in both.
     */
    private Headlines(Parcel in) {
        id = in.readString();
        category = in.readString();
        picUrl = in.readString();
        time = in.readString();
        title = in.readString();
        type = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    /**
     * Setting "load" makes the adapter show this row as the loading row instead of a story.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category);
        dest.writeString(picUrl);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(type);
    }

    /**
     * Lets Parcel rebuild Headlines objects and arrays of them.
     */
    public static final Creator<Headlines> CREATOR = new Creator<Headlines>() {
        @Override
        public Headlines createFromParcel(Parcel in) {
            return new Headlines(in);
        }

        @Override
        public Headlines[] newArray(int size) {
            return new Headlines[size];
        }
    };
}
