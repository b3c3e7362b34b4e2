/*
 * Accepts names that match the whole regex, because String.matches anchors both ends: "a.*db"
 * accepts "a1.db" but not "xa1.db".
 */
package com.htc.showme.storage;

import java.io.File;
import java.io.FilenameFilter;

final class RegexFileFilter implements FilenameFilter {
    final String pattern;
    RegexFileFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.matches(pattern);
    }
}
