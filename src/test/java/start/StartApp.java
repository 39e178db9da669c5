/*
 * Runs the launcher once and reports what appears. The storage is filled from the chosen folder
 * and the media store registered before the activity is built, and setup then takes the activity
 * through create, start and resume. After the permission prompt is answered and the looper
 * drained, the texts of the screen and of every showing dialog are printed, and the screen is
 * drawn to a PNG. The qualifiers fix a 360 by 640 dp screen at xhdpi, two pixels per dp.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: mvn -q test -Dtest=StartApp [-Dvideos=FOLDER] [-Dpng=FILE]
 * FOLDER stands for the phone's storage (its subfolders become the phone's folders; default: the test media);
 * the home screen's texts are printed and its picture written to FILE (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        // An empty -Dvideos= counts as unset and falls back to the test media.
        File folder = videos == null || videos.isEmpty() ? DeviceSetup.testMedia() : new File(videos);
        // Checked before anything is copied.
        if (!folder.isDirectory()) throw new IllegalArgumentException("not a folder: " + folder);
        DeviceSetup.copyToStorage(folder);
        DeviceSetup.registerMediaStore();

        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Runs what onCreate and onResume posted, so a permission request the app makes there is
        // on the shadow before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        // The user taps Allow at the app's prompt; an app that asked nothing gets the permissions all the same.
        boolean asked = DeviceSetup.answerPermissionPrompt(controller.get(), true);
        if (!asked) DeviceSetup.grantStoragePermissions();
        System.out.println("--- permission prompt: " + (asked ? "answered Allow" : "none, permissions granted"));
        // Lets the work started by the answer finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = controller.get().getWindow().getDecorView();
        System.out.println("--- screen ---");
        for (String text : DeviceSetup.visibleTexts(screen)) System.out.println(text);
        for (Dialog dialog : DeviceSetup.showingDialogs()) {
            System.out.println("--- dialog ---");
            for (String text : DeviceSetup.visibleTexts(dialog.getWindow().getDecorView())) System.out.println(text);
        }
        // A relative path is resolved against the working directory.
        File png = DeviceSetup.writePng(screen, new File(System.getProperty("png", "target/start.png")));
        System.out.println("--- picture: " + png.getAbsolutePath());
    }
}
