/*
 * Wraps one private SharedPreferences file in typed getters and setters, one key per setting, so
 * all screens share the settings, the PIN state and the resume data across launches. Every setter
 * writes with apply(), so this process can read the new value at once while the disk write
 * finishes in the background. The two video lists go through readList and writeList, which store
 * them as Gson JSON strings.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.VideoItem;

/**
 * The app's settings and state, kept in its own preferences file. Lists of videos are stored as
 * JSON.
 */
public class ContextHelper {

    /**
     * Renaming this file or any key below leaves the earlier values behind, and every getter then
     * falls back to its default.
     */
    private static final String PREFS_NAME = "hdmxplayer_prefs";

    private static final String KEY_VIEW_MODE = "view_mode";
    private static final String KEY_SDCARD_URI = "sdcard_uri";
    private static final String KEY_LOCKED_VIDEOS = "locked_videos";
    private static final String KEY_SAVED_PIN = "saved_pin";
    private static final String KEY_PENDING_PIN = "pending_pin";
    private static final String KEY_RESUME_MODE = "resume_mode";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_REMEMBER_BRIGHTNESS = "remember_brightness";
    private static final String KEY_AUTO_PLAY_NEXT = "auto_play_next";
    private static final String KEY_BRIGHTNESS = "brightness";
    /**
     * The last-played text fields hold what the player shows, while KEY_LAST_POSITION holds a
     * number in ms. Each is written by its own setter, and nothing here keeps them in step.
     */
    private static final String KEY_LAST_PATH = "last_played_path";
    private static final String KEY_LAST_POSITION_TEXT = "last_played_position";
    private static final String KEY_LAST_DURATION_TEXT = "last_played_duration";
    private static final String KEY_LAST_POSITION = "last_position";
    private static final String KEY_CURRENT_INDEX = "current_index";
    private static final String KEY_PLAYLIST = "playlist";

    /**
     * Separate instances opened with the same name see the same stored values.
     */
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public ContextHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 0 list, 1 grid. */
    public int getViewMode() {
        // The default 0 shows the list on first launch.
        return prefs.getInt(KEY_VIEW_MODE, 0);
    }

    public void setViewMode(int viewMode) {
        prefs.edit().putInt(KEY_VIEW_MODE, viewMode).apply();
    }

    /** The granted SD-card tree URI, or null when none was picked. */
    public String getSdcardUri() {
        return prefs.getString(KEY_SDCARD_URI, null);
    }

    public void saveSdcardUri(String uri) {
        prefs.edit().putString(KEY_SDCARD_URI, uri).apply();
    }

    public ArrayList<VideoItem> getLockedVideos() {
        return readList(KEY_LOCKED_VIDEOS);
    }

    public void setLockedVideos(ArrayList<VideoItem> videos) {
        writeList(KEY_LOCKED_VIDEOS, videos);
    }

    /** "null" while no PIN is set. */
    public String getSavedPin() {
        // The default is the four-letter text "null", not a null reference, so callers compare
        // against that string.
        return prefs.getString(KEY_SAVED_PIN, "null");
    }

    public void savePin(String pin) {
        prefs.edit().putString(KEY_SAVED_PIN, pin).apply();
    }

    /** The first entry of a new PIN while it waits for confirmation; "null" when none. */
    public String getPendingPin() {
        return prefs.getString(KEY_PENDING_PIN, "null");
    }

    public void setPendingPin(String pin) {
        prefs.edit().putString(KEY_PENDING_PIN, pin).apply();
    }

    /** "resume", "start" or "Ask". */
    public String getResumeMode() {
        // Returns "Ask" until a choice is saved.
        return prefs.getString(KEY_RESUME_MODE, "Ask");
    }

    public void setResumeMode(String mode) {
        prefs.edit().putString(KEY_RESUME_MODE, mode).apply();
    }

    /** "landscape" or "automatic". */
    public String getOrientation() {
        return prefs.getString(KEY_ORIENTATION, "automatic");
    }

    public void setOrientation(String orientation) {
        prefs.edit().putString(KEY_ORIENTATION, orientation).apply();
    }

    public boolean isRememberBrightness() {
        return prefs.getBoolean(KEY_REMEMBER_BRIGHTNESS, false);
    }

    public void setRememberBrightness(boolean remember) {
        prefs.edit().putBoolean(KEY_REMEMBER_BRIGHTNESS, remember).apply();
    }

    public boolean isAutoPlayNext() {
        // Default true: the next video plays unless this is turned off.
        return prefs.getBoolean(KEY_AUTO_PLAY_NEXT, true);
    }

    public void setAutoPlayNext(boolean autoPlay) {
        prefs.edit().putBoolean(KEY_AUTO_PLAY_NEXT, autoPlay).apply();
    }

    /** "delta//base" as the player stores it; "" when unset. */
    public String getBrightness() {
        return prefs.getString(KEY_BRIGHTNESS, "");
    }

    public void setBrightness(String brightness) {
        prefs.edit().putString(KEY_BRIGHTNESS, brightness).apply();
    }

    /** "" when nothing was played yet. */
    public String getLastPlayedPath() {
        return prefs.getString(KEY_LAST_PATH, "");
    }

    public void setLastPlayedPath(String path) {
        prefs.edit().putString(KEY_LAST_PATH, path).apply();
    }

    /** The position as the player shows it, e.g. "1:05". */
    public String getLastPlayedPosition() {
        return prefs.getString(KEY_LAST_POSITION_TEXT, "");
    }

    public void setLastPlayedPosition(String position) {
        prefs.edit().putString(KEY_LAST_POSITION_TEXT, position).apply();
    }

    /** The duration as the player shows it, e.g. "3:20". */
    public String getLastPlayedDuration() {
        return prefs.getString(KEY_LAST_DURATION_TEXT, "");
    }

    public void setLastPlayedDuration(String duration) {
        prefs.edit().putString(KEY_LAST_DURATION_TEXT, duration).apply();
    }

    /** Position in ms. */
    public long getLastPosition() {
        // Returns 0, the start of the video, when nothing is saved.
        return prefs.getLong(KEY_LAST_POSITION, 0);
    }

    public void setLastPosition(long position) {
        prefs.edit().putLong(KEY_LAST_POSITION, position).apply();
    }

    /** Index of the playing entry in the playlist. */
    public int getCurrentIndex() {
        // Default 0, the first entry.
        return prefs.getInt(KEY_CURRENT_INDEX, 0);
    }

    public void setCurrentIndex(int index) {
        prefs.edit().putInt(KEY_CURRENT_INDEX, index).apply();
    }

    public ArrayList<VideoItem> getPlaylist() {
        return readList(KEY_PLAYLIST);
    }

    public void savePlaylist(ArrayList<VideoItem> playlist) {
        writeList(KEY_PLAYLIST, playlist);
    }

    /** A fresh list, empty when nothing is stored. */
    private ArrayList<VideoItem> readList(String key) {
        String json = prefs.getString(key, null);
        ArrayList<VideoItem> list = null;
        if (json != null) {
            // The anonymous TypeToken keeps the element type, so Gson builds VideoItem objects
            // rather than maps.
            list = gson.fromJson(json, new TypeToken<ArrayList<VideoItem>>() {}.getType());
        }
        // Gson yields null for the stored JSON "null", which writeList stores for a null list.
        // Both that case and a missing key end as an empty list.
        return list != null ? list : new ArrayList<>();
    }

    private void writeList(String key, ArrayList<VideoItem> list) {
        // Replaces the whole stored list; there is no per-item update.
        prefs.edit().putString(key, gson.toJson(list)).apply();
    }
}
