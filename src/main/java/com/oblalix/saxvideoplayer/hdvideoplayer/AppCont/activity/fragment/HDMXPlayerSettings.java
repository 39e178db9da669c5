/*
 * Settings screen that lists five options in a vertical RecyclerView and opens a dialog for
 * whichever row is tapped. Choices are written through a ContextHelper store, except the theme
 * colour and the nav checkbox, which go to the default SharedPreferences. onCreate finds the
 * views, creates the store, wires the back button and the list, then turns the stored resume mode
 * into the row the resume dialog preselects. The theme dialog fills prefs and prefsEditor, which
 * onCheckedChanged reads later. The orientation and theme dialogs share the dialog field, which
 * the orientation click handlers dismiss.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.videolist.SettingsAdapter;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ColorPickerDialog;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import listeners.ColorSelectedListener;
import listeners.RecyclerItemClickListener;

@SuppressLint("WrongConstant")
public class HDMXPlayerSettings extends Activity implements RecyclerItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Parallel arrays handed to SettingsAdapter: index i gives the title and icon of row i, and
     * that index is the position onItemClick switches on, from 0 for resume to 4 for theme.
     */
    private String[] optionTitles = {"Resume Video", "Video Orientation","Remember Brightness","Auto Play Next Video","Theme"};
    private int[] optionIcons = {R.drawable.s_resv, R.drawable.s_rotate,R.drawable.s_brightness,R.drawable.ic_next,R.drawable.s_theme};


    /**
     * Labels for the resume dialog, indexed like resumeOption: 0 stores "resume", 1 stores "start"
     * and 2 stores "Ask".
     */
    private CharSequence[] resumeChoices = {" Yes", " NO ", " Ask Me First"};

    private ImageView backButton;
    private RecyclerView settingsList;
    private AlertDialog resumeDialog;
    /**
     * Holds the resume mode, orientation, brightness and auto-play settings; it is created in
     * onCreate before any dialog can open.
     */
    private ContextHelper settingsStore;

    private String resumeMode;

    /**
     * Preselected row of the resume dialog; parseResumeMode sets it from the stored mode, and each
     * choice updates it so reopening the dialog shows the latest pick.
     */
    private int resumeOption;
    /**
     * Holds whichever of the theme or orientation dialogs was created last, which is the one the
     * orientation handlers dismiss.
     */
    private AlertDialog dialog;
    SettingsAdapter settingsAdapter;

    RelativeLayout toolbarLayout;

   /**
    * prefsEditor and prefs are only assigned in showThemeDialog, so onCheckedChanged relies on
    * that dialog having been built first.
    */
   SharedPreferences.Editor prefsEditor;

    SharedPreferences prefs;

    private void showResumeDialog(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Resume");
            // resumeOption preselects the matching row; a tap saves the mode string for that index
            // and records the index before the dialog closes.
            builder.setSingleChoiceItems(resumeChoices, resumeOption, new DialogInterface.OnClickListener()  {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            HDMXPlayerSettings.this.settingsStore.setResumeMode("resume");
                            HDMXPlayerSettings.this.resumeOption = 0;
                            break;
                        case 1:
                            HDMXPlayerSettings.this.settingsStore.setResumeMode("start");
                            HDMXPlayerSettings.this.resumeOption = 1;
                            break;
                        case 2:
                            HDMXPlayerSettings.this.settingsStore.setResumeMode("Ask");
                            HDMXPlayerSettings.this.resumeOption = 2;
                            break;
                    }
                    // resumeDialog is assigned when the dialog is created below, before any tap
                    // can reach this handler.
                    HDMXPlayerSettings.this.resumeDialog.dismiss();
                }
            });
            resumeDialog = builder.create();
            resumeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the dialog is logged and reported with a message instead of
            // ending the activity.
            FileHider.showMessage(this, "Some Error Occurs");
        }
    }

    private void showBrightnessDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Remember Brightness of Video?");
            // The message shows the value stored when the dialog opens; each button writes true or
            // false and then shows the saved notice.
            builder.setMessage(this.settingsStore.isRememberBrightness() ? "Current setting is YES" : "Current setting is NO");
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HDMXPlayerSettings.this.settingsStore.setRememberBrightness(true);
                    HDMXPlayerSettings.this.showSavedToast();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HDMXPlayerSettings.this.settingsStore.setRememberBrightness(false);
                    HDMXPlayerSettings.this.showSavedToast();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored mode back to a dialog index ignoring case, so "START" gives 1; a value that
     * matches none leaves resumeOption unchanged, which is 0 on a new activity.
     */
    private void parseResumeMode() {
        if (resumeMode.equalsIgnoreCase("start")) {
            resumeOption = 1;
        } else if (resumeMode.equalsIgnoreCase("Ask")) {
            resumeOption = 2;
        } else if (resumeMode.equalsIgnoreCase("resume")) {
            resumeOption = 0;
        }
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              HDMXPlayerSettings mContexts=HDMXPlayerSettings.this;
                  if(mContexts != null) {
                      // Goes through onBackPressed so that the exit transition it sets is applied.
                      onBackPressed();
                  }
          }
      });

    }

    private void loadSettings() {

        // Needs settingsStore, so it runs after initSettingsStore in onCreate.
        resumeMode = settingsStore.getResumeMode();
        parseResumeMode();

    }


        private void showThemeDialog(final HDMXPlayerSettings activity) {

            final ImageButton primaryColorButton;
            LayoutInflater inflater=getLayoutInflater();
            View dialogView=inflater.inflate(R.layout.hdmxplayertheme_dialog,null);

            // The theme colour and the nav checkbox state are stored in the default
            // SharedPreferences under "color" and "checked", not in settingsStore.
            prefs= PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor=prefs.edit();
            CheckBox navThemeCheckBox;
            CheckBox invertThemeCheckBox;

            navThemeCheckBox=(CheckBox)dialogView.findViewById(R.id.checkBox_navtheme);
            // The checkbox is restored before its listener is attached, so this setChecked does
            // not trigger onCheckedChanged.
            if(prefs.getBoolean("checked",false))
            {
                navThemeCheckBox.setChecked(true);
            }
            else
            {
                navThemeCheckBox.setChecked(false);
            }
            invertThemeCheckBox=(CheckBox)dialogView.findViewById(R.id.checkBox_inverttheme);
            navThemeCheckBox.setOnCheckedChangeListener(this);
            primaryColorButton=(ImageButton)dialogView.findViewById(R.id.imageView_primarycolor);
            LinearLayout linearLayout;
            linearLayout=(LinearLayout)dialogView.findViewById(R.id.linear_primarycolor) ;
            // Shows the saved colour, falling back to the same default that onCreate uses for the
            // toolbar.
            primaryColorButton.setBackgroundColor(prefs.getInt("color", -16777216));

            primaryColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorPickerDialog colorPickerDialog;
                    colorPickerDialog= new ColorPickerDialog(activity);
                    colorPickerDialog.getWindow()
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_colordialog));
                    colorPickerDialog.setTitle(R.string.app_name);
                    colorPickerDialog.setOnColorSelectedListener(new ColorSelectedListener() {
                        @Override
                        public void onColorSelected(View view, int color) {
                            // apply saves the picked colour asynchronously, and the toolbar and
                            // swatch show it at once; the status bar changes only when the
                            // checkbox is toggled.
                            prefsEditor.putInt("color",color);
                            prefsEditor.apply();
                            toolbarLayout.setBackgroundColor(color);
                            primaryColorButton.setBackgroundColor(color);
                        }
                    });
                    colorPickerDialog.show();
                }
            });
            AlertDialog.Builder builder=new AlertDialog.Builder(this);

            builder.setView(dialogView);
            dialog=builder.create();
            dialog.show();
    }
    private void initSettingsStore() {
        settingsStore = new ContextHelper(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits inside one try, so a failure at any step logs, shows a message and leaves
        // the later steps undone.
        setContentView(R.layout.fragment_settings);
        try {
            settingsList = (RecyclerView) findViewById(R.id.lv_setting);
            backButton = (ImageView) findViewById(R.id.img_back_settings);
            toolbarLayout=(RelativeLayout)findViewById(R.id.rl_tb_setting);


            // Order matters: the store must exist before loadSettings reads the resume mode.
            initSettingsStore();
            setupBackButton();
            setupRecyclerView();
            loadSettings();

            SharedPreferences prefss= PreferenceManager.getDefaultSharedPreferences(this);

            // Applies the saved theme colour on every start; the colour picker writes the same
            // key.
            toolbarLayout.setBackgroundColor(prefss.getInt("color", -16777216));
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(this, "Some Error Occurs");
        }
    }
    private void setupRecyclerView() {
        // 1 selects the vertical orientation, and false keeps the items in normal order.
        settingsList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        settingsAdapter = new SettingsAdapter(this, optionTitles, optionIcons);
        settingsList.setAdapter(this.settingsAdapter);
        // Row taps come back to onItemClick with the adapter position.
        settingsAdapter.setOnItemClickListener(this);
    }
    private void showAutoPlayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.auto_play);
        // Unlike the brightness dialog, this one has no try block, so a failure here propagates to
        // onItemClick.
        builder.setMessage(this.settingsStore.isAutoPlayNext() ? R.string.cur_set_y : R.string.cur_set_n);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HDMXPlayerSettings.this.settingsStore.setAutoPlayNext(true);
                HDMXPlayerSettings.this.showSavedToast();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HDMXPlayerSettings.this.settingsStore.setAutoPlayNext(false);
                HDMXPlayerSettings.this.showSavedToast();
            }
        });
        builder.create().show();
    }

    private void showOrientationDialog() {

            TextView mxOrientationLandscape;
            TextView mxOrientationCurrent;
            TextView mxOrientationAuto;
            LayoutInflater inflater=getLayoutInflater();
            View view=inflater.inflate(R.layout.hdmxplayerorientation_dialog,null);

            mxOrientationLandscape=(TextView)view.findViewById(R.id.tv_orDialog_landscape);
            mxOrientationCurrent=(TextView)view.findViewById(R.id.tv_orDialog_current);
            mxOrientationAuto=(TextView)view.findViewById(R.id.tv_orDialog_automatic);
            mxOrientationAuto.setText(R.string.or_auto);
            mxOrientationLandscape.setText(R.string.or_land);
            // Exact, case-sensitive match; any other stored value, including "automatic", selects
            // the second label.
            if (settingsStore.getOrientation().equals("landscape"))
            {
                mxOrientationCurrent.setText(R.string.land_ori);
            }
            else
            {
                mxOrientationCurrent.setText(R.string.land_or);
            }

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(view);
        mxOrientationLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsStore.setOrientation("landscape");
                // dialog is assigned below before the dialog is shown, so by the time of a tap it
                // holds this dialog.
                dialog.dismiss();
                FileHider.showSnackbar(HDMXPlayerSettings.this,settingsList,getString(R.string.landscape_or_selected));
            }
        });
        mxOrientationAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsStore.setOrientation("automatic");
                dialog.dismiss();
                FileHider.showSnackbar(HDMXPlayerSettings.this,settingsList,getString(R.string.automatic_or_selected));

            }
        });
        dialog=builder.create();
        dialog.show();
    }



    public void showSavedToast() {
        // Confirmation shown after a yes or no choice, passing settingsList as the view to
        // FileHider.showSnackbar.
        FileHider.showSnackbar(this, this.settingsList, getString(R.string.sett_saved));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions follow optionTitles; case 4 runs on into default, which only returns.
        switch (position) {
            case 0:
                showResumeDialog(view);
                return;
            case 1:
                showOrientationDialog();
                return;
            case 2:
                showBrightnessDialog();
                return;
            case 3:
                showAutoPlayDialog();
                return;
            case 4:
                showThemeDialog(this);
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the finish starts and replaces the default transition with the exit
        // animations.
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the nav theme checkbox registers this listener.
        int id=buttonView.getId();
        if(id==R.id.checkBox_navtheme)
        {
            // Example of the darkening below: red 200, green 255 and blue 0 become 180, 230 (229.5
            // rounded up) and 0, and alpha is kept.
            int color =prefs.getInt("color", -16777216);
            prefsEditor.putBoolean("checked",isChecked);
            prefsEditor.apply();
            // Darken the primary color by 10% for the system bars
            int r = Math.min(Math.round(0.9f * Color.red(color)), 255);
            int g = Math.min(Math.round(0.9f * Color.green(color)), 255);
            int b = Math.min(Math.round(0.9f * Color.blue(color)), 255);
            color = Color.argb(Color.alpha(color), r, g, b);

            // Bar colours need API 21; the status bar takes the darker colour on every toggle, the
            // navigation bar only when checked, and unchecking leaves the navigation bar
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(color);
                if (isChecked) {
                    getWindow().setNavigationBarColor(color);
                }
            }
        }

    }
}
