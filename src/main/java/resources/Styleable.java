package resources;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;

/**
 * Attribute arrays of the project's custom views.
 */
public final class Styleable {
    /** TextViewHDVideoPlayer's attributes: index 0 is customFont, the font's path in the assets. */
    public static final int[] TextViewPlus = R.styleable.TextViewPlus;

    private Styleable() {
    }
}
