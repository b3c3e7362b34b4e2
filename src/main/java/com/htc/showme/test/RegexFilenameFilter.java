/*
 * Accepts a file name only when the whole name matches the regular expression given at
 * construction.
 */
package com.htc.showme.test;

import java.io.File;
import java.io.FilenameFilter;

final class RegexFilenameFilter implements FilenameFilter {
	final String pattern;

	RegexFilenameFilter(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.matches(pattern);
	}
}
