/*
 * Static helpers shared across the app: cursor column readers, server URL builders, a local-feed
 * push pipeline over the Provider's Localfeed_queue and Localfeed tables, alarm scheduling,
 * preference-backed flags, customization checks, guide-page launchers, and theme and system
 * queries. The push path starts in pushToLocalfeedWhenContentReady, which checks the prism push
 * flag and existing feeds, calls dequeueToLocalFeedAfterDeploy, then schedules a daily noon alarm
 * and a two-month end alarm. noonPush is the per-day step: it checks isAvailableToShow, reads the
 * last pushed type, clears tile_no in the queue, and then dequeues. A queue row is eligible while
 * state is 0, showup_count is below 2 and is_deleted is 0. Promoting a row sets tile_no,
 * increments showup_count, marks has_promoted and inserts its uri into Localfeed. State shared
 * between methods lives in those two tables, in the SharedPreferences files alarm_prefs,
 * prism_push_flag, update_option and sticky_state, and in the static fields.
 */
package com.htc.showme.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;

import com.htc.lib0.customization.HtcWrapCustomizationManager;
import com.htc.lib0.customization.HtcWrapCustomizationReader;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.theme.ThemeCompatUtil;
import com.htc.lib1.useragree.HtcUserAgreeDialog;
import com.htc.lib1.useragree.UserAgreeContent;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.download.DownloadManager;
import com.htc.showme.download.DownloadResult;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.provider.Provider;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.test.TestHelper;
import com.htc.showme.ui.ArticleActivity;
import com.htc.showme.ui.CustomSearchActivity;
import com.htc.showme.ui.SettingsActivity;
import com.htc.showme.ui.ShowMeDetail;
import com.htc.showme.ui.notification.RemindReceiverEx;
import com.htc.showme.ui.smoothprogressbar.SmoothProgressDrawable;
import com.htc.showme.update.LocalFeedUpdateReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
	static final String TAG = Utils.class.getSimpleName();
	
    /**
     * Upper-cased with Locale.ENGLISH so that locale-specific case rules cannot change the path
     * segment that all four server URL builders append.
     */
    public static String DEVICE_NAME = Build.DEVICE.toUpperCase(Locale.ENGLISH);
    /**
     * Resolved once at class initialisation by spawning a getprop process through getSystemProp.
     * It is empty when the property is unset or the command fails, and in that case the SKU URL
     * builders leave out the "=SKU" part.
     */
    public static String MAIN_SKU = getSystemProp("ro.aa.mainsku", "");
    /**
     * Starts at Integer.MIN_VALUE and is overwritten with a freshly computed value on every
     * getStatusBarHeight call.
     */
    private static int statusBarHeight = Integer.MIN_VALUE;

    /**
     * The thread is started before it is returned, so the caller only gets a handle for joining or
     * interrupting; exceptions thrown by the runnable are not handled here.
     */
    public static Thread runInSeparateThread(Runnable runnable) {
        Thread t = new Thread(runnable);
        t.start();
        return t;
    }
    /*
     * Cursor helper functions
     */
    public static String getString(Cursor c, String type) {
        int index = c.getColumnIndex(type);
        return index > -1 ? c.getString(index) : null;
    }

    /**
     * A missing column yields Integer.MIN_VALUE, so callers that compare a result such as
     * showup_count against 0 or 1 treat a missing column as matching neither value.
     */
    public static int getInt(Cursor c, String type) {
        int index = c.getColumnIndex(type);
        return index > -1 ? c.getInt(index) : Integer.MIN_VALUE;
    }

    /**
     * A missing column yields null, the same as a SQL NULL blob, so callers cannot tell the two
     * cases apart.
     */
    public static byte[] getBlob(Cursor c, String type) {
        int index = c.getColumnIndex(type);
        return index > -1 ? c.getBlob(index) : null;
    }

    /**
     * Returns true only when the stored integer is exactly 1; values such as 2 or -1, and a
     * missing column, all give false.
     */
    public static boolean getBoolean(Cursor c, String type) {
        int index = c.getColumnIndex(type);
        return index > -1 ? c.getInt(index) == 1 : false;
    }
    /**
     * A missing column yields 0, which rescheduleEndPushAlarm treats as "no timestamp found".
     */
    public static long getLong(Cursor c, String type) {
        int index = c.getColumnIndex(type);
        return index > -1 ? c.getLong(index) : 0;
    }
    /**
     * Copies the first size elements into a new array. A size of 0 gives an empty array, and a
     * size larger than the source makes System.arraycopy throw IndexOutOfBoundsException.
     */
    public static DownloadManager.DownloadRequest[] subarray(DownloadManager.DownloadRequest[] array, int size) {
        DownloadManager.DownloadRequest[] dup = new DownloadManager.DownloadRequest[size];
        System.arraycopy(array, 0, dup, 0, size);
        return dup;
    }

    /**
     * Same truncating copy for download results; the elements themselves are shared with the
     * source array, not cloned.
     */
    public static DownloadResult[] subarray(DownloadResult[] array, int size) {
        DownloadResult[] dup = new DownloadResult[size];
        System.arraycopy(array, 0, dup, 0, size);
        return dup;
    }
	/**
	 * Returns only the suffix, not the whole uri. The suffix starts with '&' when uri already
	 * contains '?' and with '?' otherwise, followed by rand= and a value between 0 and
	 * Long.MAX_VALUE; for example "a/b?c=1" gets "&rand=…" and "a/b" gets "?rand=…".
	 */
	public static String getRandomPostfixForUri(String uri) {
		return (uri.contains("?") ? '&' : '?')
				+ "rand="
				+ Math.round(Math.random()
						* Long.MAX_VALUE);
	}
    /**
     * Builds host/DEVICE=SKU/, or host/DEVICE/ when MAIN_SKU is empty, adding a slash after the
     * host only if the host does not already end with one. Example: host "h/", device "ABC" and
     * SKU "X" give "h/ABC=X/". A null host leaves only "ABC=X/".
     */
    public static String getSKUServerUrl(Context context) {
        String server = getServerHost (context);

        StringBuffer url = new StringBuffer();
        if (server != null) {
            url.append(server.trim());
            String lastChar = server.substring(server.length() - 1, server.length());
            if (!lastChar.equals("/")) {
                url.append("/");
            }
        }
        url.append(DEVICE_NAME);
        if (!MAIN_SKU.equals("")) {
            url.append("=");
            url.append (MAIN_SKU);
        }
        url.append("/"); // Append the last slash for sync server host name.
        return url.toString();
    }
    /**
     * A non-null TestHelper override wins; a null override falls back to the server_host resource,
     * unlike getDeviceServerUrl, which returns the null override as it is.
     */
    public static String getServerHost (Context context) {
        String server = null;
        if (TestHelper.hasServerHost()) {
            server = TestHelper.getServerHost();
        }
        if (server == null) {
            server = context.getString(R.string.server_host);
        }
        return server;
    }
    /**
     * Produces host/DEVICE/ with exactly one slash between the parts: both "h" and "h/" become
     * "h/ABC/" for device "ABC". The host is trimmed before its last character is checked.
     */
    public static String getDeviceServerUrl(Context context) {
        String server = null;
        if (TestHelper.hasServerHost()) {
            server = TestHelper.getServerHost();
        } else {
            server = context.getString(R.string.server_host);
        }

        if (server != null) {
            server = server.trim();
			String lastChar = server.substring(server.length() - 1, server.length());
			if (lastChar.equals("/")) {
				server += DEVICE_NAME + "/";
			} else {
				server += "/" + DEVICE_NAME + "/";
			}
        }
        return server;
    }

	/**
	 * Same host/DEVICE/ shape as getDeviceServerUrl, but always taken from the test_server_host
	 * resource with no TestHelper override.
	 */
	public static String getDeviceTestServerUrl(Context context) {
		String server = context.getString(R.string.test_server_host);
		if (server != null) {
			server = server.trim();
			String lastChar = server.substring(server.length() - 1, server.length());
			if (lastChar.equals("/")) {
				server += DEVICE_NAME + "/"; // device name code
			} else {
				server += "/" + DEVICE_NAME + "/"; // device name code
			}
		}
		return server;
	}
	/**
	 * SKU form of the test host URL, built the same way as getSKUServerUrl, for example
	 * "t/ABC=X/".
	 */
	public static String getSKUTestServerUrl(Context context) {
		String server = context.getString(R.string.test_server_host);
		
		StringBuffer url = new StringBuffer();
		if (server != null) {
			url.append(server.trim());
			String lastChar = server.substring(server.length() - 1, server.length());
			if (!lastChar.equals("/")) {
				url.append("/");
			}
		}
		url.append(DEVICE_NAME);
		if (!MAIN_SKU.equals("")) {
			url.append("=");
			url.append (MAIN_SKU);
		}
		url.append("/"); // Append the last slash for sync server host name.
		return url.toString();
	}
    public static Intent buildDeployIntent(String op, int type) {
    	Intent intent = new Intent("com.htc.showme.DEPLOY");
    	

		intent.setClassName("com.htc.guide", "com.htc.showme.update.DeploymentService");
		Log.d("tester SyncService", "buildDeployIntent com.htc.showme.update.DeploymentService");

    	
    	intent.setData (Uri.parse("file://"+op));
    	intent.putExtra("deployType", type);
        return intent;
    }
	/**
	 * The float is truncated toward zero before formatting, so 1023.9 is formatted as 1023 bytes.
	 */
	public static String formatSize(Context context, float size) {
		return Formatter.formatFileSize(context, (long) size);

	}
	/**
	 * Uses request code 0 and no flags, so repeated calls match the same PendingIntent for
	 * RemindReceiverEx rather than creating distinct ones.
	 */
	public static PendingIntent geRemindIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context,
				RemindReceiverEx.class), 0);

	}

	/**
	 * Strips the four-character ".3gp" suffix, so "clip.3gp" gives "clip". It returns null for
	 * null or any other ending, including ".3GP", because endsWith is case-sensitive.
	 */
	public static String trimVideoExtension(String versionHint) {
		if (versionHint == null || !versionHint.endsWith(".3gp")) {
			return null;
		}
		return versionHint.substring(0, versionHint.length() - 4);
	}

	// Looks for a queued video feed to push again unless the last noon push was a video.
	private static String findNextFeedUri(Context context, int lastPushType) {
		// The type comes from the row that last had tile_no 1. A value of 1 means the previous
		// push was type 1, so no type-1 row is repeated and the caller falls back to its
		// head-of-queue query.
		if (lastPushType == 1) {
			return null;
		}
		// Only eligible type-1 rows are considered, oldest timestamp first.
		String[] projection = {"uri", "showup_count"};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
					.query(Provider.Localfeed_queue.CONTENT_URI, projection,
							"state =0 AND showup_count < 2 AND is_deleted =0 AND type = 1", null,
							"timestamp ASC");
			// The oldest eligible row decides the result. A showup_count of 0 returns null,
			// because the caller's fallback query sorts showup_count ascending and will pick an
			// unshown row anyway. A showup_count of 1 returns that row's uri for a second showing.
			// Rows with any other count are skipped. Any exception also ends in null.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					String uri = getString(cursor, "uri");
					int showupCount = getInt(cursor, "showup_count");
					if (showupCount == 0) {
						return null;
					}
					if (showupCount == 1) {
						return uri;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 *  function:  
	 *  		update localfeedQueue DB and insert the item to local feed DB
	 */
	public static void dequeueToLocalFeed(Context context,int type) {
		// Example: the last push was type 0 and the queue holds a type-1 row A with count 1 and a
		// type-0 row B with count 0. Here A is repeated, leaving it at count 2 and out of the
		// eligible set; on the next day the last type is 1, so the fallback picks B.
		String uri = null;

        uri = findNextFeedUri(context, type);

		// Default for the fallback path is overwritten by the queried count. On the repeat path it
		// stays 1, which updateContentStateByUri turns into 2, so the repeated row leaves the
		// eligible set.
		int showupCount = 1;
        if (uri == null) {
            // current queue content was shown up, we should push from queue head.
            String[] projection = {
                    "uri",
                    "showup_count"
            };
            Cursor cursor = null;
            try {
                                // Fallback order: never-shown rows first, then higher type values
                                // (type 1 before type 0), then oldest timestamp. Only the first
                                // row is used.
                                cursor = context.getContentResolver()
                        .query(Provider.Localfeed_queue.CONTENT_URI, projection,
                                "state =0 AND showup_count < 2 AND is_deleted =0", null,
                                "showup_count ASC, type DESC, timestamp ASC");
                                if (cursor != null && cursor.moveToNext()) {
                    if (cursor.getCount() > 0) {
                        uri = getString(cursor, "uri");
                        showupCount = getInt(cursor, "showup_count");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                SMLog.e(TAG, "Update feed to Prism fail");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The queue row is marked with tile_no 1 and an incremented count before the Localfeed
        // insert, so the row counts as shown even if the insert throws and is swallowed.
        if (uri != null) {
            updateContentStateByUri(context, uri, 1, showupCount);
            SMLog.i(TAG, "insertToLocalFeedDb in dequeueToLocalFeed");
            insertToLocalFeedDb(context, uri);
        }
	}
	
	// push the first queued feed after deploy.
	public static void dequeueToLocalFeedAfterDeploy(Context context,boolean isShowme) {

        // The uri and showup_count projection serves the queue query below; the Localfeed scan
        // that runs first reads all columns.
        String[] projection = {
                "uri",
                "showup_count"
        };
        Cursor cursor = null;
        String replaceUri = null;
        int howtoCount = 0;
        // For a showme deploy, the whole Localfeed table is scanned. The count of topic_tag rows
        // decides between replacing a row and inserting a new one.
        if (isShowme) { // check if topic_tag feed in local feed DB
            Cursor lfCursor = null;
            try {
                lfCursor = context.getContentResolver().query(Provider.Localfeed.CONTENT_URI, null, null, null, null);

                if (lfCursor != null) {
                    while (lfCursor.moveToNext()) {
                        // replaceUri keeps the uri of the last topic_tag row scanned.
                        String rowUri = getString(lfCursor, "uri");
                        // replaceUri keeps the last topic_tag uri seen, which only matters when
                        // exactly one such row exists.
                        if (rowUri.startsWith("topic_tag")) {
                            replaceUri = rowUri;
                            howtoCount ++;
                        }
                    }
                }
                if (howtoCount > 0)  {
                    SMLog.d(TAG, "found howto data in LF count: "+ howtoCount);
                } else {
                    SMLog.d(TAG, "not found howto data in LF");
                }
            } catch (Exception e) {
                 e.printStackTrace();
            } finally {
                if (lfCursor != null) {
                    lfCursor.close();
                }
            }
        }


        try {
            // This ordering puts type 1 before type 0 and then oldest first, ignoring
            // showup_count, unlike the noon fallback query.
            cursor = context.getContentResolver()
                    .query(Provider.Localfeed_queue.CONTENT_URI, projection,
                            "state =0 AND showup_count < 2 AND is_deleted =0", null,
                            "type DESC, timestamp ASC");
            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getCount() > 0) {
                    String uri = getString(cursor, "uri");
                    int showupCount = getInt(cursor, "showup_count");
                    updateContentStateByUri(context, uri, 1, showupCount);

                    // With exactly one topic_tag row, that tip's queue row is reset to tile_no 0
                    // and count 0 so it can be pushed again later, and its Localfeed row is
                    // rewritten in place to the new uri. With zero or several topic_tag rows, or
                    // for a non-showme deploy, a new row is added.
                    if (isShowme && howtoCount == 1 && !TextUtils.isEmpty(replaceUri)) {
                        SMLog.d(TAG, "replace howto as showme");
                        rollbackContentStateByUri(context, replaceUri);
                        updateToLocalFeedDb(context, replaceUri, uri);
                    } else {
                        SMLog.i(TAG, "insert new LocalFeed type: " + (isShowme ? "showme" : "howto") +" during deploy");
                        insertToLocalFeedDb(context, uri);
                    }
                    // Runs after either branch; it only notifies when a default_feed_uri row is
                    // present in Localfeed.
                    notifyDefaultFeedChanged(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
	}

	private static void notifyDefaultFeedChanged(Context context) {
		// if default feed existed in local feed DB, notify observers of the local feed
		boolean defaultFeedExisted = false;
		// Looks for a Localfeed row whose uri is exactly "default_feed_uri". Query failures are
		// swallowed and count as "not found", so no notification is sent.
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Provider.Localfeed.CONTENT_URI,
					new String[]{"uri"}, "uri =?", new String[]{"default_feed_uri"}, null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					defaultFeedExisted = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The notification goes to observers of the whole Localfeed content uri, not only to the
		// default-feed row.
		if (defaultFeedExisted) {
			context.getContentResolver().notifyChange(Provider.Localfeed.CONTENT_URI, null);
		}
	}

	/**
	 * Resets only tile_no and showup_count. has_promoted stays "1", so
	 * checkIfTipsExistedAndPromotable still reports the row as already promoted.
	 */
	public static void rollbackContentStateByUri(Context context, String uri) {
		ContentValues cv = new ContentValues();
		cv.put("tile_no", 0);cv.put("showup_count", 0);
		try {
			context.getContentResolver().update(Provider.Localfeed_queue.CONTENT_URI,
					cv,
					"uri =?",
					new String[]{uri});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the passed count plus one, so the caller must pass the value it just read: a count of
	 * 0 read from the queue becomes 1. A tile_no of 1 marks the current tile, which
	 * getLastNoonPushType and checkIfHowtoShowOnTile later read. Every queue row with this uri is
	 * updated.
	 */
	public static void updateContentStateByUri(Context context, String uri, int tileNo, int showupCount) {
		ContentValues cv = new ContentValues();
		cv.put("tile_no", tileNo);
		cv.put("showup_count", showupCount + 1);
		cv.put("has_promoted", "1");
		try {
			context.getContentResolver().update(Provider.Localfeed_queue.CONTENT_URI,
					cv,
					"uri =?",
					new String[]{uri});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the uri of every Localfeed row matching oldUri and leaves its other columns, such
	 * as timestamp, unchanged.
	 */
	public static void updateToLocalFeedDb(Context context, String oldUri, String newUri) {
		ContentValues cv = new ContentValues();
		cv.put("uri", newUri);
		try {
			context.getContentResolver().update(Provider.Localfeed.CONTENT_URI,
					cv,
					"uri =?",
					new String[]{oldUri});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void insertToLocalFeedDb(Context context, String uri) {
        // Three cases are handled. For uris containing "topic_tag-edge_sense" the secure setting
        // HtcEdgeSensor_SetupDone is read, defaulting to 0. When Localfeed already has rows, the
        // uri is inserted only if the setting is 1. When Localfeed is empty, it is inserted if the
        // setting is 1 or the uri is the one specific setup uri. Every other uri is always
        // inserted with the current timestamp.
        if (uri.contains("topic_tag-edge_sense")){
        	
        	SMLog.d("tester","--------------test1");

            int mSetupDone = Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_SetupDone", 0);
            Cursor cursor = context.getContentResolver().query(Provider.Localfeed.CONTENT_URI, null, null, null, null);
			SMLog.d("tester test cursor", "mSetupDone u  = " + mSetupDone);
            // True only for an exact match with this one setup uri; other edge_sense uris rely on
            // the secure setting alone.
            boolean mReturnValue = uri.equals("topic_tag-edge_sense-setup_344b3803-85ff-4cbd-875a-a66c80d6a0c8");   
			SMLog.d("tester test cursor", "mReturnValue= " + mReturnValue);              
            // A non-empty Localfeed means the specific setup uri no longer bypasses the setting
            // check.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                SMLog.d("tester test cursor", "1 query cursor Length= " + cursor.getCount());
                SMLog.d("tester test cursor", "query uri = " + cursor.getString(cursor.getColumnIndex("uri")));
                
				if (mSetupDone == 1){
					SMLog.d("tester","--------------test2");
					ContentValues cv = new ContentValues();
					cv.put("uri", uri);
					cv.put("timestamp", getCurrentTimestamp());
					try {
					   context.getContentResolver().insert(Provider.Localfeed.CONTENT_URI, cv);
					} catch (Exception e) {
					   e.printStackTrace();
					}
				}
            } else if (mSetupDone == 1 || mReturnValue) {
			    SMLog.d("tester","--------------test3");
                ContentValues cv = new ContentValues();
                cv.put("uri", uri);
                cv.put("timestamp", getCurrentTimestamp());
                try {
                   context.getContentResolver().insert(Provider.Localfeed.CONTENT_URI, cv);
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else { // other case 
			SMLog.d("tester","--------------test0");
			ContentValues cv = new ContentValues();
			cv.put("uri", uri);
			cv.put("timestamp", getCurrentTimestamp());
			try {
			   context.getContentResolver().insert(Provider.Localfeed.CONTENT_URI, cv);
			} catch (Exception e) {
			   e.printStackTrace();
			}
        }		
	}

	/**
	 * android.text.format.Time holds no millisecond field, so the result is epoch milliseconds
	 * rounded down to a whole second.
	 */
	public static long getCurrentTimestamp() {
		Time today = new Time();
		today.setToNow();
		return today.toMillis(false);
	}

	
	// bring screen tip to local feed when it's time to push.
	public static void noonPush(Context context) {
		// The last type must be read before updateCurrentTileDataInQueue resets tile_no. After the
		// reset no row has tile_no 1, and getLastNoonPushType would return -1.
		if (isAvailableToShow(context)) { // check available content in queue
			int usedToNoonPush = getLastNoonPushType(context);
			// update all noonpushed tile_no state to 0
			updateCurrentTileDataInQueue(context);
			// dequeue contents
			dequeueToLocalFeed(context, usedToNoonPush);
		} else {
			SMLog.d(TAG, "no available content for push");
		}

	}

	/**
	 * Reads the type of the first row with tile_no 1. It returns -1 when there is none or the
	 * query fails, and Integer.MIN_VALUE when the column is missing. Any value other than 1 lets
	 * findNextFeedUri offer a repeat.
	 */
	private static int getLastNoonPushType(Context context) {
		// check local feed queue tile_no == 1 type , default is -1
		Cursor c = null;
		int type = -1;
        try {
            c = context.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI, null, "tile_no =1", null, null);
            if (c != null && c.moveToNext()) {
                if (c.getCount() > 0) {
                    type = getInt(c, "type");
					SMLog.i(TAG, "The feed that last noon pushed is " + (type == 1 ? "video" : "howtos"));
                }
            }
            
        } catch (Exception e) {
             e.printStackTrace();
        } finally {
            if ( c != null ) {
                c.close();
            }
        }
		return type;
	}
	


	/**
	 * Clears tile_no 1 and 2 on every row and stamps those rows with the current time. This moves
	 * them later in the timestamp-ascending orders used by the dequeue queries and by
	 * rescheduleEndPushAlarm.
	 */
	public static void updateCurrentTileDataInQueue(Context context) {
		ContentValues cv = new ContentValues();
		cv.put("tile_no", 0);
		cv.put("timestamp", getCurrentTimestamp());
		try {
			context.getContentResolver().update(Provider.Localfeed_queue.CONTENT_URI, cv,
                    "tile_no =1 OR tile_no =2" ,
                    null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns the uri of the first Tips row whose tag matches, or null when nothing matches or the
     * query fails.
     */
    public static String queryUriByTag(Context context, String tag) {
        String uri = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Provider.Tips.CONTENT_URI,
                    new String[] { "uri" },
                    "tag =?", new String[] { tag }, null);
            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getCount() > 0) {
                    uri = getString(cursor, "uri");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

	/**
	 * Same single-row lookup as queryUriByTag, but against the Tips_widget table.
	 */
	public static String queryUriByWidgetTag(Context context, String tag) {
		String uri = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Provider.Tips_widget.CONTENT_URI,
					new String[] { "uri" },
					"tag =?", new String[] { tag }, null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					uri = getString(cursor, "uri");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri;
	}
	// limit max 2 times show
	public static boolean isAvailableToShow(Context context) {

		// Uses the same eligibility predicate as the dequeue queries, so a true result means the
		// fallback in dequeueToLocalFeed will find a row.
		Cursor cursor = null;
		boolean isAvailable = false;
		try {
			cursor = context.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI, null,
					"state =0 AND showup_count < 2 AND is_deleted =0",
					null, null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					isAvailable = true;
				}
			}

		} catch (Exception e) {
			 e.printStackTrace();

		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		}
		return isAvailable;
	}
	
	/**
	 * Sets state to -1 on every queue row. That removes all rows from the eligible set and from
	 * checkIfTableHasPushableData, but it leaves has_promoted and is_deleted as they are.
	 */
	public static void markAllStateToReaded(Context context) {
		ContentValues cv = new ContentValues();
		cv.put("state", -1);
		try {
			context.getContentResolver().update(Provider.Localfeed_queue.CONTENT_URI, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the uri's queue row is currently on tile 1 or 2, ignoring state and is_deleted.
	 */
	public static boolean checkIfHowtoShowOnTile (Context context, String mUri) {
		boolean isShow = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI, null,
					"(tile_no =? OR tile_no =? ) AND uri =?",
					new String[] {"1","2", mUri},
					null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					isShow = true;
				}
			}

		} catch (Exception e) {
			 e.printStackTrace();

		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		}
		return isShow;
	}
	
	// check the tip is in the queue, not deleted and not yet promoted.
	public static boolean checkIfTipsExistedAndPromotable(Context context, String mUri) {
		// Rows promoted through updateContentStateByUri carry has_promoted "1" and fail this
		// check, even after rollbackContentStateByUri.
		boolean isExistedAndPromotable = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI, null,
					"is_deleted =? AND has_promoted = ? AND uri =?",
					new String[] {"0", "0", mUri},
					null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					isExistedAndPromotable = true;
				}
			}

		} catch (Exception e) {
			 e.printStackTrace();

		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		}
		return isExistedAndPromotable;
	}
	
	/**
	 * Targets the next local 12:00:00.000. Example: at 11:59 the alarm is set for today at noon;
	 * at exactly 12:00:00.000 or later it is set for tomorrow at noon.
	 */
	public static void scheduleDailyAlarm(Context context) {
		Calendar today = Calendar.getInstance();
		Calendar noon = (Calendar) today.clone();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		if (noon.compareTo(today) <= 0) { // already passed, then change to
											// tomorrow
			noon.add(Calendar.DATE, 1);
		}
		
		SMLog.i(TAG, "schedule next noon push time: " +  noon.getTime().toLocaleString());
		
		Intent intent = new Intent(context, LocalFeedUpdateReceiver.class);
		intent.setAction("com.htc.showme.ACTION_DAILYALARM");
		// setClassName replaces the component that the constructor set, so the broadcast goes to
		// the receiver class in the named package.
		intent.setClassName("com.htc.guide", "com.htc.showme.update.LocalFeedUpdateReceiver");
		
		// Shares request code 1 with the end-push alarms, but the actions differ, so the
		// PendingIntents do not match and the two alarms stay separate.
		PendingIntent operation = PendingIntent.getBroadcast(context, 1, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, so the push runs at the next wake after noon. Setting
		// again with a matching PendingIntent replaces the earlier alarm.
		am.set(AlarmManager.RTC, noon.getTimeInMillis(), operation);
		// Recorded as the string "true" in alarm_prefs. pushToLocalfeedWhenContentReady reads it
		// to avoid scheduling twice.
		saveDailyAlarmState(context, true);
	}

	/**
	 * Two calendar months from now; Calendar.add clamps the day, so December 31 becomes the last
	 * day of February. It uses the same action and request code as rescheduleEndPushAlarm, so
	 * either call replaces the other's alarm.
	 */
	public static void scheduleEndPushAlarm(Context context) {
		Calendar today = (Calendar) Calendar.getInstance().clone();
		today.add(Calendar.MONTH, 2);
		SMLog.d(TAG, "schedule end push alarm: " +  today.getTime().toLocaleString());
		
		Intent intent = new Intent(context, LocalFeedUpdateReceiver.class);
		intent.setAction("com.htc.showme.ACTION_TWO_MONTH_EXPIRE_ALARM");
		intent.setClassName("com.htc.guide", "com.htc.showme.update.LocalFeedUpdateReceiver");
		
		PendingIntent operation = PendingIntent.getBroadcast(context, 1, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, today.getTimeInMillis(), operation);
	}

	/**
	 * Restarts the two-month window from the earliest timestamp of any queue row, including
	 * deleted or already shown rows. With no rows, or a timestamp of 0, no alarm is set and any
	 * existing one stays.
	 */
	public static void rescheduleEndPushAlarm(Context context) {
		Cursor cursor = null;
		long timestamp = 0;
		try {
			cursor = context.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI,
					new String[]{"timestamp"}, null, null, "timestamp ASC");
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					timestamp = getLong(cursor, "timestamp");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		}

		// Example: an earliest timestamp of March 15 gives an alarm on May 15 at the same time of
		// day.
		if (timestamp > 0) {
			Calendar today = Calendar.getInstance();
			today.setTimeInMillis(timestamp);
			today.add(Calendar.MONTH, 2);
			SMLog.d(TAG, "re-schedule end push alarm: " + today.getTime().toLocaleString());

			Intent intent = new Intent(context, LocalFeedUpdateReceiver.class);
			intent.setAction("com.htc.showme.ACTION_TWO_MONTH_EXPIRE_ALARM");
			intent.setClassName("com.htc.guide", "com.htc.showme.update.LocalFeedUpdateReceiver");

			PendingIntent operation = PendingIntent.getBroadcast(context, 1, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC, today.getTimeInMillis(), operation);
		}
	}
	
	/**
	 * True when the table at uri has at least one row of any kind. Query failures give false.
	 */
	public static boolean checkIfTableHasData(Context context, Uri uri) {
		boolean hasData = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null,
					null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					hasData = true;
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
			
		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		} 
		return hasData;
	}

	/**
	 * Only rows with state 0 count. A table without a state column throws inside the query, which
	 * is swallowed and gives false.
	 */
	public static boolean checkIfTableHasPushableData(Context context, Uri uri) {
		boolean hasData = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					null,
					"state =?", new String[]{"0"}, null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					hasData = true;
				}
			}

		} catch(Exception e) {
			e.printStackTrace();

		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		}
		return hasData;
	}
	
	
	/**
	 * A feedType of 0 matches topic_tag rows, 99 matches default_feed_uri rows, and 1 matches rows
	 * that are neither; any other value always gives false. Example: a Localfeed holding only
	 * "default_feed_uri" gives true for 99 and false for 0 and 1. Rows with a null uri are
	 * skipped.
	 */
	public static boolean checkIfFeedExist(Context context, int feedType) {
		int type = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Provider.Localfeed.CONTENT_URI, null,
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String uri = Utils.getString(cursor, "uri");
					SMLog.i(TAG, "uri: "+uri+" type:"+feedType);
					if (uri == null) {
						continue;
					}
					if (feedType == type && uri.startsWith("topic_tag")) {
						return true;
					}
					if (feedType == 99 && uri.startsWith("default_feed_uri")) {
						return true;
					}
					if (feedType == 1 && !uri.startsWith("default_feed_uri") && !uri.startsWith("topic_tag") ){
						return true;
					}
				}
			}

		} catch(Exception e) {
			e.printStackTrace();

		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		}
		return false;
	}

	/**
	 * Pushes happen only after savePrismPushState(true), because the flag defaults to false.
	 */
	public static void pushToLocalfeedWhenContentReady(Context context, boolean isShowme) {
		if (!getPrismPushState(context)) {
			SMLog.d(TAG, "prism push flag is false, skip push");
			return;
		}

		// An empty queue means there is nothing to promote, so neither alarm is scheduled.
		if (!checkIfTableHasData(context, Provider.Localfeed_queue.CONTENT_URI)) {
			SMLog.d(TAG, "content not ready, nothing can push");
			return;
		} else if (!isShowme) {
			if (checkIfTableHasData(context, Provider.Localfeed.CONTENT_URI)) {
				// check if already pushed showme/howto
				if (checkIfFeedExist(context, 1) || checkIfFeedExist(context, 0)) {
					SMLog.d(TAG, "[HOWTO deploy] already pushed showme/howto content, no need to push again");
					if ("false".equals(getDailyAlarmState(context))) {
						scheduleDailyAlarm(context);
					}
					return;
				}
			}
		} else if (checkIfFeedExist(context, 1)) {
			// A showme deploy stops only when a type-1 row exists, so a lone topic_tag row can
			// still be replaced by dequeueToLocalFeedAfterDeploy.
			SMLog.d(TAG, "[SHOWME deploy] already pushed showme content, no need to push again");
			return;
		}
		
		// trigger to push
		dequeueToLocalFeedAfterDeploy(context, isShowme);

		// Reaching this point restarts the end-push alarm two months from now, replacing any
		// earlier one.
		SMLog.d(TAG, "schedule daily alarm");
		scheduleDailyAlarm(context);
		scheduleEndPushAlarm(context);
	}
	
	// push default feed without deploy
	public static void pushDefaultFeed(Context context) {
		
		// The default feed is inserted only when both the queue and Localfeed are empty.
		if (Utils.checkIfTableHasData(context, Provider.Localfeed_queue.CONTENT_URI)) {
			SMLog.d(TAG, "queue is not empty, no need to add default feed");
			return;
		} else if (Utils.checkIfTableHasData(context, Provider.Localfeed.CONTENT_URI)) {
			SMLog.d(TAG, "LF is not empty, no need to add default feed");
			return;
		} else {
			SMLog.i(TAG, "insert default feed");
			insertToLocalFeedDb(context, "default_feed_uri");
		}
	}
	
	/**
	 * Soft-deletes every type-0 queue row by setting is_deleted to "1". Those rows drop out of
	 * eligibility and promotability but still count for checkIfHowToExistInLFQueue and
	 * rescheduleEndPushAlarm.
	 */
	public static void clearHowtosInLFqueue(Context context) {
		ContentValues cv = new ContentValues();
		cv.put("is_deleted", "1");
		try {
			context.getContentResolver().update(Provider.Localfeed_queue.CONTENT_URI, cv,
                    "type=?" ,
                    new String[] { String.valueOf(0) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Matches any queue row with this uri, whatever its state, is_deleted or has_promoted values.
	 */
	public static boolean checkIfHowToExistInLFQueue(ContentResolver cr, String url) {
		boolean isExisted = false;
		Cursor cursor = null;
		try {
			cursor = cr.query(Provider.Localfeed_queue.CONTENT_URI, null,
					"uri=?",
					new String[]{url},
					null);
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					isExisted = true;
				}
			}

		} catch(Exception e) {
			e.printStackTrace();

		} finally {
			if ( cursor != null ) {
				cursor.close ();
			}
		}
		return isExisted;
	}
	/**
	 * The flag is stored as the strings "true" and "false" rather than a boolean, so readers
	 * compare strings; the default is "false".
	 */
	private static final String PREF_ALARM_SCHEDULED = "is_scheduled_alarm";
	public static String getDailyAlarmState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE);
		String alarmState = sp.getString(PREF_ALARM_SCHEDULED, "false");
		return alarmState;
	}
	
	public static void saveDailyAlarmState(Context context, boolean isScheduledAlarm) {
		SharedPreferences.Editor editor = context.getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE).edit();
		editor.putString(PREF_ALARM_SCHEDULED, isScheduledAlarm ? "true" : "false");
		// apply writes asynchronously, unlike the commit used for the sticky state, so the caller
		// does not wait for the disk write.
		editor.apply();
	}

	/**
	 * Defaults to false when the flag has never been saved.
	 */
	public static boolean getPrismPushState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("prism_push_flag", Context.MODE_PRIVATE);
		boolean prismPushState = sp.getBoolean("prism_push_flag", false);
		SMLog.d(TAG, "getPrismPushState "+ prismPushState);
		return prismPushState;
	}

	/**
	 * Synchronous readers in the same process see the new value at once, even though apply
	 * finishes the disk write later.
	 */
	public static void savePrismPushState(Context context, boolean isPrismPull) {
		SharedPreferences.Editor editor = context.getSharedPreferences("prism_push_flag", Context.MODE_PRIVATE).edit();
		editor.putBoolean("prism_push_flag", isPrismPull );
		editor.apply();
		SMLog.d(TAG, "savePrismPushState "+ isPrismPull);
	}

	/**
	 * Returns 0 when no option has been saved.
	 */
	public static int getUpdateOptions(Context context) {
		SharedPreferences sp = context.getSharedPreferences("update_option", Context.MODE_PRIVATE);
		int updateOption = sp.getInt("update_option", 0);
		SMLog.d(TAG, "[getUpdateOptions] "+ updateOption);
		return updateOption;
	}

	public static void saveUpdateOptions(Context context, int updateOptions) {
		SharedPreferences.Editor editor = context.getSharedPreferences("update_option", Context.MODE_PRIVATE).edit();
		editor.putInt("update_option", updateOptions );
		editor.apply();
		SMLog.d(TAG, "[saveUpdateOptions] "+ updateOptions);
	}

	/**
	 * True only when the provisioned setting reads 1; a missing value counts as 0.
	 */
	public static boolean isOOBEfinished(Context context){
		boolean isFinished = false;

		if (1 == Settings.System.getInt(context.getContentResolver(),
				Settings.Global.DEVICE_PROVISIONED, 0)) {
			isFinished = true;
		}
		SMLog.d(TAG, "[isOOBEfinished] " + isFinished);
		return isFinished;
	}

    /**
     * A null System customization reader is logged and gives false. Otherwise the result is
     * whether region equals CHINA_MODE.
     */
    public static boolean isChinaProject () {
    	final int CHINA_MODE = 3; 
        boolean isChina = false;
        HtcWrapCustomizationManager manager  = new HtcWrapCustomizationManager();
        HtcWrapCustomizationReader reader = manager.getCustomizationReader("System", 1, false);
        if(reader != null){
            isChina = reader.readInteger("region", 0) == CHINA_MODE;
        }
        else{
        	SMLog.d(TAG, "isChinaProject error! reader is null");
        }

        return isChina;
    }

    /**
     * Same region check as isChinaProject, comparing against JAPAN_MODE.
     */
    public static boolean isJapanProject () {
    	final int JAPAN_MODE = 4; 
        boolean isJapan = false;
        HtcWrapCustomizationManager manager  = new HtcWrapCustomizationManager();
        HtcWrapCustomizationReader reader = manager.getCustomizationReader("System",
                1, false);
        if(reader != null)
        {
            isJapan = reader.readInteger("region", 0) == JAPAN_MODE;
        }
        else{
        	SMLog.d(TAG, "isJapanProject error! reader is null");
        }
        return isJapan;
    }

	/**
	 * The System reader's sku_id is compared with 13 first. When that fails for any reason, the
	 * HTCHelp reader's boolean key decides, and it defaults to false.
	 */
	public static boolean isVerizonSku() {
		boolean isVerizonSku = false;
		HtcWrapCustomizationManager manager = new HtcWrapCustomizationManager();
		HtcWrapCustomizationReader reader = manager.getCustomizationReader("System", 1, false);
		if (reader != null && reader.readInteger("sku_id", 0) == 13) {
			isVerizonSku = true;
			SMLog.i(TAG, "ACC System isVZW = " + isVerizonSku);
		} else {
			HtcWrapCustomizationReader reader2 = manager.getCustomizationReader("HTCHelp", 1, false);
			if (reader2 != null) {
				isVerizonSku = reader2.readBoolean("HTCHelp_is_vzw_sku", false);
				SMLog.i(TAG, "ACC HTCHelp isVZW = " + isVerizonSku);
			} else {
				SMLog.i(TAG, "ACC isVerizonSku == false");
			}
		}
		return isVerizonSku;
	}

	/**
	 * Same two-step lookup as isVerizonSku, with sku_id 31 and a different HTCHelp key.
	 */
	public static boolean isKddiSku() {
		boolean isKddiSku = false;
		HtcWrapCustomizationManager manager = new HtcWrapCustomizationManager();
		HtcWrapCustomizationReader reader = manager.getCustomizationReader("System", 1, false);
		if (reader != null && reader.readInteger("sku_id", 0) == 31) {
			isKddiSku = true;
			SMLog.i(TAG, "ACC System isKddiSku = " + isKddiSku);
		} else {
			HtcWrapCustomizationReader reader2 = manager.getCustomizationReader("HTCHelp", 1, false);
			if (reader2 != null) {
				isKddiSku = reader2.readBoolean("HTCHelp_is_kddi_sku", false);
				SMLog.i(TAG, "ACC HTCHelp isKddiSku = " + isKddiSku);
			} else {
				SMLog.i(TAG, "ACC isKddiSku == false");
			}
		}
		return isKddiSku;
	}

	/**
	 * Any failure to start the viewer is swallowed by startSafeIntent.
	 */
	public static void goJapanSupportWeb(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.vendor.example/jp/support/"));
		startSafeIntent(context, intent);
	}

	/**
	 * False when the reader is missing or the key is absent.
	 */
	public static boolean isChinaSense(){
		HtcWrapCustomizationManager manager = new HtcWrapCustomizationManager();
		boolean result = false;
        HtcWrapCustomizationReader reader = null;
        if(manager != null){
		    reader = manager.getCustomizationReader("System", 1, false);
	        if(reader != null)
	        {
	            result = reader.readBoolean("support_china_sense_feature", false);
	        }
        }
        return result;
	}

	/**
	 * Style mode 9 is applied only when isChinaSense is true; otherwise the footer is left
	 * untouched.
	 */
	public static void setFooterBackgroundStyleMode(HtcFooter footer) {
        if (null != footer && true == isChinaSense()) {
            footer.setBackgroundStyleMode(9);
        }
    }

    /**
     * Thumb mode is on for language 1 and off for any other value, and the footer is changed only
     * when isChinaSense is true.
     */
    public static void setFooterThumbMode(HtcFooter footer, int language) {
        if (null != footer && true == isChinaSense()) {
            if (language == 1) {
                footer.enableThumbMode(true);
            } else {
                footer.enableThumbMode(false);
            }
        }
    }

    /**
     * Both dialog variants use the same title string. This one attaches the exit listener.
     */
    public static void showUserAgreeDialog(Activity activity) {
        UserAgreeContent userAgreeContent = new UserAgreeContent(activity.getString(R.string.dialog_title_open_help));
        HtcUserAgreeDialog.launchUserAgreeDialog(activity, new UserAgreeExitListener(activity), userAgreeContent);
    }

    /**
     * Passes source on to the search listener, so the listener receives the caller's source value
     * along with the activity.
     */
    public static void showUserAgreeDialog(Activity activity, int source) {
        UserAgreeContent userAgreeContent = new UserAgreeContent(activity.getString(R.string.dialog_title_open_help));
        HtcUserAgreeDialog.launchUserAgreeDialog(activity, new UserAgreeSearchListener(source, activity),
        		userAgreeContent);
    }

    public static boolean needShowUserAgreeDialog(Context context) {
        return HtcUserAgreeDialog.needShowUserAgreeDialog(context);
    }

	/**
	 * Empty or whitespace-only output, including the empty string returned on failure, falls back
	 * to defaultVal. The call blocks until the process exits, and it already runs once during
	 * class initialisation.
	 */
	public static String getSystemProp(String prop, String defaultVal) {
		String value = runSystemCommand("getprop " + prop);
		if (value.trim().length() == 0) {
			value = defaultVal;
		}
		return value;
	}

	/**
	 * Without a default, an unset property and a failed command both return an empty string.
	 */
	public static String getSystemProp(String prop) {
		String value = runSystemCommand("getprop " + prop);
		return value;
	}
	/**
	 * Runs the given command as a process.
	 *
	 * @param command
	 * @return the trimmed output of the given command, or "" on error
	 */
	private static String runSystemCommand(String command) {
		SMLog.d(TAG, "CMD:" + command);

		try {
			// Runtime.exec splits the command on whitespace with no shell, so quotes and pipes are
			// not interpreted.
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			int read;
			char[] buffer = new char[1024];
			StringBuffer output = new StringBuffer();
			// Standard output is drained to end of stream before waitFor, so the child cannot
			// stall on a full pipe; standard error is not read.
			while ((read = reader.read(buffer)) > 0) {
				output.append(buffer, 0, read);
			}
			reader.close();

			// Waits for the command to finish.
			process.waitFor();

			String cmdOut = output.toString();
			return cmdOut.trim();
		} catch (IOException e) {
			SMLog.e(TAG, "[systemCmd]" + " IOException: " + e.getMessage());
		} catch (InterruptedException e) {
			SMLog.e(TAG, "[systemCmd]" + " InterruptedException: " + e.getMessage());
		}

		return "";
	}

	/**
	 * ContentHelper.hasAnyContent decides where to go: the search activity, or the guide opened at
	 * its how-tos fragment.
	 */
	public static void showSearchPage(Context context) {
		SMLog.i(TAG, "[showSearchPage] Called from HTCHelp");
		boolean hasContent = ContentHelper.hasAnyContent(context);
		if (hasContent) {
			SMLog.i(TAG, "[showSearchPage] Have content, go to CustomSearchActivity");
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context, CustomSearchActivity.class));
			startSafeIntent(context, intent);
		} else {
			SMLog.i(TAG, "[showSearchPage] No content, go to Download UI");
			showGuidePage(context, GUIDE_HOWTOS);
		}
	}

	public static void showSettingsPage(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, SettingsActivity.class));
		startSafeIntent(context, intent);
	}

	public static void showGuideHome(Context context) {
		Intent intent = new Intent("com.htc.intent.guide.LAUNCH_GUIDE");
		startSafeIntent(context, intent);
	}

	/**
	 * The GUIDE_* constant selects start_fragment. Any other value adds no fragment extra, so the
	 * guide opens at its own default. show_user_agree is always false here.
	 */
	public static void showGuidePage(Context context, int guideContent) {
		Intent intent = new Intent("com.htc.intent.guide.LAUNCH_GUIDE");
		switch (guideContent) {
			case GUIDE_PRODUCT_TOUR:
				intent.putExtra("start_fragment", "tips_show_me");
				break;
			case GUIDE_HOWTOS:
				intent.putExtra("start_fragment", "tips_how_tos");
				break;
			case GUIDE_FAQS:
				intent.putExtra("start_fragment", "tips_faq");
				break;
		}
		intent.putExtra("show_user_agree", false);
		startSafeIntent(context, intent);
	}

	/**
	 * Leaves out the show_user_agree extra, so the guide uses its own default for it.
	 */
	public static void showGuidePageWithUserAgree(Context context, int guideContent) {
		Intent intent = new Intent("com.htc.intent.guide.LAUNCH_GUIDE");
		switch (guideContent) {
			case GUIDE_PRODUCT_TOUR:
				intent.putExtra("start_fragment", "tips_show_me");
				break;
			case GUIDE_HOWTOS:
				intent.putExtra("start_fragment", "tips_how_tos");
				break;
			case GUIDE_FAQS:
				intent.putExtra("start_fragment", "tips_faq");
				break;
		}
		startSafeIntent(context, intent);
	}

	/**
	 * With CLEAR_TOP and SINGLE_TOP, an existing guide instance is brought forward and receives
	 * the intent through onNewIntent instead of a new instance being stacked.
	 */
	public static void showGuidePageClear(Context context, int guideContent) {
		Intent intent = new Intent("com.htc.intent.guide.LAUNCH_GUIDE");

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		switch (guideContent) {
			case GUIDE_PRODUCT_TOUR:
				intent.putExtra("start_fragment", "tips_show_me");
				break;
			case GUIDE_HOWTOS:
				intent.putExtra("start_fragment", "tips_how_tos");
				break;
			case GUIDE_FAQS:
				intent.putExtra("start_fragment", "tips_faq");
				break;
		}
		intent.putExtra("show_user_agree", false);
		startSafeIntent(context, intent);
	}

	/**
	 * Limited to this app's package, and sent through a PendingIntent only while
	 * Constants.APP_VISIBLE is true; otherwise nothing is launched.
	 */
	public static void showGuidePagePending(Context context, int guideContent) {
		Intent intent = new Intent("com.htc.intent.guide.LAUNCH_GUIDE");
		intent.setPackage(context.getPackageName());
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		switch (guideContent) {
			case GUIDE_PRODUCT_TOUR:
				intent.putExtra("start_fragment", "tips_show_me");
				break;
			case GUIDE_HOWTOS:
				intent.putExtra("start_fragment", "tips_how_tos");
				break;
			case GUIDE_FAQS:
				intent.putExtra("start_fragment", "tips_faq");
				break;
		}
		intent.putExtra("show_user_agree", false);
		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
				intent, 0);
		try {
			if (Constants.APP_VISIBLE) {
				pendingIntent.send();
			}
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Catches every exception, such as a missing activity or a context that cannot start one, and
	 * only logs it, so the caller gets no failure signal.
	 */
	public static void startSafeIntent(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			SMLog.d(TAG, "[startSafeIntent1] start intent error...");
			e.printStackTrace();
		}
	}

	/**
	 * Same swallowing launch for a bare action string, with no extras or flags.
	 */
	public static void startSafeIntent(Context context, String action) {
		try {
			context.startActivity(new Intent(action));
		} catch (Exception e) {
			SMLog.d(TAG, "[startSafeIntent2] start intent error...");
			e.printStackTrace();
		}
	}
	/**
	 * Rebroadcasts the saved state as com.htc.showme.STATE. A value of -1 means no state is saved,
	 * and the type extra is added only when it is not -1. The saved values are not cleared here,
	 * so every resume resends them until removeStickyState runs.
	 */
	public static void handleStickyStateWhenResume(Context context) {
		SharedPreferences pref = context.getSharedPreferences("sticky_state", Context.MODE_PRIVATE);
		int extra_state = pref.getInt("state_extra", -1);
		int extra_state_type = pref.getInt("state_extra_type", -1);

		SMLog.i(TAG, "[handleStickyStateWhenResume] extra_state: "+ extra_state + ", extra_state_type: " + extra_state_type);
		if (-1 != extra_state) {
			Intent stateIntent = new Intent("com.htc.showme.STATE");
			stateIntent.putExtra("state_extra", extra_state);
			if (-1 != extra_state_type) {
				stateIntent.putExtra("state_extra_type", extra_state_type);
			}
			context.sendBroadcast(stateIntent);
		}

	}

	/**
	 * commit writes synchronously, so a handleStickyStateWhenResume that follows straight after
	 * sees the values.
	 */
	static public void saveStickyState(Context context, int extra_state, int extra_state_type) {
		SharedPreferences.Editor editor = context.getSharedPreferences("sticky_state", Context.MODE_PRIVATE ).edit();
		editor.putInt("state_extra",extra_state);
		editor.putInt("state_extra_type",extra_state_type);
		editor.commit();
	}

	/**
	 * After removal both keys read back as -1, and handleStickyStateWhenResume sends nothing.
	 */
	static public void removeStickyState(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("sticky_state", Context.MODE_PRIVATE ).edit();
		editor.remove("state_extra");
		editor.remove("state_extra_type");
		editor.commit();
	}

	/**
	 * These getters resolve colours and textures from the common theme attributes rather than from
	 * this app's resources.
	 */
	public static int getOverlayColor(Context context) {
		return HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_overlay_color);
	}

	public static int getCategoryColor(Context context) {
		return HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_category_color);
	}

	public static int getMultiplyColor(Context context) {
		return HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_multiply_color);
	}

	public static Drawable getStatusBarTexture(Context context) {
	    return HtcCommonUtil.getCommonThemeTexture(context, R.styleable.CommonTexture_android_windowBackground);
	}

	public static Drawable getActionBarTexture(Context context) {
		return HtcCommonUtil.getCommonThemeTexture(context, R.styleable.CommonTexture_android_headerBackground);
	}

	public static Drawable getPanelTexture(Context context) {
		return HtcCommonUtil.getCommonThemeTexture(context, R.styleable.CommonTexture_android_panelBackground);
	}

	/**
	 * The stroke width comes from the progress-bar height dimension, and the animation uses an
	 * accelerating interpolator.
	 */
	public static Drawable getSmoothCategoryDrawable(Context context) {
		Resources resources = context.getResources();
		SmoothProgressDrawable.Builder builder = new SmoothProgressDrawable.Builder(context);
		builder.strokeWidth(resources.getDimensionPixelOffset(R.dimen.htc_progressbar_height));
		Drawable smoothDrawable = builder.interpolator(new AccelerateInterpolator())
				.build();
		int categoryColor = getCategoryColor(context);
		// mutate() comes before setColorFilter so the category tint does not spread to other
		// drawables that share the same constant state.
		smoothDrawable.mutate().setColorFilter(categoryColor, PorterDuff.Mode.SRC_ATOP);
		return smoothDrawable;
	}

	/**
	 * Recomputes on every call; the static field only holds the most recent result.
	 */
	public static int getStatusBarHeight(Context context) {
		statusBarHeight = computeStatusBarHeight(context);
		return statusBarHeight;
	}

	/**
	 * Returns 75 pixels when the context or its resources are null.
	 */
	private static int computeStatusBarHeight(Context context) {
		if (null == context) {
			SMLog.w(TAG, "context is null");
			return 75;
		}

		Resources res = context.getResources();

		if (null == res) {
			SMLog.w(TAG, "res is null");
			return 75;
		}

		int returnValue = 0;
		// Prefers the platform's status_bar_height dimension when the identifier resolves.
		int temp = res.getIdentifier("status_bar_height", "dimen", "android");
		if (temp > 0)
		{
			returnValue = res.getDimensionPixelSize(temp);
			SMLog.i(TAG, "google status_bar_height is :" + returnValue);
		} else {
			DisplayMetrics dm = res.getDisplayMetrics();
			// Falls back to 25 dp rounded to pixels: at density 3.0 that is 3.0 × 25 + 0.5 = 75.5,
			// which truncates to 75.
			returnValue = (int)(dm.density * 25.0F + 0.5F); // 25dp in pixels
			SMLog.i(TAG, "returnValue is :" + returnValue);
	
		}
		return returnValue;
	}

	/**
	 * True only when the package is both installed and enabled. A disabled package, or a
	 * NameNotFoundException from either lookup, gives false.
	 */
	public static boolean isPackageExisted(Context context, String packageName) {

		PackageManager manager = context.getPackageManager();
		boolean isExisted = false;
		try {
			PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			if (!context.getPackageManager().getApplicationInfo(packageName, 0).enabled){ 
		        SMLog.i(TAG, "Package("+packageName+") was installed!, however it's DISABLE now.");
		    } else {
				SMLog.i(TAG, "Package("+packageName+") was installed! versionName=" + info.versionName);
				isExisted = true;
		    }
		} catch (PackageManager.NameNotFoundException e) {
			// not found
			SMLog.i(TAG, "Package("+packageName+") is not installed!");
		}
		return isExisted;
	}

	/**
	 * Returns defaultValue when the component's customization reader is missing, and otherwise
	 * whatever readString returns for the key with that default.
	 */
	private static String readCustomizationString(String componentName, String defaultValue, String key) {
		HtcWrapCustomizationManager manager  = new HtcWrapCustomizationManager();
		HtcWrapCustomizationReader reader = manager.getCustomizationReader(componentName, 1, false);
		if (reader != null){
			return reader.readString(key, defaultValue);
		} else {
			SMLog.d(TAG, "readString error! appName:" + componentName+", key:"+key+", defaultValue:" +defaultValue);
		}
		return defaultValue;
	}

	/**
	 * An empty or non-numeric sense_version parses to 0, while "8.0" gives 8.0f. The parsed value
	 * is logged either way.
	 */
	public static float getSenseVersion() {
		String sense_version = readCustomizationString("System","", "sense_version");
		float senseVersionNum = 0;
		try {
			senseVersionNum = Float.parseFloat(sense_version);
		} catch (Exception e) {
			SMLog.d(TAG, "check sense error, version:" + sense_version);
		} finally {
			SMLog.d(TAG, "Sense version:" + senseVersionNum);
		}
		return senseVersionNum;
	}
	 
    /**
     * Creates the account through AccountHelper and always returns true, whatever happens in
     * createAccount.
     */
    public static boolean init_Tips_Help(Activity mActivity) {
		 AccountHelper.createAccount(mActivity);
		 boolean conntated = true;
		 return conntated;
	}

	/**
	 * The three values that the showGuidePage* methods map to start_fragment names.
	 */
	public static final int GUIDE_PRODUCT_TOUR = 0;
	public static final int GUIDE_HOWTOS = 1;
	public static final int GUIDE_FAQS = 2;

	/**
	 * Checked only above API level M. It is true when the current densityDpi differs from the
	 * default, for example 480 against 420; a null context or an older API gives false.
	 */
	public static boolean isScreenZoom (Context context) {
		boolean isZoom = false;
		if (null != context && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			int currentDensity = context.getResources().getDisplayMetrics().densityDpi;
			int defaultDensity = ThemeCompatUtil.getDefaultDisplayDensityDpi(context);
			SMLog.d(TAG, "isScreenZoom currentDensity = "+currentDensity+", defaultDensity"+defaultDensity);
			isZoom = (currentDensity != defaultDensity);
		}
		return isZoom;
	}

    /**
     * Returns the text from the first "GUID" up to, but not including, the first ".htm", so
     * "a/GUID-12.html" gives "GUID-12". When either marker is missing, or ".htm" comes before
     * "GUID", it returns null; a null url also returns null.
     */
    public static String getGUID(String url) {
        String guid = url;
        if (null != guid) {
            int guidStartIndex = guid.indexOf("GUID");
            int guidEndIndex = guid.indexOf(".htm");
            if (guidStartIndex > -1 && guidEndIndex > -1 && guidEndIndex > guidStartIndex) {
                guid = guid.substring(guidStartIndex, guidEndIndex);
            } else {
                guid = null;
            }
        }
        return guid;
    }

	/**
	 * Exceptions from clearHistory are swallowed and logged under ArticleActivity's tag; a null
	 * webview is ignored.
	 */
	public static void safeClearHistory(WebView webview) {
		if (null != webview) {
			try {
				webview.clearHistory();
			} catch (Exception e) {
				SMLog.e(ArticleActivity.class.getSimpleName(), "can't clear history for webview", e);
			}
		}
    }

    /**
     * Logs the id and hands it straight to ShowMeDetail.launch without checking it.
     */
    public static void onShowmeVideoLinkClicked(Context context, int videoId) {
        SMLog.d(TAG, "Launch related video: " + videoId);

        ShowMeDetail.launch(context, videoId);
    }
}
