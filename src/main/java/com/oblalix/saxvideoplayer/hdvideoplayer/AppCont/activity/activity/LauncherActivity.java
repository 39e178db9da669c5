/*
 * Launcher screen that hosts an MXPlayerMainActivity fragment in its mainframe container and shows
 * the last played video's title, thumbnail and position from the preference helper. onCreate
 * commits the fragment, binds the views and toolbar, then calls showCurrentVideo. onResume reads a
 * user-chosen color from default shared preferences, paints the toolbar with it, and tints the
 * system bars with a shade 10% darker.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import media.MediaEntry;

public class LauncherActivity extends AppCompatActivity {

    FragmentTransaction fragmentTransaction;
    Toolbar toolbar;
    private TextView titleView, durationView;
    private ImageView thumbnailView;
    private ArrayList<MediaEntry> videos;
    private ContextHelper preferenceHelper;

    private void showCurrentVideo() {
        // An empty stored path means nothing has been played yet, so the card is left untouched.
        if (!preferenceHelper.getLastPlayedPath().equalsIgnoreCase("")) {
            String currentPath = preferenceHelper.getLastPlayedPath();
            for (MediaEntry mediaEntry : videos) {
                // Matches by substring, so an entry whose path merely contains the stored path
                // also counts; the first match wins and the loop breaks.
                if (mediaEntry.getPath() != null && mediaEntry.getPath().contains(currentPath)) {
                    File currentFile = new File(preferenceHelper.getLastPlayedPath());
                    String filename = currentFile.getName();
                    // The title is the file name up to its first dot, e.g. clip.final.mp4 gives
                    // clip.
                    titleView.setText(filename.substring(0, filename.indexOf(".")));
                    Glide.with(this)
                            .load(preferenceHelper.getLastPlayedPath())
                            .into(thumbnailView);
                    // Shown as position/duration, e.g. 120/360, using the values as stored.
                    String positionDuration = String.format("%s/%s", preferenceHelper.getLastPlayedPosition(), preferenceHelper.getLastPlayedDuration());
                    durationView.setText(positionDuration);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        final MXPlayerMainActivity obj = new MXPlayerMainActivity();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.mainframe, obj);
        fragmentTransaction.commit();

        // Must run before showCurrentVideo, which reads videos, preferenceHelper and the three
        // views set here.
        videos = new ArrayList<>();
        preferenceHelper = new ContextHelper(this);
        titleView = (TextView) findViewById(R.id.tv_videoTitle_main);
        durationView = (TextView) findViewById(R.id.tv_duration_main);
        thumbnailView = (ImageView) findViewById(R.id.img_videoThumb_main);
        this.setupToolbar();
        showCurrentVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to opaque black when no color has been chosen.
        int color = prefs.getInt("color", 0xFF000000);
        toolbar.setBackgroundColor(color);
        // Each RGB channel is scaled by 0.9 and alpha kept, e.g. red 200 becomes 180, giving a
        // darker shade for the bars.
        float factor = 0.9f;
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        int darkerColor = Color.argb(a,
                Math.min(Math.round(r * factor), 255),
                Math.min(Math.round(g * factor), 255),
                Math.min(Math.round(b * factor), 255));

        // Status and navigation bar colors can only be set from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkerColor);
            // The navigation bar is tinted only when the checked preference is true.
            if (prefs.getBoolean("checked", false)) {
                getWindow().setNavigationBarColor(darkerColor);
            }
        }
    }

    /**
     * Must run in onCreate before onResume, which sets the toolbar's background color.
     */
    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
