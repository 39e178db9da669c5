// Stand-in for com.bullhead.equalizer.EqualizerFragment: one SeekBar per band of the framework's
// Equalizer on the given audio session; plain text where the host has no equalizer.
package com.bullhead.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class EqualizerFragment extends Fragment {
    private int accentColor = Color.GREEN;
    private int audioSessionId;
    private Equalizer equalizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        TextView title = new TextView(context);
        title.setText("Equalizer");
        title.setTextColor(accentColor);
        root.addView(title);
        // The library's fragment also offers presets, bass boost and a virtualizer; this stub
        // builds only one slider per band.
        try {
            equalizer = new Equalizer(0, audioSessionId);
            equalizer.setEnabled(true);
            short bands = equalizer.getNumberOfBands();
            final short min = equalizer.getBandLevelRange()[0];
            short max = equalizer.getBandLevelRange()[1];
            for (short i = 0; i < bands; i++) {
                final short band = i;
                TextView label = new TextView(context);
                label.setText("Band " + (band + 1) + ": " + (equalizer.getCenterFreq(band) / 1000) + " Hz");
                label.setTextColor(Color.WHITE);
                root.addView(label);
                SeekBar bar = new SeekBar(context);
                bar.setMax(max - min);
                bar.setProgress(bandLevel(band) - min);
                bar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            if (fromUser) equalizer.setBandLevel(band, (short) (progress + min));
                        } catch (RuntimeException e) {
                            // the host's equalizer refused the level
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                root.addView(bar);
            }
        } catch (Throwable e) {
            TextView none = new TextView(context);
            none.setText("Equalizer not available");
            none.setTextColor(Color.WHITE);
            root.addView(none);
        }
        return root;
    }

    /** The band's level in millibels; 0 (flat) where the host cannot tell it. */
    private short bandLevel(short band) {
        try {
            return equalizer.getBandLevel(band);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public void onDetach() {
        if (equalizer != null) equalizer.release();
        super.onDetach();
    }

    public static class Builder {
        private final EqualizerFragment fragment = new EqualizerFragment();

        public Builder setAccentColor(int color) {
            fragment.accentColor = color;
            return this;
        }

        public Builder setAudioSessionId(int sessionId) {
            fragment.audioSessionId = sessionId;
            return this;
        }

        public EqualizerFragment build() {
            return fragment;
        }
    }
}
