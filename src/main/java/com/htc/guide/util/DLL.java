/*
 * Reads and writes small text attribute files, such as sysfs-style nodes. Every I/O failure is
 * logged instead of thrown. readAttrFile returns the first line or the whole file, and
 * readIntegerAttr and readBooleanAttr parse that first line, falling back to the caller's default
 * when it is empty or missing.
 */
package com.htc.guide.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DLL {

    /**
     * Writes the whole string without a trailing newline. The writer is closed in finally even if
     * the write fails; an IOException, including a failure to open the file, is only logged.
     */
    public static void writeAttrFile(String attrPath, String state) {
        Log.d("DLL", "writeAttrFile: " + attrPath + ": " + state);
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(attrPath), 256);
            try {
                out.write(state, 0, state.length());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.d("DLL", "write " + attrPath + " failed!" + e);
        }
    }

    /**
     * With all set, lines are joined by newlines and the final newline is dropped, so "a\nb\n"
     * gives "a\nb". An empty file gives null and a read failure gives an empty string. buffSize
     * must be positive, or BufferedReader throws.
     */
    public static String readAttrFile(String attrPath, boolean all, int buffSize) {
        String state = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(attrPath), buffSize);
            if (all) {
                String line = new String();
                for (;;) {
                    line = in.readLine();
                    if (line == null) {
                        break;
                    } else if (state == null) {
                        state = line;
                    } else {
                        state += "\n" + line;
                    }
                }
            } else {
                state = in.readLine();
            }
        } catch (IOException e) {
            // An empty string rather than null lets callers tell a failed read from an empty file.
            Log.d("DLL", "read " + attrPath + " failed!");
            state = new String();
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Ignore error.
            }
        }
        Log.d("DLL", "readAttrFile: " + attrPath + ": " + state);
        return state;
    }

    public static String readAttrFile(String attrPath) {
        return readAttrFile(attrPath, false, 256);
    }

    /**
     * A missing, unreadable or empty file gives def. A first line that is not an integer throws
     * NumberFormatException to the caller.
     */
    public static int readIntegerAttr(String attrPath, int def) {
        int temp = def;
        String state = readAttrFile(attrPath);
        if (!TextUtils.isEmpty(state)) {
            temp = Integer.valueOf(state);
        } else {
            Log.d("DLL", "readIntegerAttr() error, path = " +
                   attrPath + ", default value =" + def);
        }
        return temp;
    }
    
    /**
     * Only an exact "0" or "1" changes the result; any other text, or surrounding spaces, keeps
     * def.
     */
    public static boolean readBooleanAttr(String attrPath, boolean def) {
        boolean temp = def;
        String state = readAttrFile(attrPath);
        if (!TextUtils.isEmpty(state)) {
            if (state.equals("0")) {
                temp = false;
            } else if (state.equals("1")) {
                temp = true;
            } else {
                Log.d("DLL", "readBooleanAttr() error - attrPath:" + attrPath +
                        " state:" + state + ", default value =" + def);
            }
        } else {
            Log.d("DLL", "readBooleanAttr() error, state is empty! - attrPath:" + attrPath +
                    " state:" + state + ", default value =" + def);
        }
        return temp;
    }
}
