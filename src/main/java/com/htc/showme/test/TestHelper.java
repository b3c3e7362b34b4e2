/*
 * Finds test packages in Constants.TEST_PATH and hands them to DeploymentService. hasContent looks
 * for names containing "SHOWME_" and picks one whose base name ends with a locale code, storing it
 * in showmeZipName. deploy then sends that file plus howto.zip, so hasContent must run first or
 * deploy uses showme.zip. When no name matches, hasContent only checks whether either default zip
 * exists. hasServerHost and getServerHost share the server.host path.
 */
package com.htc.showme.test;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.htc.showme.Constants;
import com.htc.showme.update.DeploymentService;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class TestHelper {
	private static final String TAG = TestHelper.class.getSimpleName();

	public static boolean hasContent() {
		File testDir = new File(Constants.TEST_PATH);
		if (testDir.exists() && testDir.isDirectory()) {
			// The regex must match the whole name, so any name containing "SHOWME_" passes; list
			// returns null when the folder can't be read, which ends in false.
			matchedNames = listMatching(testDir, ".*(SHOWME)_.*");
			if (matchedNames != null) {
				if (matchedNames.length > 0) {
					boolean found = false;
					Locale usLocale = Locale.US;
					// Tried in order: default locale, its language, then en_US and en, all
					// uppercased; on a de_DE device "DE_DE" is tried before "DE", "EN_US" and
					// "EN".
					String[] locales = {Locale.getDefault().toString().toUpperCase(), Locale.getDefault().getLanguage().toUpperCase(),
								usLocale.toString().toUpperCase(), usLocale.getLanguage().toUpperCase()};

					SMLog.i(TAG, "locale " + locales[0]);			
					for (String lc : locales) {
						for (String s : matchedNames) {
							// Base name is the text before the first dot, so "A_SHOWME_EN_US.zip"
							// gives "A_SHOWME_EN_US", which ends with both "EN_US" and "EN".
							String des = s.split("\\.")[0];
							if (des.endsWith(lc)) {
								found = true;
								// Static, so it keeps its last value if a later call finds
								// nothing.
								showmeZipName = s;
								break;
							}
						}

						if (found)
							break;
					}

					return found;

				} else {
					// Reached only when the folder lists no "SHOWME_" names; either default zip is
					// enough.
					File howtosZip = new File(Constants.TEST_PATH + HOWTOS_ZIP_NAME);
					File showmeZip = new File(Constants.TEST_PATH + SHOWME_ZIP_NAME);
					return showmeZip.exists() || howtosZip.exists();
				}
			}
		}

		return false;
	}
	
	private static final String SHOWME_ZIP_NAME = "showme.zip";
	private static final String HOWTOS_ZIP_NAME = "howto.zip";
	private static final String serverHostPath = Constants.TEST_PATH + "server.host";
	private static String showmeZipName = SHOWME_ZIP_NAME;
	private static String[] matchedNames;
	private static String[] listMatching(File folder, String pattern) {
		return folder.list(new RegexFilenameFilter(pattern));
	}
	public static boolean hasServerHost() {
		File testDir = new File(Constants.TEST_PATH);
		if (testDir.exists() && testDir.isDirectory()) {
			File f = new File(serverHostPath);
			return f.exists();
		}
		
		return false;
	}
	public static void deploy(Context context){
		// Type 0 goes with the showme package and type 1 with the howto package.
		startDeployment(context, Constants.TEST_PATH + showmeZipName, 0);
		startDeployment(context, Constants.TEST_PATH + HOWTOS_ZIP_NAME, 1);
	}

	private static void startDeployment(Context context, String filePath, int type) {
				
		Intent i = Utils.buildDeployIntent(filePath, type);
		// From API 26 the work is queued with a job id taken from the service class name's hash,
		// so both deploy calls share one id; older releases start the service directly.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
			DeploymentService.enqueueWork(context, 
					DeploymentService.class, 
					DeploymentService.class.getName().hashCode(), 
					i);
		} else {
			context.startService(i);
		}
	}
	
	/**
	 * Returns the first line of server.host, or null when the file is missing, empty or
	 * unreadable; the reader is closed in finally on every path.
	 */
	public static String getServerHost() {
		BufferedReader br = null;
		String line = null;
		
		try {
			br = new BufferedReader(new FileReader(serverHostPath));			 	
			line = br.readLine();			 	

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null){
				try {
					br.close();							
				} catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		
		return line;			
	}
}
