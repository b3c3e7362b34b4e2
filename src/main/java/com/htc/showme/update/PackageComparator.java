/*
 * Orders UpdatePackages, putting one with a null or empty country before one that has a country.
 * Otherwise, including when both lack a country, it orders by timestamp ascending, and it returns
 * 0 when either timestamp is null. The casts in compare throw if given anything else.
 */
package com.htc.showme.update;

import android.text.TextUtils;

import java.util.Comparator;

final class PackageComparator implements Comparator {
    
    @Override
    public int compare(Object o1, Object o2) {
        return comparePackages((UpdatePackage) o1, (UpdatePackage) o2);
    }

    public int comparePackages(UpdatePackage p1, UpdatePackage p2) {
        boolean country1None = TextUtils.isEmpty(p1.mCountry);
        boolean country2None = TextUtils.isEmpty(p2.mCountry);
        if (country1None && !country2None) {
            return -1;
        }
        if (!country1None && country2None) {
            return 1;
        }
        if (null != p1.mTimestamp && null != p2.mTimestamp) {
            return p1.mTimestamp.compareTo(p2.mTimestamp);
        } else {
            return 0;
        }
    }
}
