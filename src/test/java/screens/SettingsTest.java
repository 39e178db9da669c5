/*
 * Drives the settings screen as a user would under Robolectric, and checks that each row's dialog
 * stores its choice and that a newly built screen shows that choice again. openSettings goes from
 * the launcher's toolbar popup to the Settings item and records the intent the launcher starts in
 * settingsIntent. reopen builds a new settings activity from that intent, so every test must call
 * openSettings before reopen. tapRow clicks a row's label, drains the main looper and returns the
 * newest alert dialog. store reads the saved values through a ContextHelper on the application
 * context.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.LauncherActivity;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ColorPickerDialog;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.HDMXPlayerSettings;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import start.DeviceSetup;

/** Settings, reached from the home screen's menu, each row's dialog saves what the player reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set only by openSettings, which is why reopen works only after openSettings has run in the
     * same test.
     */
    private Intent settingsIntent;

    /** Home screen, menu button, "Settings": the settings screen the home screen starts. */
    private HDMXPlayerSettings openSettings() throws Exception {
        DeviceSetup.setUpPhone();
        DeviceSetup.grantStoragePermissions();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Drains the main looper so that work posted while the launcher was set up has run before
        // its toolbar button is clicked.
        idle();
        home.findViewById(R.id.img_toolbar_main).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem settings = popup.getMenu().findItem(R.id.action_main_settings);
        // Calls the popup's listener directly with the Settings item instead of clicking through
        // the popup's views; Robolectric records the activity the launcher then starts instead of
        // launching it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(settings);
        // getNextStartedActivity consumes the recorded intent, so it is read once here and kept
        // for every later reopen.
        settingsIntent = shadowOf(home).getNextStartedActivity();
        return reopen();
    }

    /** The settings screen opened again later (what it shows comes from what was saved). */
    private HDMXPlayerSettings reopen() {
        // Each call builds a new activity through setup, so anything it shows can only come from
        // what was stored, not from the state of an earlier instance.
        return Robolectric.buildActivity(HDMXPlayerSettings.class, settingsIntent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup rows(HDMXPlayerSettings settings) {
        return settings.findViewById(R.id.lv_setting);
    }

    /** Taps the label of row i; returns the framework dialog that shows. */
    private static AlertDialog tapRow(HDMXPlayerSettings settings, int i) {
        // The click goes to the label view inside the row. Row indexes follow the label order
        // asserted in the first test: 0 resume, 1 orientation, 2 brightness, 3 auto play, 4 theme.
        rows(settings).getChildAt(i).findViewById(R.id.lv_label).performClick();
        idle();
        // Returns whatever alert dialog Robolectric recorded last; if a tap opened nothing, this
        // is still the previous dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ContextHelper store() {
        // A new helper on the application context each time, so assertions read what the screen
        // saved rather than anything the activity holds.
        return new ContextHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rowsShowWithIconsAndEachLabelOpensItsDialog() throws Exception {
        HDMXPlayerSettings settings = openSettings();
        ViewGroup list = rows(settings);
        assertEquals(Arrays.asList("Resume Video", "Video Orientation", "Remember Brightness", "Auto Play Next Video", "Theme"),
                DeviceSetup.visibleTexts(list));
        int[] icons = {R.drawable.s_resv, R.drawable.s_rotate, R.drawable.s_brightness, R.drawable.ic_next, R.drawable.s_theme};
        Dialog previous = null;
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.iv_logo);
            // getCreatedFromResId reports the drawable resource the icon came from, so the check
            // compares resource ids, not pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            Dialog shown = tapRow(settings, i);
            assertTrue(shown.isShowing());
            // Because tapRow returns the latest dialog, a row that opened nothing would hand back
            // the previous row's dialog; this catches that case. On the first pass previous is
            // null, so only a non-null dialog is required.
            assertNotSame(previous, shown);
            shown.dismiss();
            previous = shown;
        }
    }

    @Test
    public void resumeChoiceIsSavedAndShownChecked() throws Exception {
        HDMXPlayerSettings settings = openSettings();
        AlertDialog dialog = tapRow(settings, 0);
        // Item positions: 0 stores "resume", 1 stores "start", and 2 is the position that is
        // checked while nothing is saved.
        assertEquals(2, dialog.getListView().getCheckedItemPosition()); // "Ask Me First" before any choice
        shadowOf(dialog).clickOnItem(0);
        // Picking an item closes the dialog by itself, with no confirm button.
        assertFalse(dialog.isShowing());
        assertEquals("resume", store().getResumeMode());
        tapRow(settings, 0);
        // Fetched again because the second tap built a new dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("start", store().getResumeMode());
        // A fresh screen checks position 1, so the check comes from the stored "start" and not
        // from the earlier dialog.
        assertEquals(1, tapRow(reopen(), 0).getListView().getCheckedItemPosition());
    }

    @Test
    public void orientationIsSavedAndShownAsCurrent() throws Exception {
        HDMXPlayerSettings settings = openSettings();
        AlertDialog dialog = tapRow(settings, 1);
        TextView current = dialog.findViewById(R.id.tv_orDialog_current);
        assertEquals("Current: Automatic", current.getText().toString());
        // Tapping the landscape option stores "landscape", closes the dialog and shows a toast.
        dialog.findViewById(R.id.tv_orDialog_landscape).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("landscape", store().getOrientation());
        assertEquals("Landscape orientation selected", ShadowToast.getTextOfLatestToast());
        current = tapRow(reopen(), 1).findViewById(R.id.tv_orDialog_current);
        assertEquals("Current: Landscape", current.getText().toString());
    }

    @Test
    public void brightnessAndAutoPlayAreSavedAndToldAsCurrent() throws Exception {
        HDMXPlayerSettings settings = openSettings();
        AlertDialog brightness = tapRow(settings, 2);
        // Remember Brightness starts at NO and Auto Play Next at YES. The positive button stores
        // true and the negative button stores false, each followed by an idle so the handler's
        // posted work runs.
        assertEquals("Current setting is NO", shadowOf(brightness).getMessage().toString());
        brightness.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(store().isRememberBrightness());
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        AlertDialog autoPlay = tapRow(settings, 3);
        assertEquals("Current setting is YES", shadowOf(autoPlay).getMessage().toString());
        autoPlay.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(store().isAutoPlayNext());
        HDMXPlayerSettings again = reopen();
        // On a new screen the stored values appear in the reverse of the starting state:
        // brightness YES, auto play NO.
        assertEquals("Current setting is YES", shadowOf(tapRow(again, 2)).getMessage().toString());
        assertEquals("Current setting is NO", shadowOf(tapRow(again, 3)).getMessage().toString());
    }

    @Test
    public void themeColourRecoloursToolbarIsKeptAndNavBarOptionTintsBars() throws Exception {
        HDMXPlayerSettings settings = openSettings();
        AlertDialog theme = tapRow(settings, 4);
        // The primary-colour swatch opens a ColorPickerDialog, which is taken as the latest dialog
        // of any type and then checked for its class.
        theme.findViewById(R.id.imageView_primarycolor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        View blue = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the picker's content holds the swatches, and the child at index 5 is
        // the one whose colour is asserted below.
        blue = ((ViewGroup) blue).getChildAt(5); // 0xff2196f3
        blue.performClick();
        idle();
        assertFalse(picker.isShowing());
        int color = 0xff2196f3;
        assertEquals(color, toolbarColor(settings));
        // The chosen colour reaches both the toolbar background and the dialog's own swatch.
        assertEquals(color, ((ColorDrawable) theme.findViewById(R.id.imageView_primarycolor).getBackground()).getColor());
        ((CheckBox) theme.findViewById(R.id.checkBox_navtheme)).performClick();
        // Each RGB channel is scaled by 0.9 and rounded, with alpha 255: 0x21=33 gives 29.7, so
        // 30; 0x96=150 gives 135; 0xf3=243 gives 218.7, so 219.
        int darker = Color.argb(255, Math.round(0.9f * 0x21), Math.round(0.9f * 0x96), Math.round(0.9f * 0xf3));
        assertEquals(darker, settings.getWindow().getStatusBarColor());
        assertEquals(darker, settings.getWindow().getNavigationBarColor());
        // The colour survives into a new screen.
        assertEquals(color, toolbarColor(reopen()));
        Context app = RuntimeEnvironment.getApplication();
        // The checkbox state is stored in the default shared preferences under the key "checked".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("checked", false));
    }

    private static int toolbarColor(HDMXPlayerSettings settings) {
        return ((ColorDrawable) settings.findViewById(R.id.rl_tb_setting).getBackground()).getColor();
    }

    @Test
    public void backClosesSettings() throws Exception {
        HDMXPlayerSettings settings = openSettings();
        settings.findViewById(R.id.img_back_settings).performClick();
        assertTrue(settings.isFinishing());
        // The back button finishes the activity and sets R.anim.exit2 as its exit transition.
        assertEquals(R.anim.exit2, shadowOf(settings).getPendingTransitionExitAnimationResourceId());
    }
}
