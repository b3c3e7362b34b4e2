// Stand-in for the theme library's theme file holder: the callback told when the theme files
// are ready, and the information about that task.
package com.htc.lib1.theme;

import android.content.Context;

public class ThemeFileUtil {

    public abstract static class FileCallback {
        public abstract void onCompleted(Context context, ThemeFileTaskInfo info);
    }

    public static class ThemeFileTaskInfo {
    }
}
