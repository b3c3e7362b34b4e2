/*
 * Reads device customization values (integers, strings and booleans) through one static
 * customization manager, addressed by a group name such as "System" or "HTCHelp" and a key. The
 * public checks compare a value with the constants in the nested SkuID, Region and Chipset
 * classes. The SKU id, region id, China-sense flag and chipset result are read once and cached in
 * static fields that use -1 to mean "not yet read". The other getters read on every call. Each
 * read returns the caller's default, and logs it, when the manager gives no reader.
 */
package com.htc.guide.util;

import android.util.Log;

import com.htc.guide.debug;
import com.htc.lib0.customization.HtcWrapCustomizationManager;
import com.htc.lib0.customization.HtcWrapCustomizationReader;

public class ACCCustomizationUtil {

	/**
	 * One manager instance serves every read for the life of the class.
	 */
	private static HtcWrapCustomizationManager manager = new HtcWrapCustomizationManager();

	private static String WIDGET_PREFERENCES_NAME = "Android_Telephony";
	/**
	 * The cache fields start at -1. If a stored value is itself -1, the cache never fills and
	 * every call reads again. mChinaSense and mMTKDevice hold 1 or 0 once read.
	 */
	private static int mSkuId = -1;
	private static int mRegionId = -1;
	private static int mChinaSense = -1;
	private static int mMTKDevice = -1;
	/**
	 * Numeric SKU ids compared with the integer stored under KEY in the "System" group. The
	 * numbering skips 20 and jumps from 98 to 113, so the values are not contiguous.
	 */
	public static class SkuID {
		public static final String KEY = "sku_id";
		public static final int HTC_GENERIC = 0;
		public static final int GLOBALIVE_WWE = 1;
		public static final int HTC_ISR = 2;
		public static final int HTC_WWE_FOR_US_BRIGHTPOINT = 3;
		public static final int HTC_WWE_MMR = 4;
		public static final int BELL_MOBILITY_WWE = 5;
		public static final int BRIGHTSTARUS_WWE = 6;
		public static final int CINGULAR_USA = 7;
		public static final int CRICKET_US = 8;
		public static final int ROGERS_WWE = 9;
		public static final int SPRINT_WWE = 10;
		public static final int TMOUS = 11;
		public static final int UTSTARCOM_WWE_GENERIC = 12;
		public static final int VERIZON_WWE = 13;
		public static final int BRIGHTSTAR_AMX_SPA = 14;
		public static final int BRIGHTSTAR_SPA = 15;
		public static final int BRIGHTSTAR_TELCEL_SPA = 16;
		public static final int BRIGHTSTAR_TELEFONICA = 17;
		public static final int HTC_LA_AMX_SPA = 18;
		public static final int HTC_LA_ENTEL_SPA = 19;
		public static final int HTC_LA_ESN_TELCEL = 21;
		public static final int HTC_LA_IUSACELL_MX_SPA = 22;
		public static final int HTC_LA_SPA = 23;
		public static final int HTC_LA_TELEFONICA_SPA = 24;
		public static final int HTCCN_CHS = 25;
		public static final int HTCCN_CHS_CMCC = 26;
		public static final int HTCCN_CHS_CT = 27;
		public static final int HTCCN_CHS_CT_LAB = 28;
		public static final int HTCCN_CHS_CU = 29;
		public static final int HTCCN_CHS_LAB = 30;
		public static final int KDDI_JP = 31;
		public static final int HTC_ASIA_AUS = 32;
		public static final int HTC_ASIA_INDIA = 33;
		public static final int HTC_ASIA_SEA_WWE = 34;
		public static final int HTC_ASIA_WWE = 35;
		public static final int OPTUS_AU = 36;
		public static final int TELSTRA_WWE = 37;
		public static final int TELUS_WWE = 38;
		public static final int BOUYGUES_FR = 39;
		public static final int H3G_AT = 40;
		public static final int H3G_UK = 41;
		public static final int HTC_EUROPE = 42;
		public static final int HTC_RUS = 43;
		public static final int O2_DE = 44;
		public static final int O2_UK = 45;
		public static final int ORANGE_CH_GENERIC = 46;
		public static final int ORANGE_ES = 47;
		public static final int ORANGE_FR = 48;
		public static final int ORANGE_PL = 49;
		public static final int ORANGE_UK = 50;
		public static final int TELECOM_NZ_WWE = 51;
		public static final int TIM_IT_TELECOM_ITALIAN = 52;
		public static final int TMO_AT = 53;
		public static final int TMO_AT_TELERING = 54;
		public static final int TMO_CZ = 55;
		public static final int TMO_DE = 56;
		public static final int TMO_NL = 57;
		public static final int TMO_PL = 58;
		public static final int TMO_UK = 59;
		public static final int VODA_HUTCH_AU = 60;
		public static final int VODAFONE_AT = 61;
		public static final int VODAFONE_CH_GER = 62;
		public static final int VODAFONE_FRA_FR = 63;
		public static final int VODAFONE_GER_DE = 64;
		public static final int VODAFONE_NL = 65;
		public static final int VODAFONE_PTG = 66;
		public static final int VODAFONE_SPA_ES = 67;
		public static final int VODAFONE_UK = 68;
		public static final int HTC_ARABIC = 69;
		public static final int HTC_ASIA_HK_CHT = 70;
		public static final int CHUNGHWA_TELECOM = 71;
		public static final int FET_TW = 72;
		public static final int HTC_ASIA_TW = 73;
		public static final int TWM_TW = 74;
		public static final int APTG_TW = 75;
		public static final int H3G_ITA = 76;
		public static final int H3G_SWE = 77;
		public static final int HTC_WWE_MMR_UT = 78;
		public static final int KDDI_ODM_JP = 79;
		public static final int KT_KR = 80;
		public static final int METROPCS_US = 81;
		public static final int OPENMOBILE_US = 82;
		public static final int ORANGE_ES_CAT_CATALONIAN = 83;
		public static final int ORANGE_FR_B2B_TLS = 84;
		public static final int SPRINT_WWE_BOOST = 85;
		public static final int TMO_GR = 86;
		public static final int US_CELLULAR_WWE = 87;
		public static final int VIRGIN_MOBILE = 88;
		public static final int VODAFONE_AU = 89;
		public static final int VODAFONE_GR = 90;
		public static final int VODAFONE_ITA_IT = 91;
		public static final int VODAFONE_UK_NFC = 92;
		public static final int VODAFONE_ZA_WWE_VODACOM = 93;
		public static final int CELLSOUTH_WWE = 94;
		public static final int ENTERPRISE_CHT_TW = 95;
		public static final int TSMC_TW = 96;
		public static final int TELEFONICA = 97;
		public static final int SPRINT_WWE_VM = 98;
		public static final int LRA_US = 113;
	}
	
