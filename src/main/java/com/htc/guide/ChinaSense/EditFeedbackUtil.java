/*
 * Helpers for feedback attachments and activity launching: starting an activity with a fallback
 * intent, closing streams and cursors without failing, and building a unique, file-system-friendly
 * attachment name. getSuggestFileName strips the extension, replaces unwanted characters in the
 * base, appends a timestamp from getSuggestDate, and adds a numeric suffix until no file of that
 * name exists in the target directory. getSuggestDate keeps the last string it produced in a
 * static field and is synchronized, so calls from any thread share that state and the shared
 * Calendar.
 */
package com.htc.guide.ChinaSense;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.htc.guide.util.StorageControl;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class EditFeedbackUtil {

    /**
     * Shared Calendar that getSuggestDate reuses under the class lock; it is recreated there if it
     * has been set to null.
     */
    public static Calendar cal = Calendar.getInstance();
    public static int TAG_LAUNCH_HTC_APP = 2;
    public static int TAG_LAUNCH_GEP_APP = 1;
    public static int TAG_LAUNCH_3RD_APP = -1;

    /**
     * Start Activity by application intent
     * @param activity, The activity
     * @param intent, The intent for application activity
     * @param fallbackIntent, The intent for fallback activity if step on exception
     * @param requestCode, Original request code if the application setup successfully.
     * @param fallbackRequestCode, Request code if the fallback application setup successfully.
     */
    public static void startActivityByIntent(Activity activity, Intent intent, Intent fallbackIntent, int requestCode, int fallbackRequestCode) {
        // A null activity or intent is a silent no-op.
        if (activity == null || intent == null) {
            return;
        }
        // An ActivityNotFoundException falls back to fallbackIntent with fallbackRequestCode, and
        // is rethrown to the caller when there is no fallback or the fallback is also missing, so
        // callers must be ready to catch it.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (fallbackIntent != null) {
                try {
                    activity.startActivityForResult(fallbackIntent, fallbackRequestCode);
                } catch (ActivityNotFoundException activityNotFound) {
                    activityNotFound.printStackTrace();
                    throw activityNotFound;
                }
            } else {
                e.printStackTrace();
                throw e;
            }
        } catch (SecurityException s) {
            if (fallbackIntent != null) {
                try {
                    activity.startActivityForResult(fallbackIntent, fallbackRequestCode);
                } catch (ActivityNotFoundException activityNotFound) {
                    activityNotFound.printStackTrace();
                    throw activityNotFound;
                } catch (SecurityException secu) {
                    secu.printStackTrace();
                    Toast.makeText(activity, "application is not available", Toast.LENGTH_SHORT).show();
                }
            } else {
                s.printStackTrace();
                Toast.makeText(activity, "application is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Logs at debug level only when a message was given and closing failed; a null errorMsg
     * silences the log.
     */
    public static void closeQuietly(Closeable closeable, String errorMsg) {
        IOException exception = closeQuietly(closeable);
        if (errorMsg != null && exception != null) {
            Log.d("EditFeedbackUtil", errorMsg, exception);
        }
    }

    /**
    * Closes {@code closeable}, ignoring any checked exceptions. Does nothing if {@code closeable}
    * is null.
    */
    public static IOException closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return null;
        }
        // Returns the IOException instead of throwing so the caller decides whether to log it;
        // null means the close succeeded or there was nothing to close.
        try {
            closeable.close();
            return null;
        } catch (IOException localIOException) {
            return localIOException;
        }
    }

    /**
     * Resolves the attachment directory for the given storage through StorageControl, then
     * delegates; the directory string is joined directly to the name, so it needs its trailing
     * separator.
     */
    public static String getSuggestFileName(int storage, String name , Context context) {
        String filePath = StorageControl.getAttachmentFilePath(context, storage , null , null);
        return getSuggestFileName(name , filePath);
    }

    /**
    * @param filePath must end with '/'
    */
    public static String getSuggestFileName(String name , String filePath) {
        // Worked example: "my:photo.JPG" gives base "my_photo" and extension "jpg" (lowercased),
        // so the first candidate is "my_photo" + timestamp + ".jpg". A name with no dot has a null
        // extension and gets no dot; a null name gives an empty base and an empty extension,
        // leaving just the timestamp.
        String filenameWithoutSub = getFilenameWithoutSub(name);
        filenameWithoutSub = eraseInvalidChar(filenameWithoutSub);

        String ext = getSubFilename(name);
        String newFileName = "";
        if (TextUtils.isEmpty(ext)) {
            newFileName = filenameWithoutSub + getSuggestDate();
        } else {
            newFileName = filenameWithoutSub + getSuggestDate() + "." + ext;
        }
        Log.d("EditFeedbackUtil", "newFileName: " + newFileName + " ext:" + ext);
        File f = new File(filePath + newFileName);
        // On a clash the suffix _0, _1, ... is inserted before the extension; getSuggestDate is
        // called again on each pass, so the timestamp part may also change between candidates. The
        // loop ends only when a candidate path does not exist.
        int i = 0;
        while (f.exists()) {
            if (TextUtils.isEmpty(ext)) {
                newFileName = filenameWithoutSub + getSuggestDate() + "_" + i;
            } else {
                newFileName = filenameWithoutSub + getSuggestDate() + "_" + i + "." + ext;
            }
            f = new File(filePath + newFileName);
            i++;
        }

        Log.d("EditFeedbackUtil", "new suggest name:" + newFileName);
        return newFileName;
    }

    /**
    * Get filename without extention.
    * @return If filename is null , return "" ;
    */
    public static String getFilenameWithoutSub(String filename) {
        if (filename == null) {
            filename = "";
        } else {
            // Only the last dot counts: "a.b.c" becomes "a.b", and ".hidden" becomes "".
            int pos = filename.lastIndexOf(".");
            if (pos != -1) {
                filename = filename.substring(0, pos);
            }
        }
        return filename;
    }

    /**
        * Replace " \ / : * ? ” < > | etc . in filename
        * @return If filename is null, return null else return replaced name.
        */
    public static String eraseInvalidChar(String filename) {
        if (filename == null) {
            return null;
        }
        String str = filename;
        Log.d("EditFeedbackUtil", "check file name: " + str);
        // Trimming happens before replacement, so leading or trailing spaces are dropped rather
        // than turned into underscores.
        str = str.trim();

        StringBuilder sb = new StringBuilder();
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            // Control characters below 32 and DEL (127) become '_', as do the listed punctuation
            // marks; every other character, including non-ASCII ones, is kept, so the output
            // length equals the trimmed input length.
            if (c > 31 && c != 127) {
                switch (c) {
                    case '|':
                    case '<':
                    case '>':
                    case '\\':
                    case '/':
                    case '?':
                    case '*':
                    case '\"':
                    case '\'':
                    case '+':
                    case ';':
                    case '[':
                    case ']':
                    case ':':
                    case '=':
                        sb.append("_");
                        break;
                    default:
                        sb.append(c);
                }
            } else {
                sb.append("_");
            }
        }
        str = sb.toString();

        Log.d("EditFeedbackUtil", "replace name: " + str);
        return str;
    }

    /**
    * Get filename extension , returns null if doesn't have extension.
    * @return If filename is null return ""
    */
    public static String getSubFilename(String filename) {
        // Three outcomes: "" for null input, null when there is no dot, otherwise the lowercased
        // text after the last dot, which is "" for a name ending in a dot.
        if (filename == null) {
            return "";
        }

        int pos = filename.lastIndexOf(".");
        if (pos == -1) {
            return null;
        }
        pos += 1;
        return filename.substring(pos, filename.length()).toLowerCase();
    }

    /**
     * Last string returned by getSuggestDate; that synchronized method reads it and replaces it on
     * every call.
     */
    public static String LastAttachmentTimeString = "";

    /**
     * Builds "-yyyyMMdd-kkmmss" plus the millisecond remainder (current % 1000) appended without
     * padding, so 7 ms adds "7" and 250 ms adds "250".
     */
    public synchronized static String getSuggestDate() {
        long current = System.currentTimeMillis();
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        cal.setTimeInMillis(current);
        String str = DateFormat.format("-yyyyMMdd-kkmmss", cal).toString() + (current % 1000);

        Log.d("EditFeedbackUtil", "LastAttachmentTimeString before is " + LastAttachmentTimeString + ","+ current);
        // If this string equals the previous result, a single 1 ms sleep and reformat moves to a
        // later millisecond, so two back-to-back calls in the same millisecond still return
        // different strings.
        if (str != null && str.equals(LastAttachmentTimeString) ) { //prevent concurrency problem
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();//ignore it
            }

            current = System.currentTimeMillis();
            cal.setTimeInMillis(current);
            str = DateFormat.format("-yyyyMMdd-kkmmss", cal).toString() + (current % 1000);
        }

        LastAttachmentTimeString = str;
        Log.d("EditFeedbackUtil", "LastAttachmentTimeString is " + LastAttachmentTimeString+ ","+ current);

        return str;
    }

    /**
     * Skips null or already-closed cursors, so it can be called from finally blocks whatever the
     * cursor's state.
     */
    public static void closeCursor(Cursor cursor) {
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
