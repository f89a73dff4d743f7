/*
 * A mutable holder with no constructor arguments: its fields start as null and are filled one by
 * one through the setters, so a getter returns null for any field whose setter has not run.
 */
package com.selnodor.lib.beans;

/**
 * One picture of a photo gallery, or one gallery's cover in the list of galleries.
 */
public class Thumbnail {
    /**
     * Not final, unlike the other beans, because the values arrive through setters after
     * construction.
     */
    private String galleryID;
    private String name;
    private String caption;
    private String image;
    private String thumbnail;
    private String galleryDate;

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setGalleryID(String galleryID) {
        this.galleryID = galleryID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setGalleryDate(String galleryDate) {
        this.galleryDate = galleryDate;
    }
}