	/**
	 * Region ids compared with the integer stored under KEY in the "System" group by getRegionId.
	 */
	public static class Region {
		public static final String KEY = "region";
		public static final int GLOBAL = 0;
		public static final int NORTH_AMERICA = 1;
		public static final int SOUTH_AMERICA = 2;
		public static final int CHINA = 3;
		public static final int JAPAN = 4;
		public static final int ASIA = 5;
		public static final int EUROPE = 6;
		public static final int ARABIC = 7;
		public static final int HK = 8;
		public static final int TW = 9;
		public static final int MMR = 10;
		public static final int PACIFIC = 11;
		public static final int MIDLE_EAST = 12;
		public static final int AFRICA = 13;
		public static final int AUSTRALIA = 14;
	}
	
	/**
	 * Chipset ids compared with the integer stored under KEY. No entry uses 0.
	 */
	public static class Chipset {
		public static final String KEY = "chipset";
		public static final int QUALCOMM = 1;
		public static final int NVIDA = 2;
		public static final int ST_EIRCSSON = 3;
		public static final int VIA = 4;
		public static final int SPREADTRUM = 5;
		public static final int BROADCOM = 6;
		public static final int MTK = 7;
	}
	
	public static boolean isATTSku() {
		boolean result = (SkuID.CINGULAR_USA == getSkuId());
		return result;
	}

	public static boolean isCTSku() {
		int skuId = getSkuId();
		// Accepts either of two SKU ids, HTCCN_CHS_CT (27) or HTCCN_CHS_CT_LAB (28), with a single
		// cached read.
		boolean result = (SkuID.HTCCN_CHS_CT == skuId || SkuID.HTCCN_CHS_CT_LAB == skuId);
		return result;
	}
	
	public static boolean isVerizonSku() {
		boolean result = (SkuID.VERIZON_WWE== getSkuId());
		return result;
	}

	public static boolean isLRASku() {
		boolean result = (SkuID.LRA_US== getSkuId());
		return result;
	}

	public static boolean isAPTGSku() {
		boolean result = (SkuID.APTG_TW== getSkuId());
		return result;
	}

	/**
	 * Reads "sku_id" from the "System" group on first use, defaulting to 0 (HTC_GENERIC). With
	 * that default, every isXxxSku check is false when no reader is available.
	 */
	private static int getSkuId() {
		if (mSkuId == -1) {
			mSkuId = readInteger("System", SkuID.KEY, 0);
		}

		return mSkuId;
	}

	public static boolean isChinaRegion() {
		boolean result = (Region.CHINA == getRegionId());

		return result;
	}

	public static boolean isHKRegion() {
		boolean result = (Region.HK == getRegionId());

		return result;
	}

	public static boolean isTWRegion() {
		boolean result = (Region.TW == getRegionId());

		return result;
	}

	private static int getRegionId() {
		if (mRegionId == -1) {
			mRegionId = readInteger("System", Region.KEY, 0);
		}

		// Logs on every call, not only on the first read.
		debug.d("ACCCustomizationUtil", "getRegion()> mRegionId: " + mRegionId);
		return mRegionId;
	}

