/*
 * Finds the newest content packages listed on a series of update servers, records the ones that
 * should replace what is installed, and queues their downloads. checkUpdate builds five server
 * URLs and has checkAndDownloadPackages read each server's listing in turn until one answers with
 * HTTP 200. That pass fills nine fields with the newest HOWTOS, SHOWME and FAQ entry for each
 * locale slot: device default, US and China. checkPackageWithFallback then picks one slot per
 * kind, and checkPackage commits it through UpdateManager. Finally downloadRequestedPackages
 * checks network, setup state, user option and storage permission before queueing each committed
 * package's URL.
 */
package com.htc.showme.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.htc.showme.R;
import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.download.DownloadManager;
import com.htc.showme.download.IDownloadManager;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUpdateTask
{
	private static final String TAG = CheckUpdateTask.class.getSimpleName();

	/**
	 * Group 1 is the 14-digit timestamp, group 2 the type word and group 3 the locale part; the
	 * lazy type group stops at the first underscore, so TS_HOWTOS_en_US.zip gives HOWTOS and
	 * en_US.
	 */
	private static final Pattern zipNamePattern = Pattern.compile(
			"^(\\d{14})_(\\w+?)_(.*)\\.zip$", Pattern.CASE_INSENSITIVE);
	/**
	 * The timestamp prefix is parsed in the default time zone; a prefix that fails to parse makes
	 * the whole listing line skipped.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	private Context context = null;
	private UpdateManagerListener listener = null;
	/**
	 * Set at the start of each checkUpdate; matchesLocale compares every listing entry against
	 * these three in order.
	 */
	private Locale defaultLocale;
	private Locale usLocale;
	private Locale chinaLocale;

	/**
	 * Newest remote entry per kind and locale slot, filled by checkAndDownloadPackages and reset
	 * to null at the start of every checkUpdate so one run's results never carry into the next.
	 */
	private UpdatePackage showMeUsPackage;
	private UpdatePackage showMeChinaPackage;
	private UpdatePackage showMeDefaultPackage;

	private UpdatePackage howTosUsPackage;
	private UpdatePackage howTosChinaPackage;
	private UpdatePackage howTosDefaultPackage;

	private UpdatePackage faqUsPackage;
	private UpdatePackage faqChinaPackage;
	private UpdatePackage faqDefaultPackage;

	public CheckUpdateTask(Context context)
	{
		this.context = context;
	}

	/**
	 * Which kinds may download under the current network and settings, as computed by
	 * buildDownloadFlags.
	 */
	private class DownloadFlags
	{
		public boolean showMe = false;
		public boolean howTos = false;
		public boolean faq = false;
	}

	public void setListener(UpdateManagerListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Uses the first slot holding a package with a timestamp, in the order default, US, China; for
	 * example a device locale of fr_FR with no French entry but an en_US one uses the US slot. If
	 * all three are empty, nothing is committed and the installed package stays.
	 */
	private void checkPackageWithFallback(UpdatePackage defaultPackage,
			UpdatePackage usPackage, UpdatePackage chinaPackage,
			UpdatePackage installedPackage, int packageType)
	{

		if (defaultPackage != null && defaultPackage.mTimestamp != null)
		{
			checkPackage(installedPackage, defaultPackage, packageType);
		}
		else if (usPackage != null && usPackage.mTimestamp != null)
		{
			checkPackage(installedPackage, usPackage, packageType);
		}
		else if (chinaPackage != null && chinaPackage.mTimestamp != null)
		{
			checkPackage(installedPackage, chinaPackage, packageType);
		}
	}

	/**
	 * The listener is dereferenced without a null check, so setListener must be called before this
	 * method.
	 */
	public void checkUpdate(boolean manual)
	{
		int count = 0;
		boolean[] downloadSuccess = new boolean[] { false, false, false, false, false };
		String[] urlServers = new String[] { "", "", "", "", "" };
		defaultLocale = Locale.getDefault();
		usLocale = Locale.US;
		chinaLocale = Locale.CHINA;
		howTosUsPackage = null;
		howTosChinaPackage = null;
		howTosDefaultPackage = null;
		showMeUsPackage = null;
		showMeChinaPackage = null;
		showMeDefaultPackage = null;
		faqUsPackage = null;
		faqChinaPackage = null;
		faqDefaultPackage = null;
		listener.onCheckingUpdatesBeginning();
		urlServers[0] = Utils.getSKUServerUrl(context);
		urlServers[1] = Utils.getDeviceServerUrl(context);

		urlServers[2] = context.getString(R.string.server_host) + "TEST_CONTENT";
		if (Utils.isChinaProject())
		{
			urlServers[2] += "_CHINA/";
		}
		else
		{
			urlServers[2] += "/";
		}
		urlServers[3] = Utils.getSKUTestServerUrl(context);
		urlServers[4] = Utils.getDeviceTestServerUrl(context);

		// Device name and test path are logged reversed
		StringBuffer tmp = new StringBuffer(Utils.DEVICE_NAME);
		String deviceNameReverse = tmp.reverse().toString();
		String sConnectHost = "check and download urlServers[0] = "
				+ urlServers[0].replace(Utils.DEVICE_NAME, deviceNameReverse) + " urlServers[1] = "
				+ urlServers[1].replace(Utils.DEVICE_NAME, deviceNameReverse)
				+ " urlServers[2] = "
				+ urlServers[2].replace("TEST_CONTENT", "TNETNOC_TSET") + " urlServers[3] = "
				+ urlServers[3].replace(Utils.DEVICE_NAME, deviceNameReverse)
				+ " urlServers[4] = "
				+ urlServers[4].replace(Utils.DEVICE_NAME, deviceNameReverse);

		SMLog.i(TAG, sConnectHost);

		// Servers are tried in order 0 to 4 and the loop stops at the first that returns HTTP 200;
		// if servers 0 and 1 fail and 2 succeeds, packages come only from server 2's listing. If
		// all five fail, every slot stays null and nothing is committed.
		while (true)
		{
			downloadSuccess[count] = checkAndDownloadPackages(urlServers[count]);
			if (downloadSuccess[count])
			{
				SMLog.i(TAG, "download index=" + count);
				break;
			}
			count++;
			if (count < downloadSuccess.length)
			{
				if (downloadSuccess[count - 1])
				{
					break;
				}
				continue;
			}
			SMLog.i(TAG, "checkAndDownloadPackeges fail...");
			break;
		}
		// Recorded whether or not any server answered.
		UpdateManager.setLastCheckDate(context, System.currentTimeMillis());

		// package types: 1 = how-tos, 2 = ShowMe, 3 = FAQ
		UpdatePackage installedShowMe = UpdateManager.getInstalledPackage(context, UpdateManager.TYPE_SHOWME);
		UpdatePackage installedHowTos = UpdateManager.getInstalledPackage(context, UpdateManager.TYPE_HOWTO);
		UpdatePackage installedFaq = UpdateManager.getInstalledPackage(context, UpdateManager.TYPE_FAQ);

		checkPackageWithFallback(howTosDefaultPackage, howTosUsPackage, howTosChinaPackage,
				installedHowTos, 1);
		checkPackageWithFallback(faqDefaultPackage, faqUsPackage, faqChinaPackage, installedFaq,
				3);
		checkPackageWithFallback(showMeDefaultPackage, showMeUsPackage, showMeChinaPackage,
				installedShowMe, 2);

		// Commits for all three kinds are made before the end callback fires.
		listener.onCheckingUpdatesEnd();

		// Downloads read the committed packages back through UpdateManager rather than the fields,
		// so an update committed in an earlier run can still be queued now.
		downloadRequestedPackages(manual);
	}

	// connection status
	private DownloadFlags buildDownloadFlags()
	{
		DownloadFlags flags = new DownloadFlags();

		boolean bConnection = ConnectivityHelper.isConnectionAvailable(context);
		SMLog.i(TAG, "[canDownload] bConnection: " + bConnection);

		boolean bWifiConnected = ConnectivityHelper.isWifiConnected(context);
		SMLog.i(TAG, "[canDownload] bWifiConnected: " + bWifiConnected);

		boolean bOobeFinished = Utils.isOOBEfinished(context);
		SMLog.i(TAG, "[canDownload] bOobeFinished: " + bOobeFinished);

		boolean bUsingMobileOrWifi = 1 == Utils.getUpdateOptions(context);
		SMLog.i(TAG, "[canDownload] bUsingMobileOrWifi: " + bUsingMobileOrWifi);

		// Before setup finishes, SHOWME and FAQ are always allowed and how-tos only on Wi-Fi.
		// After setup, all three are allowed together or none are.
		if (!bOobeFinished)
		{
			if (true == bWifiConnected)
			{
				flags.howTos = true;
			}
			flags.showMe = true;
			flags.faq = true;
		}
		else
		{
			// Example: option value 0 with Wi-Fi connected allows all three; option 0 on mobile
			// data allows none; option 1 allows all three on any network.
			if (true == bUsingMobileOrWifi || (!bUsingMobileOrWifi && true == bWifiConnected))
			{
				flags.howTos = true;
				flags.showMe = true;
				flags.faq = true;
			}
		}

		SMLog.i(TAG, "[canDownload] howto: " + flags.howTos);
		SMLog.i(TAG, "[canDownload] showme: " + flags.showMe);
		SMLog.i(TAG, "[canDownload] faq: " + flags.faq);

		return flags;
	}

	private void downloadRequestedPackages(boolean manual)
	{
		IDownloadManager manager = DownloadManager.getCurrent(context);

		DownloadFlags flags = buildDownloadFlags();

		boolean bReqShowMeUpdate = UpdateManager.hasShowMeUpdate(context) && flags.showMe;
		// A manual check overrides the network rule for how-tos only; the other two kinds still
		// follow their flags.
		boolean bReqHowTosUpdate = UpdateManager.hasHowTosUpdate(context) && (manual || flags.howTos);
		boolean bReqFaqUpdate = UpdateManager.hasFaqUpdate(context) && flags.faq;
		// Without write-storage permission nothing is queued, even when updates are pending.
		boolean bAllowPermission = (context
				.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
		SMLog.i(TAG, "bReqShowMeUpdate=" + bReqShowMeUpdate + " bReqHowTosUpdate="
				+ bReqHowTosUpdate + " bReqFaqUpdate=" + bReqFaqUpdate + " bAllowPermission="
				+ bAllowPermission);
		if ((bReqShowMeUpdate || bReqHowTosUpdate || bReqFaqUpdate) && bAllowPermission)
		{
			SMLog.i(TAG, "UpdateManager is ongoing!");
			if (bReqShowMeUpdate)
			{
				UpdatePackage updatePackage = UpdateManager.getRemotePackage(context, UpdateManager.TYPE_SHOWME);
				if (updatePackage != null)
				{
					String url = updatePackage.mUri;
					// Skips URLs already queued, so repeated checks do not add the same download
					// twice.
					if (!manager.isUrlInQueue(url))
					{
						manager.add(StorageHelper.getTempUri(), false, false, true, url);
					}
				}
			}
			if (bReqHowTosUpdate)
			{
				UpdatePackage updatePackage = UpdateManager.getRemotePackage(context, UpdateManager.TYPE_HOWTO);
				if (updatePackage != null)
				{
					String url = updatePackage.mUri;
					if (!manager.isUrlInQueue(url))
					{
						manager.add(StorageHelper.getTempUri(), false, true, true, url);
					}
				}
			}
			if (bReqFaqUpdate)
			{
				UpdatePackage updatePackage = UpdateManager.getRemotePackage(context, UpdateManager.TYPE_FAQ);
				if (updatePackage != null)
				{
					String url = updatePackage.mUri;
					if (!manager.isUrlInQueue(url))
					{
						manager.add(StorageHelper.getTempUri(), false, true, true, url);
					}
				}
			}
		}
	}




	/**
	 * Commits the remote package when nothing is installed, when language or country differ
	 * (ignoring case), or when the installed timestamp is strictly earlier; an equal timestamp
	 * leaves it alone. The installed package's locale, country and timestamp must be non-null.
	 */
	private void checkPackage(UpdatePackage installedPackage,
			UpdatePackage currentPackage, int type)
	{
		if (installedPackage != null)
		{
			if (installedPackage.mLocale.equalsIgnoreCase(currentPackage.mLocale)
					&& installedPackage.mCountry.equalsIgnoreCase(currentPackage.mCountry))
			{
				if (installedPackage.mTimestamp.before(currentPackage.mTimestamp))
				{
					SMLog.i(TAG, "[checkPackage] OLD installedPackage, commit " + type);
					UpdateManager.commitRemotePackage(context, currentPackage, type);
				}
				else
				{
					SMLog.i(TAG, "[checkPackage] installedPackage " + type
							+ " is the latest, do nothing");
				}
			}
			else
			{
				SMLog.i(TAG, "[checkPackage] Locale changed, commit " + type);
				UpdateManager.commitRemotePackage(context, currentPackage, type);
			}
		}
		else
		{
			SMLog.i(TAG, "[checkPackage] NO installedPackage, commit " + type);
			UpdateManager.commitRemotePackage(context, currentPackage, type);
		}
	}

	/**
	 * Language is compared ignoring case but country exactly, and an empty country matches any
	 * country. Example: "EN" with "" matches Locale.US, while "en" with "us" does not, because
	 * "us" differs from "US".
	 */
	private boolean matchesLocale(String userLanguage, String userCountry, Locale matchLocale)
	{

		return (userLanguage.equalsIgnoreCase(matchLocale.getLanguage()) && (TextUtils
				.isEmpty(userCountry) || matchLocale.getCountry().equals(userCountry)));
	}

	/**
	 * Fetches only the text listing, not the zip files, and stores matching entries in the slot
	 * fields. Returns true on HTTP 200 even if no line matched; any other code or any exception
	 * returns false.
	 */
	private boolean checkAndDownloadPackages(String urlServer)
	{
		boolean downloadSuccess = false;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try
		{
			URL url = new URL(urlServer + Utils.getRandomPostfixForUri(urlServer));
			conn = (HttpURLConnection) url.openConnection();
			// Each limit is 10 seconds, so a stalled server delays the move to the next one by a
			// bounded time.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			int responseCode = conn.getResponseCode();
			SMLog.i(TAG, "[checkAndDownloadPackeges] getResponseCode = " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				InputStream in = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in));

				String line;
				if (null != reader)
				{
					while ((line = reader.readLine()) != null)
					{
						// Fields are separated by single spaces: the zip name first and, for
						// HOWTOS, the size second.
						String[] tuple = line.split(" ");

						if (tuple.length >= 1)
						{
							String zipName = tuple[0];
							Matcher matcher = zipNamePattern.matcher(zipName);
							if (matcher.find())
							{
								String tsStr = matcher.group(1);

								String typeStr = matcher.group(2);
								String filename = matcher.group(3);

								String language = "";
								String country = "";
								// Example: en_US gives language en and country US; en alone gives
								// an empty country; any parts after the second are ignored.
								String[] parts = filename.split("_");
								if (parts.length > 0)
								{
									language = parts[0];

									if (parts.length > 1)
									{
										country = parts[1];
									}
								}

								UpdatePackage updatePackage = null;

								Date timestamp = null;
								try
								{
									timestamp = dateFormat.parse(tsStr);
								}
								catch (ParseException e)
								{
									continue;
								}

								if (typeStr.equals("HOWTOS"))
								{
									int fileSize;
									try
									{
										// Only HOWTOS entries read a size.
										fileSize = Integer.parseInt(tuple[1]);
									}
									catch (NumberFormatException | ArrayIndexOutOfBoundsException numberFormatException)
									{
										// A size that is missing or not a number is stored as 0.
										fileSize = 0;
									}
									updatePackage = UpdatePackage.createUpdatePackage(language,
											country, urlServer + zipName, timestamp, fileSize);

									// Each entry goes to at most one slot, checked default, then
									// US, then China; when the device default is en_US, US entries
									// fill the default slot and the US slot stays null.
									if (matchesLocale(language, country, defaultLocale))
									{
										// The held entry is replaced when compare reports it as
										// lower than the new one, so the slot keeps the
										// highest-ranked entry seen across the listing.
										if (howTosDefaultPackage == null
												|| howTosDefaultPackage.compare(updatePackage) < 0)
										{
											howTosDefaultPackage = updatePackage;
										}
									}
									else if (matchesLocale(language, country, usLocale))
									{
										if (howTosUsPackage == null
												|| howTosUsPackage.compare(updatePackage) < 0)
										{
											howTosUsPackage = updatePackage;
										}
									}
									else if (matchesLocale(language, country, chinaLocale))
									{
										if (howTosChinaPackage == null
												|| howTosChinaPackage.compare(updatePackage) < 0)
										{
											howTosChinaPackage = updatePackage;
										}
									}
								}
								else if (typeStr.equals("SHOWME"))
								{
									// SHOWME and FAQ entries are always created with size 0.
									updatePackage = UpdatePackage.createUpdatePackage(language,
											country, urlServer + zipName, timestamp, 0);

									if (matchesLocale(language, country, defaultLocale))
									{
										if (showMeDefaultPackage == null
												|| showMeDefaultPackage.compare(updatePackage) < 0)
										{
											showMeDefaultPackage = updatePackage;
										}
									}
									else if (matchesLocale(language, country, usLocale))
									{
										if (showMeUsPackage == null
												|| showMeUsPackage.compare(updatePackage) < 0)
										{
											showMeUsPackage = updatePackage;
										}
									}
									else if (matchesLocale(language, country, chinaLocale))
									{
										if (showMeChinaPackage == null
												|| showMeChinaPackage.compare(updatePackage) < 0)
										{
											showMeChinaPackage = updatePackage;
										}
									}
								}
								else if (typeStr.equals("FAQ"))
								{
									updatePackage = UpdatePackage.createUpdatePackage(language,
											country, urlServer + zipName, timestamp, 0);

									if (matchesLocale(language, country, defaultLocale))
									{
										if (faqDefaultPackage == null
												|| faqDefaultPackage.compare(updatePackage) < 0)
										{
											faqDefaultPackage = updatePackage;
										}
									}
									else if (matchesLocale(language, country, usLocale))
									{
										if (faqUsPackage == null
												|| faqUsPackage.compare(updatePackage) < 0)
										{
											faqUsPackage = updatePackage;
										}
									}
									else if (matchesLocale(language, country, chinaLocale))
									{
										if (faqChinaPackage == null
												|| faqChinaPackage.compare(updatePackage) < 0)
										{
											faqChinaPackage = updatePackage;
										}
									}
								}
							}
						}
					}
				}
				// Set after the whole listing is read, regardless of how many lines matched.
				downloadSuccess = true;
			}
		}
		catch (IOException exception)
		{
			// Errors are only logged; returning false makes checkUpdate try the next server.
			SMLog.w("ShowMe", "IOException in CheckUpdateTask.checkUpdate() " + exception);
		}
		catch (Exception exception)
		{
			SMLog.w("ShowMe", "Exception in CheckUpdateTask.checkUpdate() " + exception);
		}
		finally
		{
			// Runs on every path; the reader is closed before the connection is dropped, and a
			// failure to close is printed without affecting the result.
			if (null != reader)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (null != conn)
			{
				conn.disconnect();
			}
		}
		return downloadSuccess;
	}
}
