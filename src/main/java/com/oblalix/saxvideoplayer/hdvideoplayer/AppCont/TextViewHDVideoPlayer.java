/*
 * TextView subclass that, when inflated with attributes, reads its customFont attribute and
 * applies that asset as its typeface. Both attribute-taking constructors call readFontAttribute,
 * which passes the font path to loadTypeface. loadTypeface can also be called directly and returns
 * a boolean to report whether the font was applied.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;

/**
 * TextView that can be used with a custom font from assets.
 *
 */
public class TextViewHDVideoPlayer extends TextView {


    /**
     * Created without attributes, so no custom font is read; call loadTypeface to set one.
     */
    public TextViewHDVideoPlayer(Context context) {
        super(context);
    }

    public TextViewHDVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readFontAttribute(context, attrs);
    }

    public TextViewHDVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readFontAttribute(context, attrs);
    }

    private void readFontAttribute(Context context, AttributeSet attrs)
    {
        // Only customFont of R.styleable.TextViewPlus is read, and the array is recycled right after.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        loadTypeface(context, array.getString(R.styleable.TextViewPlus_customFont));
        array.recycle();
    }

    public boolean loadTypeface(Context context, String file)
    {
        Typeface typeface;

        try {
            typeface = Typeface.createFromAsset(context.getAssets(), file);
        }catch (Exception ex) {
            Log.e("TextView", "Unable to load typeface: "+ex.getMessage());
            // On any exception the view keeps its current typeface and reports false instead of
            // failing view creation.
            return false;
        }

        setTypeface(typeface);
        return true;
    }

}