	public static int getBuildAccountFlag() {
		// Not cached, and reads the "Android_Telephony" group, which is the same string as
		// WIDGET_PREFERENCES_NAME.
		return readInteger("Android_Telephony", "build_account_main_flag", 0);
	}
	
	public static int getRadioType(){
		return readInteger("System","radio_type",0);
	}
	
	/**
	 * Parses the "sense_version" string as a float, so "6.0" gives 6.0f. When parseFloat throws,
	 * including on a null string, the exception is logged and 0 is returned. The finally block
	 * logs the result on both paths.
	 */
	public static float getSenseVersion(){
		String version = readString("System", "sense_version", "");
		float mSenseVersion = 0;
		try {
			mSenseVersion = Float.parseFloat(version);
		}catch(Exception e) {
			Log.d("ACCCustomizationUtil", "check sense error, version:" + version);
		}finally {
			debug.d("ACCCustomizationUtil", "Sense version:" + mSenseVersion);
		}
		return mSenseVersion;
	}

	public static String getExtraSenseVersion() {
		return readString("System", "extra_sense_version", "");
	}
	
	public static boolean isChinaSense() {
		if (mChinaSense == -1) {
			// The boolean is stored as 1 or 0 in an int field so that -1 can still mean "not yet
			// read".
			mChinaSense = readBoolean("System", "support_china_sense_feature", false)?1:0;
			debug.d("ACCCustomizationUtil", "isChinaSense(), mChinaSense" + mChinaSense);
		}
		return mChinaSense == 1 ? true : false;
	}
	
	public static boolean isMTKDevice() {
		if (mMTKDevice == -1) {
			// The default of 1 (QUALCOMM) means a missing chipset value or missing reader counts
			// as not MTK, and that result is cached too.
			mMTKDevice = (readInteger("System", Chipset.KEY, 1) == Chipset.MTK) ? 1 : 0;
			debug.d("ACCCustomizationUtil", "isMTKDevice(), mIsMTKDevice" + mMTKDevice);
		}
		return mMTKDevice == 1 ? true : false;
	}
	
	public static boolean hasMobileNetworkModebyHelpACC() {
		// The HelpACC getters read the "HTCHelp" group on every call without caching. Each has its
		// own default: true here, false for the UIM and VZW flags, and 1 for the software update
		// type.
		boolean result = readBoolean("HTCHelp", "HTCHelp_has_MobileNetworkMode", true);
		return result;
	}
	
	public static boolean isShowUIMbyHelpACC() {
		boolean result = readBoolean("HTCHelp", "HTCHelp_isShowUIM", false);
		return result;
	}
	
	public static int getSoftwareUpdateTypebyHelpACC() {
		return readInteger("HTCHelp", "HTCHelp_getSoftwareUpdateType", 1);
	}
	
	public static boolean isVZWSkubyHelpACC() {
		boolean result = readBoolean("HTCHelp", "HTCHelp_is_vzw_sku", false);
		return result;
	}
	
	/**
	 * The reader is fetched again for every read, with the fixed arguments 1 and false. When it is
	 * null, the default is returned unchanged, so callers cannot tell a missing reader from a
	 * stored value equal to the default.
	 */
	private static String readString(String buildAccount, String customizationKey,String defaultStrVal) {
	    HtcWrapCustomizationReader reader = manager.getCustomizationReader(buildAccount, 1, false);
		String result = defaultStrVal;
		if (reader != null) {
		    result = reader.readString(customizationKey, defaultStrVal);
		} else {
			Log.d("ACCCustomizationUtil", "readString error! appName:" + buildAccount + ", key:" + customizationKey
			        + ", defaultValue:" + defaultStrVal);
		}
		return result;
	}

	private static int readInteger(String buildAccount, String customizationKey,int defaultIntVal) {
	    // Same pattern as readString: a fresh reader per call, with the default kept and logged
	    // when none is returned.
	    HtcWrapCustomizationReader reader = manager.getCustomizationReader(buildAccount, 1, false);
		int result = defaultIntVal;
		if (reader != null) {
		    result = reader.readInteger(customizationKey, defaultIntVal);
		} else {
			Log.d("ACCCustomizationUtil", "readInteger error! appName:" + buildAccount + ", key:" + customizationKey
			        + ", defaultValue:" + defaultIntVal);
		}

		return result;
	}

	private static boolean readBoolean(String buildAccount, String customizationKey,boolean defaultBooleanVal) {
	    // Same pattern for booleans. Callers such as isChinaSense cache the result, so a missing
	    // reader on first use fixes the default for the life of the process.
	    HtcWrapCustomizationReader reader = manager.getCustomizationReader(buildAccount, 1, false);
		boolean result = defaultBooleanVal;
		if (reader != null) {
		    result = reader.readBoolean(customizationKey, defaultBooleanVal);
		} else {
			Log.d("ACCCustomizationUtil", "readBoolean error! appName:" + buildAccount + ", key:"
			        + customizationKey + ", defaultValue:" + defaultBooleanVal);
		}

		return result;
	}
}
