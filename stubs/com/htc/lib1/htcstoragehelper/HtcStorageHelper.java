// Stand-in for the storage helper: the phone's built-in shared storage and the mounted removable
// volumes, as the platform's StorageManager reports them.
package com.htc.lib1.htcstoragehelper;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HtcStorageHelper {

    public static File getPhoneStorageDir(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Roots of the mounted removable volumes; an empty array when there are none. Each volume is
     * found through the app's own files dir on it, whose path starts with the volume root.
     */
    public static File[] getRemovableStorageDirs(Context context) {
        List<File> dirs = new ArrayList<File>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm != null) {
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir == null) {
                    continue;
                }
                StorageVolume volume = sm.getStorageVolume(dir);
                if (volume != null && volume.isRemovable()
                        && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    String path = dir.getAbsolutePath();
                    int end = path.indexOf("/Android/");
                    dirs.add(end > 0 ? new File(path.substring(0, end)) : dir);
                }
            }
        }
        return dirs.toArray(new File[dirs.size()]);
    }
}
