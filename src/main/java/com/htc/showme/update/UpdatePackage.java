/*
 * Mutable record of one content package's timestamp, country, locale, uri and size. It is built by
 * createUpdatePackage or read from prefs by UpdateManager. compare delegates to PackageComparator.
 * equals requires this package's timestamp to be non-null and all five fields to match, and it
 * treats two null strings as equal.
 */
package com.htc.showme.update;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.Date;

public class UpdatePackage {

	public Date mTimestamp = null;
    public String mCountry = null;
    public String mLocale = null;
    public String mUri = null;
    public int mSize = 0;
    
    private static final Comparator<UpdatePackage> comparator = new PackageComparator();
    
    public int compare(UpdatePackage other) {
        return comparator.compare(this, other);
    }
    
    @Override
    public boolean equals(Object o) {
        UpdatePackage pkg;
        
        if ((o instanceof UpdatePackage)) {
        	pkg = (UpdatePackage) o;
            // A package with a null timestamp is unequal to everything, itself included.
            if ((mTimestamp != null) && 
            		(mTimestamp.equals(pkg.mTimestamp))
            		&& (TextUtils.equals(mCountry, pkg.mCountry))
            		&& (TextUtils.equals(mLocale, pkg.mLocale))
            		&& (TextUtils.equals(mUri, pkg.mUri))
            		&& (mSize == pkg.mSize)) {
            	return true;
            }
        }
        
        return false;
    }
    
    public static UpdatePackage createUpdatePackage(String language, String country, String uri, Date timestamp, int size) {
        UpdatePackage pkg = new UpdatePackage();
        pkg.mLocale = language;
        pkg.mCountry = country;
        pkg.mUri = uri;
        pkg.mTimestamp = timestamp;
        pkg.mSize = size;
        
        return pkg;
    }    
}
