/*
 * Parses "major.minor.patch" strings taken from the China_Sense metadata key of installed packages
 * and finds the highest such version on the device. getLastCNSenseVersionInDevice walks every
 * installed package, reads each key with obtainCNSenseVersionByPkgInfo, and folds the results into
 * one accumulator. It uses compareCNSenseVersion to pick the higher version and re-parses the
 * winner's string into that accumulator.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class CNSenseVersion {
    private final int zeroIndex = 0;
    private final int oneIndex = 1;
    private final int twoIndex = 2;
    private final int threeIndex = 3;
    /**
     * Kept exactly as given, even when parsing it fails.
     */
    private String versionString = "";
    public int major = 0;
    public int minor = 0;
    public int patch = 0;

    public CNSenseVersion(){
        
    }
    
    public void dumpCNSenseVersion(){
    }
    
    public String getVersionString(){
        return this.versionString;
    }
    
    /**
     * Splits on dots and spaces, so "5.0.1 beta" gives 5, 0 and 1. Fewer than three parts, or a
     * part that is not a number, throws inside the try. The error is logged; fields parsed before
     * the failure are updated and the rest keep their previous values.
     */
    public void setCNSenseVersion(String version){
        this.versionString = version;
        try{
            Log.d("CNSenseVersion", "setCNSenseVersion : " + version);
            String[] verlist = version.split("[\\. ]");
            this.major = Integer.parseInt(verlist[zeroIndex]);
            this.minor = Integer.parseInt(verlist[oneIndex]);
            this.patch = Integer.parseInt(verlist[twoIndex]);
        } catch(Exception e){
            Log.e("CNSenseVersion", "Parse cnSense ver error [" + version + "] : " + e);
        }
    }
    
    
    public String toString(){
        return this.versionString;
    }
    
    /**
     * The accumulator starts at 0.0.0 and only grows, so the result is the highest version found.
     * If no package carries the key, it stays at 0.0.0 with its initial version string.
     */
    public static CNSenseVersion getLastCNSenseVersionInDevice(Context cxt){
        List<PackageInfo> packgeList = cxt.getPackageManager().getInstalledPackages(0);                       
        CNSenseVersion theSlowVer = new CNSenseVersion();
        for(PackageInfo pkgInfo : packgeList){                        
            String cnVerStr = obtainCNSenseVersionByPkgInfo(cxt, pkgInfo);
            if(!TextUtils.isEmpty(cnVerStr)){
                CNSenseVersion curVer = new CNSenseVersion();
                curVer.setCNSenseVersion(cnVerStr);
                Log.i("CNSenseVersion", "ChinaSense version of " + pkgInfo.packageName + " = " + cnVerStr);
                // Re-parsing the winner's string copies its numbers and text into the accumulator
                // rather than replacing the object.
                theSlowVer.setCNSenseVersion(CNSenseVersion.compareCNSenseVersion(theSlowVer, curVer).getVersionString());
            }else{
                Log.i("CNSenseVersion", pkgInfo.packageName + ": NO China Sense version ");
            }
        }
        theSlowVer.dumpCNSenseVersion();
        return theSlowVer;
    }
    
    /**
     * Returns null when the metadata has no China_Sense entry, and an empty string when there is
     * no metadata or the lookup throws; the caller's isEmpty check covers both.
     */
    public static String obtainCNSenseVersionByPkgInfo(Context cxt, PackageInfo pkgInfo){
        String ret = "";
        try{
            ApplicationInfo appInfo = cxt.getPackageManager().getApplicationInfo(
                    pkgInfo.packageName,
                    PackageManager.GET_META_DATA);
            if(appInfo.metaData != null){
                ret = appInfo.metaData.getString("China_Sense");
            }
        } catch(Exception e){
            Log.e("CNSenseVersion", "[" + pkgInfo.packageName + "] Fail to get China Sense version : " + e);
        }
        return ret;
    }
    
    /**
     * Compares major, then minor, then patch, and returns the higher version; a tie returns ver1.
     * For example, 5.0.1 against 5.2.0 has equal majors and differing minors, and 0 <= 2, so ver2
     * is returned.
     */
    public static CNSenseVersion compareCNSenseVersion(CNSenseVersion ver1, CNSenseVersion ver2){
        Log.d("CNSenseVersion", "Compare cnVersion " + ver1.getVersionString() + " AND " + ver2.getVersionString());
        if(ver1.major == ver2.major){
            if(ver1.minor == ver2.minor){
                if((ver1.patch != ver2.patch) && (ver1.patch <= ver2.patch)){
                    ver1 = ver2;
                }
            } else {
                if(ver1.minor <= ver2.minor){
                    ver1 = ver2;
                }
            }
        } else {
            if(ver1.major <= ver2.major){
                ver1 = ver2;
            }
        }
        return ver1;
    }
    
}
