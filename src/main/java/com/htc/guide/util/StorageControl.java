/*
 * Works out folders for saved files by choosing a base among phone storage, a removable SD card
 * and the app cache directory. It then builds and creates a subfolder tree under that base.
 * HtcStorageHelper directories are wrapped in StorageManager.StorageVolume objects so SD cards can
 * be told apart from USB drives by path. Callers pass an ATTACHMENT_SAVE_* mode to
 * getFileStoragePath or getAttachmentFilePath and get back a directory ending in a separator, with
 * the file name appended when one is given.
 */
package com.htc.guide.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib1.htcstoragehelper.HtcStorageHelper;

import java.io.File;
import java.util.ArrayList;

public class StorageControl {

    /**
     * Wraps the helper's phone-storage directory as a non-removable, emulated, mounted volume.
     * Returns null when the context is null, when no directory is returned, or when the helper
     * throws IllegalArgumentException.
     */
    public static StorageManager.StorageVolume getPhoneStorage(Context context) {
        File file = null;
        StorageManager.StorageVolume phoneStorage = null;
        if (context != null) {
            try {
                file = HtcStorageHelper.getPhoneStorageDir(context);
                if (file != null) {
                    phoneStorage = new StorageManager.StorageVolume(0, file.getPath(), false, true, Environment.MEDIA_MOUNTED, null);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return phoneStorage;
    }

    /**
     * Builds one removable volume per directory, reading emulation and mount state from
     * Environment for each file, and keeps the File on the volume. Returns null, not an empty
     * list, when there is no context or no directory.
     */
    private static ArrayList<StorageManager.StorageVolume> getRemovableStorageVolumes(Context context) {
        StorageManager.StorageVolume removableStorage = null;
        ArrayList<StorageManager.StorageVolume> removableVolumes = null;
        if (context != null) {
            try {
                File extDirs[] = HtcStorageHelper.getRemovableStorageDirs(context);
                if (extDirs != null && extDirs.length > 0) {
                    for (File file : extDirs) {
                        if (removableVolumes == null) {
                            removableVolumes = new ArrayList<StorageManager.StorageVolume>();
                        }
                        removableStorage = new StorageManager.StorageVolume(0,
                                file.getPath(), true, Environment.isExternalStorageEmulated(file),
                                Environment.getExternalStorageState(file), null);
                        removableStorage.setFile(file);
                        removableVolumes.add(removableStorage);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return removableVolumes;
    }

    /**
     * Both branches return true, so this never reports phone storage as unavailable, whatever the
     * volume's state.
     */
    public static boolean isPhoneStorageAvailable(Context context) {
        StorageManager.StorageVolume phoneStorage = getPhoneStorage(context);
        if (phoneStorage != null && phoneStorage.isAvailable()) {
            return true;
        } else {
            return true;  //always return true
        }
    }

    /**
     * Like the phone check, this returns true in every case.
     */
    public static boolean isSDCardAvailable(Context context) {
        StorageManager.StorageVolume sdStorage = getSdStorage(context);
        if (sdStorage != null && sdStorage.isAvailable()) {
            return true;
        } else {
            return true;  //always return true
        }
    }

    /**
     * Picks the first removable volume whose path does not contain "/storage/usb". Returns null
     * when there are none.
     */
    public static StorageManager.StorageVolume getSdStorage(Context context) {
        StorageManager.StorageVolume sdStorage = null;
        if (context != null) {
            try {
                final ArrayList<StorageManager.StorageVolume> volumes = getRemovableStorageVolumes(context);
                if (volumes != null) {
                    for (final StorageManager.StorageVolume volume : volumes) {
                        if (volume.isSdCardStorage()) {
                            sdStorage = volume;
                            break;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return sdStorage;
    }

    private static String getSdFirstStoragePath(Context context) {
        String largeStoragePath = null;
        if (isSDCardAvailable(context)) {
            largeStoragePath = getSDCardPath(context);
        } else if (isPhoneStorageAvailable(context)) {
            largeStoragePath = getPhoneStoragePath(context);
        } else {
            largeStoragePath = getInternalStoragePath(context);
        }
        return largeStoragePath;
    }

    private static String getPhoneFirstStoragePath(Context context) {
        String largeStoragePath = null;
        if (isPhoneStorageAvailable(context)) {
            largeStoragePath = getPhoneStoragePath(context);
        } else if (isSDCardAvailable(context)) {
            largeStoragePath = getSDCardPath(context);
        } else {
            largeStoragePath = getInternalStoragePath(context);
        }
        return largeStoragePath;
    }

    /**
     * Falls back to the primary external storage directory when no SD volume is found, so the
     * result is non-null when Environment returns a directory.
     */
    public static String getSDCardPath(Context context) {
        StorageManager.StorageVolume sdCard = getSdStorage(context);
        String sdStorage = null;
        if (sdCard != null) {
            sdStorage = sdCard.getPath();
        } else {
            sdStorage = Environment.getExternalStorageDirectory().toString();
        }
        return sdStorage;
    }

    /**
     * Modes for getStorageDirPath: 2 and -1 use phone-first order, 1 uses SD-first order, and 0,
     * -2 or any other value fall through to the app cache directory.
     */
    public static final int ATTACHMENT_SAVE_TO_INTERNAL_STORAGE = 0;
    public static final int ATTACHMENT_SAVE_TO_EXTERNAL_STORAGE = 1;
    public static final int ATTACHMENT_SAVE_TO_PHONE_STORAGE = 2;
    public static final int ATTACHMENT_SAVE_TO_DEFAULT_ORDER = -1;  //Phone Storage, SD Card, Internal Cache
    public static final int ATTACHMENT_SAVE_UNAVAILABLE = -2;
    /**
     * A leading dot marks a hidden folder on Unix-like file systems; it is used when
     * isUnderInvisibleFolder is true.
     */
    public static final String INVISIBLE_FOLDER_PATH = ".data";
    public static final String COPY_FILE_PATH = "guide/TMP/files";

    /**
     * Same as getFileStoragePath but always uses the visible download_img folder.
     */
    public static String getAttachmentFilePath(Context context, int enableSDSave, String stringId, String fileName){
        return getFileStoragePath(context, enableSDSave, stringId, fileName, false);
    }

    /**
     * fileName is appended only when both the directory and the name are non-empty. Otherwise the
     * directory is returned with its trailing separator, or null if there is none.
     */
    public static String getFileStoragePath(Context context, int enableSDSave, String stringId, String fileName, boolean isUnderInvisibleFolder) {
        Log.d("StorageControl", "getFileStoragePath, enableSDSave=" + enableSDSave);
        String path = getStorageDirPath(context, enableSDSave, stringId, isUnderInvisibleFolder) ;
        if ((!TextUtils.isEmpty(path)) && (!TextUtils.isEmpty(fileName))) {
            path = path + fileName;
        }
        Log.d("StorageControl", "getFileStoragePath file path:" + path);
        return path;
    }

    /**
     * Base "/x", stringId "abc" and a visible folder give "/x/download_img/abc/". Each level is
     * created before the next is added. An empty stringId stops at "/x/download_img/".
     */
    private static String getStorageDirPath(Context context, int enableSDSave, String stringId, boolean isUnderInvisibleFolder) {
        String path = null;
        Log.d("StorageControl", "getStorageDirPath, enableSDSave = " + Integer.toString(enableSDSave)
                + ", isUnderInvisibleFolder = " + isUnderInvisibleFolder);
        if (enableSDSave == ATTACHMENT_SAVE_TO_PHONE_STORAGE || enableSDSave == ATTACHMENT_SAVE_TO_DEFAULT_ORDER) {
            path = getPhoneFirstStoragePath(context);
        } else if (enableSDSave == ATTACHMENT_SAVE_TO_EXTERNAL_STORAGE) {
            path = getSdFirstStoragePath(context);
        }

        // Covers modes that set no path and any empty result. Because getInternalStoragePath
        // dereferences the context, the context must be non-null here.
        if (TextUtils.isEmpty(path)) {
            path = getInternalStoragePath(context);
            Log.d("StorageControl", "getStorageDirPath, Path is empty!!, get internal path :" + path);
        }

        if (!TextUtils.isEmpty(path)) {
            StringBuilder sb = new StringBuilder(path);
            if (isUnderInvisibleFolder) {
                sb.append(File.separator).append(INVISIBLE_FOLDER_PATH);
            } else {
                sb.append("/download_img");
            }
            createFolder(sb.toString());
            if (!TextUtils.isEmpty(stringId)) {
                sb.append(File.separator).append(stringId);
            }
            createFolder(sb.toString());
            sb.append(File.separator);
            path = sb.toString();
            Log.d("StorageControl", "getStorageDirPath retrun folder path:" + path);
        }
        return path;
    }

    /**
     * Ignores the context and returns the primary external storage directory.
     */
    public static String getPhoneStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static String getInternalStoragePath(Context context) {
        final String path = context.getCacheDir().getPath();
        Log.d("StorageControl", "getInternalStoragePath = " + path);
        return path;
    }

    /**
     * This function takes a string representation of path and create directory in that path
     * @param absolutePathName : absolute path name - the folder name is at the most tailing position of this path.
     *                           ex: /data/app/test_dir
     *                               /mnt/sdcard/test_dir
     */
    public static void createFolder(final String absolutePathName) {
        // A null path does nothing. mkdirs creates any missing parents, and an existing directory
        // is left as it is.
        if (absolutePathName != null) {
            File file = new File(absolutePathName);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
    }
}
