/*
 * Builds TextViewHDVideoPlayer from an attribute set carrying customFont and compares its typeface
 * with that of a view built without attributes. An existing font asset must change the typeface,
 * while a missing asset must leave the default in place.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Typeface;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextViewHDVideoPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only customFont is set, so any typeface change comes from loading that asset.
     */
    private Typeface typefaceFor(String font) {
        return new TextViewHDVideoPlayer(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customFont, font).build()).getTypeface();
    }

    @Test
    public void loadsTheFontAssetAndKeepsTheDefaultWhenItIsMissing() {
        Typeface standard = new TextViewHDVideoPlayer(context).getTypeface();
        assertNotEquals(standard, typefaceFor("fonts/DejaVuSansMono-Oblique.ttf"));
        assertEquals(standard, typefaceFor("fonts/missing.ttf"));
    }
}
