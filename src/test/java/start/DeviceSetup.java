/*
 * Sets up a Robolectric run to look like a phone and answers the prompts the app shows on it. Test
 * media is copied into the external storage folder, and MediaStoreProvider is registered under
 * authority "media". insertSdCard adds a removable volume in /tmp, with ExternalStorageProvider
 * behind a wrapper that rewrites queries into the Bundle form. The answer methods act on the
 * activity's shadow and deliver results straight into the activity. They then run the main looper,
 * so the app's follow-up work happens before the test looks; visibleTexts, showingDialogs and
 * writePng read what is on screen afterwards.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import externalstorage.ExternalStorageProvider;
import mediastore.MediaStoreProvider;

/**
 * The host's part of a phone, for the start and the tests: videos on the storage, the media store, the permission prompt,
 * an SD card with its documents provider and the tree picker.
 */
public final class DeviceSetup {

    /**
     * All three are granted together, so the app finds its storage permission whether it checks
     * the older read and write pair or the video permission of newer Android versions.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * Only static helpers; never instantiated.
     */
    private DeviceSetup() {
    }

    /** The test media: folder Trips with two videos (160x90) and Clips with one (portrait, 90x160). */
    public static File testMedia() {
        // A relative path, so getAbsoluteFile resolves it against the working directory; the media
        // are found only when the tests run from the folder that holds src.
        return new File("src/test/resources/media").getAbsoluteFile();
    }

    /** Copies the folder's contents, subfolders kept, into the external storage; returns the storage root. */
    public static File copyToStorage(File folder) throws IOException {
        // The folder's children land right under the storage root: a folder Trips becomes
        // <root>/Trips, and the copied folder's own name does not appear.
        return copy(folder, Environment.getExternalStorageDirectory());
    }

