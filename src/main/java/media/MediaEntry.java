/*
 * Plain holder written field by field by VideoScanner. Numbers from the media store are kept as
 * digit strings, except size, which stays a long, so readers parse the duration and the date
 * themselves.
 */
package media;

/**
 * One video row of the media store, as VideoScanner reads it.
 */
public class MediaEntry {

    /**
     * The media store _ID, as decimal text.
     */
    private String id;
    private String path;
    private String title;
    private String folderName;
    /**
     * The file's parent directory, derived from path rather than read from the store.
     */
    private String folderPath;
    /** Milliseconds as digits. */
    private String duration;
    /** "WIDTHxHEIGHT". */
    private String resolution;
    /** Bytes. */
    private long size;
    /** Epoch milliseconds as digits. */
    private String dateAdded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The thumbnail is drawn from the video file itself. */
    public String getThumbnail() {
        // Returns path itself, so it follows setPath and is null until a path is set.
        return path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        // Width and height joined by "x", e.g. "1920x1080"; splitting on "x" gives both back.
        this.resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }
}
