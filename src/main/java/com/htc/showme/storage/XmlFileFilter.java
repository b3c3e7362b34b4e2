/*
 * Accepts non-empty names ending in lowercase ".xml"; the directory is ignored, so deploy passes
 * null.
 */
package com.htc.showme.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class XmlFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return !TextUtils.isEmpty(name) && name.endsWith(".xml");
    }
}
