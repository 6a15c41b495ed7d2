/*
 * Holds nine tag values of one audio file, all as strings and each null until set. The class does
 * no checking or conversion, so any value a caller sets is read back unchanged, and a field left
 * unset stays null.
 */
package com.android.audioedit.musicedit.bean;

/**
 * The editable tags of one audio file. Plain fields, so Gson can write and read it for saved state.
 */
public class MetaData {

    private String title;
    private String artist;
    private String album;
    /**
     * Year, track number and disc number are text like the rest, so nothing here checks that they
     * hold digits; a caller that needs numbers must parse them itself.
     */
    private String year;
    private String trackNumber;
    private String discNumber;
    private String style;
    private String albumArtist;
    private String compose;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(String discNumber) {
        this.discNumber = discNumber;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getCompose() {
        return compose;
    }

    public void setCompose(String compose) {
        this.compose = compose;
    }
}
