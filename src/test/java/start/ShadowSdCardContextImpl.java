/*
 * Replaces ContextImpl.getExternalFilesDirs while Robolectric loads this class as a shadow. The
 * list is built from the StorageManager's volumes at each call, so a volume added later by
 * DeviceSetup.insertSdCard appears at index 1 from then on.
 */
package start;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** getExternalFilesDirs as a phone gives it: the app's folder on the primary storage, then one on each removable volume. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowSdCardContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        Context app = RuntimeEnvironment.getApplication();
        // The type argument is not used: every type gets the files folders themselves.
        String appFolder = "Android/data/" + app.getPackageName() + "/files";
        List<File> dirs = new ArrayList<>();
        dirs.add(new File(Environment.getExternalStorageDirectory(), appFolder));
        // Volumes come in StorageManager's order. Non-removable ones, the primary included, are
        // skipped, so the primary folder appears only once.
        for (StorageVolume volume : app.getSystemService(StorageManager.class).getStorageVolumes()) {
            if (volume.isRemovable()) dirs.add(new File(volume.getDirectory(), appFolder));
        }
        return dirs.toArray(new File[0]);
    }
}
