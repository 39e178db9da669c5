/*
 * Shared Comparator constants for video lists. Each descending order is reversed() of the
 * ascending one, and numeric fields are parsed to long so they compare by value, not as text.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.service;

import java.util.Comparator;

import model.VideoItem;

/**
 * Video orders, in the order of R.array.sort_by: name, date and size, each ascending then
 * descending. Names compare ignoring case; dates (epoch ms) and sizes (bytes) are digit strings,
 * and a missing or non-numeric one counts as 0.
 */
public class SortComparators {

    public static final Comparator<VideoItem> BY_NAME = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            // A null name counts as "" and sorts first.
            return String.CASE_INSENSITIVE_ORDER.compare(textOf(a.getName()), textOf(b.getName()));
        }
    };

    public static final Comparator<VideoItem> BY_NAME_DESC = BY_NAME.reversed();

    public static final Comparator<VideoItem> BY_DATE = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            // Parsed as numbers, "9" sorts before "10", which a text compare would put after it.
            return Long.compare(numberOf(a.getDate()), numberOf(b.getDate()));
        }
    };

    public static final Comparator<VideoItem> BY_DATE_DESC = BY_DATE.reversed();

    public static final Comparator<VideoItem> BY_SIZE = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return Long.compare(numberOf(a.getSize()), numberOf(b.getSize()));
        }
    };

    public static final Comparator<VideoItem> BY_SIZE_DESC = BY_SIZE.reversed();

    private static String textOf(String text) {
        return text != null ? text : "";
    }

    private static long numberOf(String digits) {
        try {
            // "abc", "" and null all give 0, so such items gather at the start of ascending
            // orders.
            return digits != null ? Long.parseLong(digits) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
