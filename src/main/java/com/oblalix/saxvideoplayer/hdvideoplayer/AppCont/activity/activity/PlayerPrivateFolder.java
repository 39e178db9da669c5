/*
 * PIN gate for the private folder, where the string "null" marks the helper's saved or pending PIN
 * as unset. updateHint picks one of three modes from those two values: set a new PIN, confirm a
 * pending one, or enter the saved one. The listener acts on that mode. A first entry is stored as
 * pending and the activity restarts into confirmation, a matching confirmation saves the PIN, and
 * a correct entry opens PlayerPrivateList, passing on any ad list received in the intent.
 */
package com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.customview.HDMXPlayerLockEditText;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import java.util.ArrayList;

public class PlayerPrivateFolder extends AppCompatActivity {

    private TextView hintView;
    private ImageView backButton;
    private ContextHelper preferenceHelper;
    private HDMXPlayerLockEditText pinInput;
    private ArrayList<Object> adList;
    /**
     * Holds the saved PIN only in entry mode; otherwise it keeps the "null" marker.
     */
    private String storedPin = "null";
    private boolean settingPin, confirmingPin;

    private void setupPinListener() {
        try {
            pinInput.setOnPinEnteredListener(new HDMXPlayerLockEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (settingPin) {
                        settingPin = false;
                        preferenceHelper.setPendingPin(str.toString());
                        // Restarting runs updateHint again, which now sees the pending PIN and
                        // switches to confirmation mode.
                        restartActivity();
                    } else if (confirmingPin) {
                        // Compared ignoring case; on a mismatch the pending PIN is kept so the
                        // user can retry.
                        if (preferenceHelper.getPendingPin().equalsIgnoreCase(str.toString())) {
                            confirmingPin = false;
                            // Clearing the pending value makes the next visit start in entry mode.
                            preferenceHelper.setPendingPin("null");
                            preferenceHelper.savePin(str.toString());
                            FileHider.showMessage(PlayerPrivateFolder.this, getString(R.string.pin_is_set));
                            openPrivateList();
                        } else {
                            showWrongPin();
                        }
                    } else {
                        // With no saved PIN there is nothing to check against, so the entry is
                        // ignored.
                        if (preferenceHelper.getSavedPin().equalsIgnoreCase("null")) {
                            return;
                        }
                        // Exact, case-sensitive match against the PIN loaded in updateHint.
                        if (str.toString().equals(storedPin)) {
                            openPrivateList();
                        } else {
                            showWrongPin();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FileHider.showMessage(PlayerPrivateFolder.this, "Some Error Occurs");
        }

    }

    private void restartActivity() {
        Intent intent = new Intent(this, PlayerPrivateFolder.class);
        // Copies the current extras so the ad list survives the restart.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private void openPrivateList() {
        final Intent intent = new Intent(this, PlayerPrivateList.class);
        intent.putExtra("FROM", "private");
        // The ad list extra is attached only when it is non-null and non-empty.
        if (adList != null && !adList.isEmpty()) {
            intent.putExtra("ad_list", adList);
        }
        startActivity(intent);
        finish();
    }

    private void showWrongPin() {
        pinInput.setError(true);
        FileHider.showSnackbar(this, pinInput, "WRONG PIN TRY AGAIN");
        // The error is shown at once, and the input is cleared 500 ms later so the user sees it
        // first.
        pinInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinInput.setText(null);
            }
        }, 500);
    }

    private void initData() {
        preferenceHelper = new ContextHelper(this);
        adList = new ArrayList<>();
    }

    private void findViews() {
        pinInput = (HDMXPlayerLockEditText) findViewById(R.id.et_private_pin);
        backButton = (ImageView) findViewById(R.id.img_back_privateFolder);
        hintView = (TextView) findViewById(R.id.tv_private);
    }

    private void updateHint() {
        if (preferenceHelper.getSavedPin().equalsIgnoreCase("null") && preferenceHelper.getPendingPin().equalsIgnoreCase("null")) {
            settingPin = true;
            hintView.setText(R.string.set_your_pin);
        } else if (preferenceHelper.getPendingPin().equalsIgnoreCase("null")) {
            storedPin = preferenceHelper.getSavedPin();
            hintView.setText(R.string.please_enter_pin);
        } else {
            confirmingPin = true;
            hintView.setText(R.string.conform_pin);
        }
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving drops any unconfirmed PIN, so an abandoned setup starts over next time.
                preferenceHelper.setPendingPin("null");
                onBackPressed();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            // Replaces the empty list from initData and may be null if the extra is absent, which
            // openPrivateList allows for.
            adList = (ArrayList<Object>) (ArrayList<?>) getIntent().getExtras().getParcelableArrayList("ad_list");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_folder);
        findViews();
        initData();
        // Runs after initData so intent extras override the default list, and before updateHint,
        // which needs the helper and hintView.
        readIntentExtras();
        updateHint();
        setupBackButton();
        setupPinListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
