/*
 * Sort orders for folder rows, as shared Comparator constants. Names compare ignoring case, dates
 * are parsed from the stored text to epoch ms, and each descending order is the reverse of its
 * ascending one.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

import media.FolderInfo;

/**
 * Folder orders, in the order of R.array.sort_by_main: name A-Z, name Z-A, date oldest first,
 * date newest first.
 */
public class FolderSortComparators {

    public static final Comparator<FolderInfo> BY_NAME = new Comparator<FolderInfo>() {
        @Override
        public int compare(FolderInfo a, FolderInfo b) {
            // A null name counts as "", so it sorts first in ascending order.
            return String.CASE_INSENSITIVE_ORDER.compare(nameOf(a), nameOf(b));
        }
    };

    public static final Comparator<FolderInfo> BY_NAME_DESC = BY_NAME.reversed();

    public static final Comparator<FolderInfo> BY_DATE = new Comparator<FolderInfo>() {
        @Override
        public int compare(FolderInfo a, FolderInfo b) {
            return Long.compare(timeOf(a), timeOf(b));
        }
    };

    /**
     * reversed() flips the result, so unparsable dates (0) come last here.
     */
    public static final Comparator<FolderInfo> BY_DATE_DESC = BY_DATE.reversed();

    private static String nameOf(FolderInfo folder) {
        return folder.getName() != null ? folder.getName() : "";
    }

    /**
     * The folder date is Date.toString() text, e.g. "Wed Dec 16 00:13:14 UTC 2026"; text that does
     * not parse counts as the oldest.
     */
    private static long timeOf(FolderInfo folder) {
        if (folder.getDate() == null) {
            return 0;
        }
        try {
            // Locale.US lets the English day and month names parse on any device locale. A new
            // format per call avoids sharing a SimpleDateFormat, which is not thread-safe.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(folder.getDate()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
