/*
 * Plain holder filled per folder and sorted by FolderSortComparators, which read only the name and
 * the date text.
 */
package media;

/**
 * One row of the folder list: a folder and the videos the scan found in it.
 */
public class FolderInfo {

    private String name;
    private String path;
    /**
     * Kept as text, so callers convert it before doing arithmetic.
     */
    private String videoCount;
    /** Date.toString() text of the folder's last change. */
    private String date;
    /** Sum of the videos' durations in ms. */
    private Integer duration;
    /** Sum of the videos' sizes in bytes. */
    private long size;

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

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        // Text in any other shape is still stored, but FolderSortComparators reads it as time 0.
        this.date = date;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        // A long, so totals above Integer.MAX_VALUE bytes fit.
        this.size = size;
    }
}
