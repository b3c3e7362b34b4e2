/*
 * Reads the platform's storage volumes through reflection on android.os.storage.StorageManager. It
 * constructs that class with a ContentResolver and a Looper, then calls getVolumeList. From each
 * raw volume it invokes six getters, either to log them (printAll) or to build this class's own
 * StorageVolume objects. A single background looper is created on first use and kept in a static
 * field for all later constructions. Reflection failures are logged and turned into null results.
 */
package com.htc.guide.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageManager {
    /**
     * Created on the first getRawVolumeArray call and reused afterwards; its thread is not stopped
     * in this class.
     */
    private static Looper volumeLooper = null;

    /**
     * Logs six fields per volume and always returns false. An exception on any volume is logged
     * and skips the remaining volumes.
     */
    public static boolean printAll(Context context) {
        try {
            Object[] storageVolumes = getRawVolumeArray(context);
            if (storageVolumes != null) {
                int length = storageVolumes.length;
                Log.d("StorageManager", "length = " + length);
                for (int i = 0; i < length; ++i) {
                    int id = (Integer) storageVolumes[i].getClass().getMethod("getDescriptionId").invoke(storageVolumes[i]);
                    String path = (String) storageVolumes[i].getClass().getMethod("getPath").invoke(storageVolumes[i]);
                    boolean isRemovable = (Boolean) storageVolumes[i].getClass().getMethod("isRemovable").invoke(storageVolumes[i]);
                    boolean isEmulated = (Boolean) storageVolumes[i].getClass().getMethod("isEmulated").invoke(storageVolumes[i]);
                    String state = (String) storageVolumes[i].getClass().getMethod("getState").invoke(storageVolumes[i]);
                    String uuid = (String) storageVolumes[i].getClass().getMethod("getUuid").invoke(storageVolumes[i]);
                    Log.d("StorageManager", "id = " + id);
                    Log.d("StorageManager", "path = " + path);
                    Log.d("StorageManager", "isRemovable = " + isRemovable);
                    Log.d("StorageManager", "isEmulated = " + isEmulated);
                    Log.d("StorageManager", "state = " + state);
                    Log.d("StorageManager", "uuid = " + uuid);
                    Log.d("StorageManager", "------------------------------------");
                }
            }
        } catch (final IllegalArgumentException e) {
            Log.d("StorageManager", "IllegalArgumentException printAllDescriptionId\n" + e.getMessage());
        } catch (final Exception e) {
            Log.d("StorageManager", "Exception printAllDescriptionId\n" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns null when there is no context or the raw lookup fails. If a getter throws partway
     * through, the volumes already added are returned.
     */
    public static ArrayList<StorageVolume> getStorageVolumeList(final Context context) {
        ArrayList<StorageVolume> storageVolumeList = null;
        try {
            final Object[] storageVolumes = getRawVolumeArray(context);
            if (storageVolumes != null) {
                storageVolumeList = new ArrayList<StorageVolume>();
                int length = storageVolumes.length;
                for (int i = 0; i < length; ++i) {
                    int id = (Integer) storageVolumes[i].getClass().getMethod("getDescriptionId").invoke(storageVolumes[i]);
                    String path = (String) storageVolumes[i].getClass().getMethod("getPath").invoke(storageVolumes[i]);
                    boolean isRemovable = (Boolean) storageVolumes[i].getClass().getMethod("isRemovable").invoke(storageVolumes[i]);
                    boolean isEmulated = (Boolean) storageVolumes[i].getClass().getMethod("isEmulated").invoke(storageVolumes[i]);
                    String state = (String) storageVolumes[i].getClass().getMethod("getState").invoke(storageVolumes[i]);
                    String uuid = (String) storageVolumes[i].getClass().getMethod("getUuid").invoke(storageVolumes[i]);
                    storageVolumeList.add(new StorageVolume(id, path, isRemovable, isEmulated, state, uuid));
                }
            }

        } catch (final IllegalArgumentException e) {
            Log.d("StorageManager", "IllegalArgumentException getStorageVolumeList\n" + e.getMessage());
        } catch (final Exception e) {
            Log.d("StorageManager", "Exception getStorageVolumeList\n" + e.getMessage());
        }
        return storageVolumeList;
    }

    /**
     * Depends on a public constructor taking (ContentResolver, Looper) and a getVolumeList method.
     * Any exception, such as a missing class or method, yields null.
     */
    private static Object[] getRawVolumeArray(final Context context) {
        Object[] storageVolumes = null;
        if (context != null) {
            try {
                Class[] paramsType = new Class[2];
                paramsType[0] = ContentResolver.class;
                paramsType[1] = Looper.class;

                Class<?> StorageManagerRef = Class.forName("android.os.storage.StorageManager");

                if (volumeLooper == null) {
                    HandlerThread volumeThread = new HandlerThread("StorageManager");
                    volumeThread.start();
                    volumeLooper = volumeThread.getLooper();
                }
                Object[] param = new Object[2];
                param[0] = context.getContentResolver();
                param[1] = volumeLooper;
                Constructor<?> construct = StorageManagerRef.getConstructor(paramsType);
                Object storageManager = construct.newInstance(param);


                Method getVolumeListMethod = StorageManagerRef.getMethod("getVolumeList");
                storageVolumes = (Object[]) getVolumeListMethod.invoke(storageManager);

            } catch (final IllegalArgumentException e) {
                Log.d("StorageManager", "IllegalArgumentException getStorageVolumeListRef\n" + e.getMessage());
                storageVolumes = null;
            } catch (final Exception e) {
                Log.d("StorageManager", "IllegalArgumentException getStorageVolumeListRef\n" + e.getMessage());
                storageVolumes = null;
            }

        }
        return storageVolumes;
    }

    /**
     * Plain holder for one volume. StorageControl also builds these directly, passing an id of 0
     * and a null uuid.
     */
    public static class StorageVolume {

        int descriptionId;
        String path;
        boolean removable;
        boolean emulated;
        String state; //volume is usable only when state equals "mounted".
        String uuid;
        /**
         * Set only through setFile, which StorageControl calls for removable volumes; null
         * otherwise.
         */
        File file;

        public StorageVolume(final int id, final String path, final boolean removable, final boolean emulated, final String state, final String uuid) {
            this.descriptionId = id;
            this.path = path;
            this.removable = removable;
            this.emulated = emulated;
            this.state = state;
            this.uuid = uuid;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getUuid() {
            return uuid;
        }

        public String getPath() {
            return path;
        }

        /**
         * A volume counts as USB only when it is removable and "/storage/usb" appears anywhere in
         * its path. The path must be non-null for removable volumes.
         */
        public boolean isUsbStorage() {

            if (removable && (path.indexOf("/storage/usb") >= 0)) {
                return true;
            }
            return false;
        }

        /**
         * A removable "/storage/ABCD" is an SD card, while a removable "/storage/usbotg" contains
         * "/storage/usb" and so is not. Non-removable volumes are never SD cards.
         */
        public boolean isSdCardStorage() {
            return (removable && !isUsbStorage());
        }

        /**
         * Compares with Environment.MEDIA_MOUNTED; a null state gives false.
         */
        public boolean isAvailable() {
            return (Environment.MEDIA_MOUNTED.equals(state));
        }
    }
}