    /** Copies the folder's contents, subfolders kept, into the folder "into"; returns it. */
    public static File copy(File folder, File into) throws IOException {
        Path from = folder.toPath();
        Path to = into.toPath();
        // Files.walk gives the start folder first and each folder before what it holds, so every
        // target folder exists before a file is copied into it.
        try (Stream<Path> paths = Files.walk(from)) {
            // The cast lets a plain for loop run over the stream, so an IOException from the copy
            // calls propagates instead of being trapped inside a lambda.
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Example: from /m and p /m/Trips/a.mp4 give Trips/a.mp4, resolved to
                // <into>/Trips/a.mp4; for p equal to from, the relative path is empty and target
                // is into itself.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    // createDirectories does not fail on a folder that already exists, which
                    // covers into itself and repeated runs.
                    Files.createDirectories(target);
                } else {
                    // Existing files are overwritten, so copying twice, or over files from an
                    // earlier test, does not fail.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to.toFile();
    }

    /** The SD card's volume id; its folder lies two segments deep, as "/storage/1A2B-3C4D" on a phone. */
    public static final String SD_CARD_ID = "1A2B-3C4D";

    /**
     * Puts an empty SD card in the phone: a removable volume at /tmp/1A2B-3C4D, whose app folder getExternalFilesDirs
     * lists after the primary one (ShadowSdCardContextImpl), and the documents provider that serves it; returns its root.
     */
    public static File insertSdCard() throws IOException {
        // A fixed folder, so files left from an earlier run would show up on the new card; they
        // are removed first.
        File card = new File("/tmp", SD_CARD_ID);
        if (card.exists()) {
            try (Stream<Path> paths = Files.walk(card.toPath())) {
                // In reverse order a child path comes before its parent, so each folder is already
                // empty when it is deleted; a failed delete is ignored.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // Recreates the card root empty.
        card.mkdirs();
        // Registering the volume as removable is what makes ShadowSdCardContextImpl list an app
        // folder on it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder(SD_CARD_ID, card, "SD card", UserHandle.of(0), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).setFsUuid(SD_CARD_ID).build());
        // Index 1 is the card's app folder only while ShadowSdCardContextImpl is the ContextImpl
        // shadow; with the stock shadow the array has one entry and this throws. Marking that
        // folder removable makes Environment.isExternalStorageRemovable report true for it.
        ShadowEnvironment.setExternalStorageRemovable(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[1], true);
        // These are the fields a manifest entry would give the provider: exported, granting URI
        // permissions, and guarded by MANAGE_DOCUMENTS for both read and write.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // The documents provider is created with the info, then wrapped so that resolver calls
        // reach it in the phone's form.
        PhoneFormCalls calls = new PhoneFormCalls(Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info).get());
        // attachInfo gives the wrapper its authority and permissions and runs its onCreate.
        calls.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Only the wrapper is registered, so every resolver call for the authority passes through
        // PhoneFormCalls.
        ShadowContentResolver.registerProviderInternal(ExternalStorageProvider.AUTHORITY, calls);
        return card;
    }

    /**
     * Robolectric's resolver hands a provider the selection form of query, which a DocumentsProvider refuses; a
     * phone's resolver sends the Bundle form. This passes each call on to the documents provider in the phone's form.
     */
    private static final class PhoneFormCalls extends ContentProvider {
        /**
         * The already created documents provider that receives every forwarded call.
         */
        private final ContentProvider documents;

        PhoneFormCalls(ContentProvider documents) {
            this.documents = documents;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up: the wrapped provider was created before this one.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // selection, selectionArgs and sortOrder are dropped; only the uri and projection
            // reach the documents provider, with a null Bundle for the query arguments.
            return documents.query(uri, projection, (Bundle) null, null);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // call and getType pass through unchanged.
            return documents.call(method, arg, extras);
        }

        @Override
        public String getType(Uri uri) {
            return documents.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes through the resolver are refused with UnsupportedOperationException rather
            // than passed on; delete and update below do the same.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Answers the app's SD-card prompt, if one shows, the way a user does: OK, then the card's root picked in the
     * document-tree picker; or Cancel. Returns whether the prompt showed.
     */
    public static boolean answerSdcardPrompt(Activity activity, boolean ok) {
        Dialog prompt = null;
        // Of the showing dialogs, the last one that holds the yes view is taken; showingDialogs
        // lists newest last, so this is the newest.
        for (Dialog dialog : showingDialogs()) if (dialog.findViewById(R.id.tv_sdcard_hint_yes) != null) prompt = dialog;
        // With no such dialog, nothing is clicked and the looper is not run.
        if (prompt == null) return false;
        prompt.findViewById(ok ? R.id.tv_sdcard_hint_yes : R.id.tv_sdcard_hint_cancel).performClick();
        if (ok) {
            ShadowActivity.IntentForResult picker;
            // Activities started for a result are taken off the shadow's queue one by one until
            // the tree picker turns up; any taken before it are gone for later checks.
            do picker = shadowOf(activity).getNextStartedActivityForResult();
            while (picker != null && !Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction()));
            if (picker == null) throw new AssertionError("OK on the SD-card prompt opened no tree picker");
            // The result carries a tree URI on the provider's authority, with SD_CARD_ID followed
            // by a colon as document id, delivered as if the picker returned RESULT_OK.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                    DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, SD_CARD_ID + ":")));
        }
        // Runs the main looper and advances its clock by two seconds, so tasks the app posts with
        // short delays after either answer have run before this returns.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return true;
    }

    /** The files under the folder, as sorted paths relative to it. */
    public static List<String> filesUnder(File folder) throws IOException {
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            // Only regular files count, so empty folders leave no entry. Paths sort as strings,
            // e.g. Clips/... before Trips/..., and use the platform's separator.
            return paths.filter(Files::isRegularFile).map(p -> folder.toPath().relativize(p).toString()).sorted().collect(Collectors.toList());
        }
    }

    /** Registers the media-store stand-in under authority "media". */
    public static MediaStoreProvider registerMediaStore() {
        // setupContentProvider creates the provider, attaches it and registers it with the
        // resolver; the instance is returned so a test can inspect it.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Test media on the storage and the media store registered: the usual start of a test. */
    public static void setUpPhone() throws IOException {
        copyToStorage(testMedia());
        registerMediaStore();
    }

    /**
     * Grants without any prompt, for an app that never asked.
     */
    public static void grantStoragePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_PERMISSIONS);
    }

    /** Answers the activity's last permission prompt, if any, the way a user taps Allow (true) or Deny; returns whether there was one. */
    public static boolean answerPermissionPrompt(Activity activity, boolean allow) {
        // Only the latest request is answered; any earlier one was replaced on the shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return false;
        // The permissions are granted before the callback runs, so a permission check inside
        // onRequestPermissionsResult already sees Allow.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        // One result per requested permission, all the same: e.g. three GRANTED for three
        // permissions.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // as the framework's result dispatch does: the request is over, so the app may ask again
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // Clearing the shadow's record makes a second call return false until the app asks again,
        // so one request is never answered twice.
        org.robolectric.util.ReflectionHelpers.setField(shadowOf(activity), "lastRequestedPermission", null);
        // Called directly rather than through the framework's dispatch.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs what the app posted from its callback.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return true;
    }

    /** Texts of the TextViews that show under the view (buttons and edit boxes included), in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, or the view is not
        // attached; returning here skips the whole hidden subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts are left out.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first: a view's own text comes before its children's, and children go in index
            // order, which gives layout order.
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Dialogs shown and still showing, newest last. */
    public static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Robolectric keeps every dialog ever shown, dismissed ones too; isShowing keeps only
        // those still up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) showing.add(dialog);
        }
        return showing;
    }

    /** Draws the view (laid out, e.g. a window's decor view) into a PNG; needs @GraphicsMode(NATIVE). */
    public static File writePng(View view, File png) throws IOException {
        // createBitmap refuses a zero width or height, so a view not yet laid out gives a 1 by 1
        // picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Draws at the current layout; nothing is measured here.
        view.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        // Creates the parent folders, e.g. target for the default target/start.png.
        if (dir != null) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
