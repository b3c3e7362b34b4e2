/*
 * Keeps update metadata in SharedPreferences and answers whether new content or a new check is
 * due. Each content type (how-to, show-me, FAQ) has separate installed and remote prefs files
 * holding one package's timestamp, language, country, uri and size. The has*Update methods compare
 * the remote entry against the installed one and against files on storage. A shared UpdatePrefs
 * file keeps real and fake last-check times, and three intervals throttle syncs against the real
 * one. It also hands out a single CheckUpdateTask.
 */
package com.htc.showme.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.htc.showme.Constants;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.utils.SMLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateManager {
	public static final String TAG = UpdateManager.class.getSimpleName();

	/**
	 * Values 1 and 2 are only compared with ==, never combined as flags here.
	 */
	public static final int TYPE_INSTALLED = 1;
	public static final int TYPE_REMOTE = 1 << 1;

	public static final String PREFS_NAME = "UpdatePrefs";

	// Installed or Remote Package Keys
	private static final String KEY_LANGUAGE = "KeyLang";
	private static final String KEY_COUNTRY = "KeyCount";
	private static final String KEY_URI = "KeyUri";
	private static final String KEY_TIMESTAMP = "KeyTimestamp";
	private static final String KEY_SIZE = "KeySize";

	// Other Keys
	public static final String KEY_LAST_CHECK = "KeyLastCheck";
	public static final String KEY_FAKE_LAST_CHECK = "KeyFakeLastCheck";
	
    /**
     * TYPE_FAQ is 3, not a separate bit, which works because getPrefName matches content types by
     * equality.
     */
    public static final int TYPE_HOWTO = 1;
    public static final int TYPE_SHOWME = 1 << 1;
    public static final int TYPE_FAQ = 3;
    
    
    /**
     * 900000 ms is 15 minutes.
     */
    private static long syncTimeout = 900000L;
    /**
     * 60000 ms is 1 minute.
     */
    private static long pullToRefreshTimeout = 60000L;
    /**
     * 120000 ms is 2 minutes.
     */
    private static long nonManualSyncTimeout = 120000L;
	
    
    
	/**
	 * Year down to seconds in 14 digits, so stored timestamps lose their milliseconds. Not safe
	 * across threads, so the methods here that use it are synchronized.
	 */
	public static final DateFormat mFormat = new SimpleDateFormat(
	"yyyyMMddHHmmss");
    /**
     * Shared by all callers. Each call hands it the caller's listener, so the latest caller is
     * notified.
     */
    private static CheckUpdateTask updateTask = null;
    
	private static UpdateManager instance = null;
	
    /**
     * Creates the single instance on first call and returns the same object afterwards.
     */
    public static UpdateManager getInstance() {
        if (null == instance) {
            instance = new UpdateManager();
         }
        
        return instance;
    }
    
    /**
     * The task keeps the context of the first caller that created it. Each later call only swaps
     * the listener, so an earlier listener stops receiving callbacks.
     */
    public CheckUpdateTask getUpdateTask(Context context, UpdateManagerListener listener) {
        
        if (null == updateTask) {
            updateTask = new CheckUpdateTask(context);
        }
        updateTask.setListener(listener);
        
        return updateTask;
    }
	
	/**
	 * Maps a content type and an installed/remote type to a prefs file name. For example,
	 * (TYPE_SHOWME, TYPE_REMOTE) = (2, 2) gives PrefRemoteShowMe, and any other pair leaves the
	 * name null.
	 */
	private static String getPrefName(int contentType, int type) {
        String prefName = null;
        
        if (contentType == TYPE_HOWTO) {
        	
            if (type == TYPE_INSTALLED) {
                prefName = "PrefInstalledHowTo";
                
            } else if (type == TYPE_REMOTE) {
                prefName = "PrefRemoteHowTo";
            }
            
        } else if (contentType == TYPE_SHOWME) {
        	
            if (type == TYPE_INSTALLED) {
                prefName = "PrefInstalledShowMe";
            } else if (type == TYPE_REMOTE) {
                prefName = "PrefRemoteShowMe";
            }
            
        } else if (contentType == TYPE_FAQ) {
        	
            if (type == TYPE_INSTALLED) {
                prefName = "PrefInstalledFAQ";
            } else if (type == TYPE_REMOTE) {
                prefName = "PrefRemoteFAQ";
            }        	
        }
        
        return prefName;
    }

	public static UpdatePackage getInstalledPackage(Context context, int contentType) {
		return readPackage(context, contentType, TYPE_INSTALLED);
	}

	public static UpdatePackage getRemotePackage(Context context, int contentType) {
		return readPackage(context, contentType, TYPE_REMOTE);
	}

	/**
	 * Returns null when no timestamp is stored or it fails to parse. Otherwise missing language
	 * and country become "", uri stays null and size becomes 0.
	 */
	private static synchronized UpdatePackage readPackage(Context context, int contentType, int type) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefName(contentType, type), 0);
		UpdatePackage pkg = null;
		
        if (prefs.contains(KEY_TIMESTAMP) && (prefs.getString(KEY_TIMESTAMP, null) != null)) {
            pkg = new UpdatePackage();
			
            try {
            	// The stored string has 14 digits down to seconds, so the parsed Date always has
            	// zero milliseconds.
            	pkg.mTimestamp = mFormat.parse(prefs.getString(
				KEY_TIMESTAMP, null));
            	pkg.mLocale = prefs.getString(KEY_LANGUAGE, "");
            	pkg.mCountry = prefs.getString(KEY_COUNTRY, "");
            	pkg.mUri = prefs.getString(KEY_URI, null);
            	pkg.mSize = prefs.getInt(KEY_SIZE, 0);
            	
            } catch (ParseException e) {
			e.printStackTrace();
				pkg = null;
			}
		}
		
		return pkg;
	}

	/**
	 * A null package is ignored, leaving the stored entry unchanged; the remote commit below
	 * behaves the same.
	 */
	public static void commitInstalledPackage(Context context,
			UpdatePackage pkg, int contentType) {
		if (pkg != null) {
            writePackage(context, pkg, contentType, TYPE_INSTALLED);
		}
	}

	public static void commitRemotePackage(Context context,
			UpdatePackage pkg, int contentType) {
		if (pkg != null) {
            writePackage(context, pkg, contentType, TYPE_REMOTE);
		}
	}

	/**
	 * pkg must have a non-null timestamp, since it is formatted. The milliseconds are dropped, so
	 * a package read back equals one whose timestamp was already whole seconds.
	 */
	private static synchronized void writePackage(Context context,
			UpdatePackage pkg, int contentType, int type) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefName(contentType, type), 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(KEY_TIMESTAMP, mFormat.format(pkg.mTimestamp));
		editor.putString(KEY_LANGUAGE, pkg.mLocale);
		editor.putString(KEY_COUNTRY, pkg.mCountry);
		editor.putString(KEY_URI, pkg.mUri);
		editor.putInt(KEY_SIZE, pkg.mSize);
		// commit writes synchronously, so a readPackage call right after sees the new values.
		editor.commit();
	}

	public static void clearInstalledPackage(Context context, int contentType) {
        deletePackage(context, contentType, TYPE_INSTALLED);
	}

	public static void clearRemotePackage(Context context, int contentType) {
        deletePackage(context, contentType, TYPE_REMOTE);
	}

	/**
	 * Removes all five keys, after which readPackage returns null for this pair.
	 */
	private static void deletePackage(Context context, int contentType, int type) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefName(contentType, type), 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.remove(KEY_TIMESTAMP);
		editor.remove(KEY_LANGUAGE);
		editor.remove(KEY_COUNTRY);
		editor.remove(KEY_URI);
		editor.remove(KEY_SIZE);
		editor.commit();
	}

	public static void setLastCheckDate(Context context, long lastCheck) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putLong(KEY_LAST_CHECK, lastCheck);
		editor.commit();
	}
	
    /**
     * Stored under its own key and read only by getLastCheckDate. The three is*Allowed checks look
     * only at the real last-check key.
     */
    public static void setFakeLastCheckDate(Context context, long lastCheck) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(KEY_FAKE_LAST_CHECK, lastCheck);
        editor.commit();
    }

	/**
	 * Clears both last-check keys in UpdatePrefs, which makes every is*Allowed check pass; the
	 * per-type package prefs are untouched.
	 */
	public static void clearUpdatePref(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear().commit();
	}	

	/**
	 * Returns null when neither time is stored.
	 */
	public static synchronized Date getLastCheckDate(Context context) {	
		Date date = null;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		long lastCheck = prefs.getLong(KEY_LAST_CHECK, 0);
		long fakeLastCheck = prefs.getLong(KEY_FAKE_LAST_CHECK, 0);
		
		// Either value being nonzero is enough, because the later one is used.
		if (lastCheck != 0 || fakeLastCheck != 0) { 
			try {
				// Compare timestamp and use the latest one.
				String dateString = null;				
				// On a tie the fake time is used; both give the same date.
				if (lastCheck > fakeLastCheck) {
					dateString = mFormat.format(new Date(lastCheck));
					SMLog.d(TAG, "use real LastCheckDate");
				} else {
					dateString = mFormat.format(new Date(fakeLastCheck));
					SMLog.d(TAG, "use fake LastCheckDate");
				}
				// Formatting then parsing truncates to the second. For example, a stored time
				// ending in 750 ms comes back ending in 000 ms.
				date = mFormat.parse(dateString);				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}		
		return date;
	}

    /**
     * For example, a last check 10 minutes ago gives 600000, not above 900000, so false. With no
     * stored check the default 0 makes the difference the current time, so true.
     */
    public static boolean isTimeOutSyncAllowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME , 0);
        long timeout = (System.currentTimeMillis()-prefs.getLong(KEY_LAST_CHECK , 0));
        return timeout > syncTimeout;
    }
    
    public static boolean isTimeOutPullDownToRefreshAllowed(Context context) {	
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME , 0);
        long timeout = (System.currentTimeMillis()-prefs.getLong(KEY_LAST_CHECK , 0));
        return timeout > pullToRefreshTimeout;
    }
    
    /**
     * Same shape as the two checks above with a 2 minute interval; NetworkChangeReceiver uses it
     * to throttle OOBE downloads.
     */
    public static boolean isNonManualSyncAllowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME , 0);
        long timeout = (System.currentTimeMillis()-prefs.getLong(KEY_LAST_CHECK , 0));
        return timeout > nonManualSyncTimeout;
    }
    
	/**
	 * Without a remote package there is never an update.
	 */
	public static boolean hasShowMeUpdate(Context context) {
        UpdatePackage remotePackage = getRemotePackage(context, UpdateManager.TYPE_SHOWME);
		
        if (remotePackage != null) {
            // True when the remote entry differs from the installed one, which includes no
            // installed package since equals(null) is false, or when showme.xml is missing from
            // storage even if the entries match.
            return (!remotePackage.equals(getInstalledPackage(context, UpdateManager.TYPE_SHOWME)))
            		|| !StorageHelper.exists(Constants.SHOWME_THUMB_PATH + "showme.xml");
		}
		
        return false;
	}
	
    public static boolean hasHowToInstalled(Context context) {
        UpdatePackage installedPackage = getInstalledPackage(context, UpdateManager.TYPE_HOWTO);
        return installedPackage != null;
    }
    
	/**
	 * Same rule as hasShowMeUpdate for how-to content, checking the HOWTO_PATH location instead.
	 */
	public static boolean hasHowTosUpdate(Context context) {
        UpdatePackage remotePackage = getRemotePackage(context, UpdateManager.TYPE_HOWTO);
		
        if (remotePackage != null) {
            return (!remotePackage.equals(getInstalledPackage(context, UpdateManager.TYPE_HOWTO)))
            		|| !StorageHelper.exists(Constants.HOWTO_PATH);
		}
		
        return false;
	}
	
	/**
	 * Same rule for FAQ content against FAQ_PATH.
	 */
	public static boolean hasFaqUpdate(Context context) {
        UpdatePackage remotePackage = getRemotePackage(context, UpdateManager.TYPE_FAQ);
		
        if (remotePackage != null) {
            return (!remotePackage.equals(getInstalledPackage(context, UpdateManager.TYPE_FAQ)))
            		|| !StorageHelper.exists(Constants.FAQ_PATH);
		}
		
        return false;
	}
	
	/**
	 * Returns null when no installed package is stored for the type.
	 */
	public static String getInstalledLocale(Context context, int contentType) {
        UpdatePackage pkg = getInstalledPackage(context, contentType);
		return pkg != null ? pkg.mLocale : null;
	}	
}
