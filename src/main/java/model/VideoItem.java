/*
 * Holds the fields of one video as plain getters and setters, with no logic beyond turning numbers
 * into text and back. Duration, size and date are kept as strings, and the int and long setter
 * overloads store their decimal digits, so setSize(1536L) stores "1536" and setDuration(125000)
 * stores "125000". setVideoIdText goes the other way and parses digits into the long id. Fields
 * left unset keep Java defaults: 0 for numbers and null for strings.
 */
package model;

import java.io.Serializable;

/**
 * One video row, locked-list entry, playlist entry or history record. Lists of it travel in
 * intents as Serializable extras and are kept in preferences as JSON.
 */
public class VideoItem implements Serializable {

    /**
     * Java serialization refuses to read an item whose class has a different serialVersionUID;
     * fixing it at 1 keeps that check from depending on a computed value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 unless set; HiddenFolderStore.findById returns an item left at 0 when no record
     * matches.
     */
    private int id;
    private long videoId;
    private String name;
    private String path;
    private String folderPath;
    private String bucket;
    private String duration;
    private String resolution;
    private int width;
    private int height;
    /** Epoch milliseconds as digits. */
    private String date;
    /** Size in bytes as digits. */
    private String size;
    /** 1 list row, 4 grid cell, 2 and 3 ad placeholders. */
    private int viewType;
    private int hiddenFlag;
    private int hiddenState;
    /** Playback position in ms. */
    private long position;
    /** Watched percentage. */
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    /** Sets the video id from its digits. */
    public void setVideoIdText(String videoId) {
        // Long.parseLong throws NumberFormatException for null or text such as "12a", and the old
        // id is then kept.
        this.videoId = Long.parseLong(videoId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDuration(int duration) {
        this.duration = String.valueOf(duration);
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSize(long size) {
        this.size = String.valueOf(size);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getHiddenFlag() {
        return hiddenFlag;
    }

    public void setHiddenFlag(int hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    public int getHiddenState() {
        return hiddenState;
    }

    public void setHiddenState(int hiddenState) {
        this.hiddenState = hiddenState;
    }

    /** The thumbnail is drawn from the video file itself. */
    public String getThumbnail() {
        // Returns the path itself, so the thumbnail loader is handed the video file; it is null
        // until setPath is called.
        return path;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
