/*
 * Reads and writes mobile data, data roaming, roaming sound, data path and string customization
 * settings, and caches the results for UI helpers. Each static get/set method first tries a
 * content provider or an internal telephony copy of this class, then falls back to reflective
 * platform telephony or Settings calls when that fails. isInTelephonyPackage picks the route:
 * outside that package, setValue and getValueAsGivenClass forward by reflection to the internal
 * class, converting the nested value types through toArray and their Object constructors; inside
 * it, they query or write the provider with retries. NonWidgetHelper and WidgetHelper turn
 * requests into NOTIFY_INTENT intents for a worker, where processRequest performs the get or set,
 * storeEntry updates the cache shared under WorkerState.lock, and dispatchUpdate hands copies of
 * changed entries to a ThreadCallback. Settings are encoded as text in which each Boolean is one
 * of '1', '0' or '-'.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Provide APIs for application to access Mobile Network information
 */
public class MobileNetwork {
	/**
	 * Appended to every error text by buildErrorMessage and to log prefixes by appendLogTag and
	 * NonWidgetHelper.buildLogPrefix, so logs and exceptions show which build of this class
	 * produced them.
	 */
	public static final String VERSION = "2016012701";

	/**
	 * Permission a sender must hold for its NOTIFY_INTENT broadcast to reach the receiver that
	 * NonWidgetHelper registers.
	 */
	public static final String INTENT_PERMISSION = "com.htc.permission.APP_PLATFORM";
	/**
	 * Action of every request intent built by the build*Intent methods and of the broadcasts the
	 * NonWidgetHelper receiver listens for.
	 */
	public static final String NOTIFY_INTENT = "com.htc.intent.action.MOBILEDATA_MODE";

	// delays between retries of provider access
	private static final long[] SET_RETRY_INTERVALS = { 700L, 500L, 400L };
	/**
	 * The array lengths set the retry counts: the provider loops make at most length + 1 attempts,
	 * and setValue without a privilege allows only one retry.
	 */
	private static final long[] GET_RETRY_INTERVALS = { 700L, 500L, 400L };

	/**
	 * Identifies which SIM slot and phone type a value belongs to; either field may be null, and
	 * both null counts as empty. In parcels and intents it travels as the text made by format and
	 * read back by parse.
	 */
	public static class Selection implements Parcelable {
		public static final Creator<Selection> CREATOR = new SelectionCreator();

		public Long slot;
		public Integer phoneType;

		public Selection() {
		}

		/**
		 * Copies another Selection, reads the format text from a Parcel, takes an Object[] in
		 * field order {slot, phoneType} as made by toArray, or finally reads fields named slot and
		 * phoneType by reflection from any other object, which is how values returned by the
		 * internal telephony class get wrapped. A null raw leaves both fields null; input matching
		 * no branch throws IllegalArgumentException.
		 */
		public Selection(Object raw) {
			if (raw != null) {
				boolean matched = false;

				if (!matched) {
					if (raw instanceof Selection) {
						matched = true;
						slot = ((Selection) raw).slot;
						phoneType = ((Selection) raw).phoneType;
					} else if (raw instanceof Parcel) {
						matched = true;
						parse(((Parcel) raw).readString(), this);
					}
				}

				if (!matched) {
					// match to field order ({slot, phoneType})
					if (raw instanceof Object[]) {
						// A wrongly typed entry clears matched, so the reflective branch runs
						// next; an array has no declared fields, so that ends in the
						// IllegalArgumentException, while a field set earlier stays set. Entries
						// past the second are ignored.
						matched = true;
						int i = 0;
						Object[] objects = (Object[]) raw;
						if (objects.length > 0) {
							if (objects[0] == null) {
							} else if (objects[0] instanceof Long) {
								slot = (Long) objects[0];
							} else {
								matched = false;
							}
							i++;
						}

						if (matched && objects.length > i) {
							if (objects[i] == null) {
							} else if (objects[i] instanceof Integer) {
								phoneType = (Integer) objects[i];
							} else {
								matched = false;
							}
							i++;
						}
					}
				}

				if (!matched) {
					// matched if any field could be read
					try {
						// A field that exists but holds another type makes the cast throw, which
						// is swallowed like a missing field; matched turns true as soon as either
						// read succeeds.
						slot = (Long) getFieldValue(raw, "slot");
						matched = true;
					} catch (Throwable t) {
					}
					try {
						phoneType = (Integer) getFieldValue(raw, "phoneType");
						matched = true;
					} catch (Throwable t) {
					}
				}

				if (!matched) {
					throw new IllegalArgumentException(raw.toString());
				}
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes only the format string, so a null field comes back null after parse.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			if (dest != null) {
				dest.writeString(Selection.format(this));
			}
		}

		/**
		 * Both fields null; equalSelections and the provider query both treat such a selection
		 * like no selection at all.
		 */
		private boolean isEmpty() {
			return slot == null && phoneType == null;
		}

		/**
		 * Builds "slot,phoneType" with missing parts left out: slot 1 and phoneType 2 give "1,2",
		 * phoneType 2 alone gives ",2", slot 1 alone gives "1", and an empty selection gives "".
		 */
		private static String format(Selection info) {
			String text = null;
			if (info != null) {
				StringBuilder builder = new StringBuilder();

				if (info.slot != null) {
					builder.append(info.slot);
				}

				if (info.phoneType != null) {
					builder.append(",").append(info.phoneType);
				}

				text = builder.toString();
			}

			return text;
		}

		/**
		 * Parses each comma-separated part separately and swallows failures, so an empty or
		 * missing part leaves that field unchanged: ",2" sets only phoneType 2, and "1" sets only
		 * slot 1 because list[1] does not exist. A null text returns info as passed, which may
		 * itself be null.
		 */
		private static Selection parse(String text, Selection info) {
			if (text != null) {
				if (info == null) {
					info = new Selection();
				}

				String[] list = text.split(",");
				try {
					info.slot = Long.valueOf(list[0]);
				} catch (Throwable t) {
				}
				try {
					info.phoneType = Integer.valueOf(list[1]);
				} catch (Throwable t) {
				}
			}

			return info;
		}

		/**
		 * Null and empty are treated alike: an empty or null left matches only an empty or null
		 * right. Otherwise slot and phoneType must both match, with null equal only to null, so
		 * slot 1 with no phone type differs from slot 1 with phone type 2.
		 */
		private static boolean equalSelections(Selection left, Selection right) {
			boolean result = false;

			if (left != null && !left.isEmpty()) {
				if (right != null) {
					result = true;
					if (result) {
						result = equalLongs(left.slot, right.slot);
					}
					if (result) {
						if (left.phoneType == null) {
							result = (right.phoneType == null);
						} else if (right.phoneType != null) {
							result = left.phoneType.equals(right.phoneType);
						} else {
							result = false;
						}
					}
				}
			} else if (right == null || right.isEmpty()) {
				result = true;
			}

			return result;
		}

		/**
		 * Field-order array accepted by the Object[] branch of the constructor; toPlainValue
		 * passes it on so the internal class's Selection can be rebuilt from it.
		 */
		private Object toArray() {
			return new Object[] { slot, phoneType };
		}
	}

	/**
	 * Tri-state flag for one option together with its UI state; each field is null when unknown.
	 * It is stored and parcelled as three characters from booleanToChar, in the order value,
	 * grayOut, hide.
	 */
	public static class Setting implements Parcelable {
		public static final Creator<Setting> CREATOR = new SettingCreator();

		public Boolean value;
		public Boolean grayOut;
		public Boolean hide;

		public Setting() {
		}

		/**
		 * Accepts the same kinds of input as Selection's constructor; an empty parcel string
		 * leaves every field null.
		 */
		public Setting(Object raw) {
			if (raw != null) {
				boolean matched = false;

				if (!matched) {
					if (raw instanceof Setting) {
						matched = true;
						value = ((Setting) raw).value;
						grayOut = ((Setting) raw).grayOut;
						hide = ((Setting) raw).hide;
					} else if (raw instanceof Parcel) {
						matched = true;
						String text = ((Parcel) raw).readString();
						if (!TextUtils.isEmpty(text)) {
							readFrom(new CharArrayReader(text.toCharArray()), this);
						}
					}
				}

				if (!matched) {
					// match to field order ({value, grayOut, hide})
					if (raw instanceof Object[]) {
						matched = true;
						int i = 0;
						Object[] objects = (Object[]) raw;
						if (objects.length > 0) {
							if (objects[0] == null) {
							} else if (objects[0] instanceof Boolean) {
								value = (Boolean) objects[0];
							} else {
								matched = false;
							}
							i++;
						}

						if (matched && objects.length > i) {
							if (objects[i] == null) {
							} else if (objects[i] instanceof Boolean) {
								grayOut = (Boolean) objects[i];
							} else {
								matched = false;
							}
							i++;
						}

						if (matched && objects.length > i) {
							if (objects[i] == null) {
							} else if (objects[i] instanceof Boolean) {
								hide = (Boolean) objects[i];
							} else {
								matched = false;
							}
							i++;
						}
					}
				}

				if (!matched) {
					// matched if any field could be read
					try {
						value = (Boolean) getFieldValue(raw, "value");
						matched = true;
					} catch (Throwable t) {
					}
					try {
						grayOut = (Boolean) getFieldValue(raw, "grayOut");
						matched = true;
					} catch (Throwable t) {
					}
					try {
						hide = (Boolean) getFieldValue(raw, "hide");
						matched = true;
					} catch (Throwable t) {
					}
				}

				if (!matched) {
					throw new IllegalArgumentException(raw.toString());
				}
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Parcels the three-character form, so value true with the other fields null is written as
		 * "1--".
		 */
		public void writeToParcel(Parcel dest, int flags) {
			if (dest != null) {
				CharArrayWriter writer = new CharArrayWriter();
				writeTo(writer, this);
				dest.writeString(writer.toString());
			}
		}

		/**
		 * Writes '_' for a null setting and three characters otherwise, which lets
		 * DataRoamingSetting concatenate several settings and lets readFrom tell an absent setting
		 * from one whose fields are all null ("---").
		 */
		private static void writeTo(CharArrayWriter writer, Setting setting) {
			if (setting == null) {
				writer.append('_');
			} else {
				writer.append(booleanToChar(setting.value));
				writer.append(booleanToChar(setting.grayOut));
				writer.append(booleanToChar(setting.hide));
			}
		}

		/**
		 * Consumes one character for an absent setting ('_' or end of input) and then returns the
		 * setting argument unchanged; otherwise it reads up to three characters. Example: "0-1"
		 * gives value false, grayOut null, hide true. Read errors are swallowed, leaving what was
		 * already set.
		 */
		private static Setting readFrom(CharArrayReader reader, Setting setting) {
			if (reader != null) {
				try {
					int first = (reader.ready() ? reader.read() : '_');
					if (first != '_') {
						if (setting == null) {
							setting = new Setting();
						}
						setting.value = charToBoolean(first);

						if (reader.ready()) {
							setting.grayOut = charToBoolean(reader.read());
						}

						if (reader.ready()) {
							setting.hide = charToBoolean(reader.read());
						}
					}
				} catch (Throwable t) {
				}
			}

			return setting;
		}

		/**
		 * Field-order array for the Object[] constructor branch, used when passing this value to
		 * the internal class.
		 */
		private Object toArray() {
			return new Object[] { value, grayOut, hide };
		}

		/**
		 * Used for toggling: returns a copy with value flipped only when value is known and the
		 * option is neither grayed out nor hidden, and null in every other case. {true, null,
		 * null} becomes {false, null, null}, while {true, true, null} gives null, so a caller has
		 * nothing to write.
		 */
		private static Setting negate(Setting setting) {
			Setting result = null;

			if (setting != null && setting.value != null && (setting.grayOut == null || !setting.grayOut) && (setting.hide == null || !setting.hide)) {
				result = new Setting(setting);
				result.value = !result.value;
			}

			return result;
		}

		/**
		 * Compares field by field, with a null field equal only to a null field and two null
		 * settings equal; storeEntry treats a false result as a changed cache value.
		 */
		private static boolean equalSettings(Setting left, Setting right) {
			boolean result = true;

			if (left != null && right != null) {
				result = true;
				if (result) {
					if (left.value != null && right.value != null) {
						result = (left.value == right.value);
					} else if (left.value != null || right.value != null) {
						result = false;
					}
				}
				if (result) {
					if (left.grayOut != null && right.grayOut != null) {
						result = (left.grayOut == right.grayOut);
					} else if (left.grayOut != null || right.grayOut != null) {
						result = false;
					}
				}
				if (result) {
					if (left.hide != null && right.hide != null) {
						result = (left.hide == right.hide);
					} else if (left.hide != null || right.hide != null) {
						result = false;
					}
				}
			} else if (left != null || right != null) {
				result = false;
			}

			return result;
		}
	}

	/**
	 * Groups the general, national and area roaming settings; setDataRoaming sends them to the
	 * provider as a three-element Setting array in that order, and getDataRoaming rebuilds them
	 * from the rows in the same order.
	 */
	public static class DataRoamingSetting implements Parcelable {
		public static final Creator<DataRoamingSetting> CREATOR = new DataRoamingSettingCreator();

		public Setting generic;
		public Setting national;
		public Setting area;

		public DataRoamingSetting() {
		}

		/**
		 * Deep-copies the three settings from another instance; array and reflective inputs go
		 * through Setting's own constructor, and an element it rejects clears matched for the
		 * array branch.
		 */
		public DataRoamingSetting(Object raw) {
			if (raw != null) {
				boolean matched = false;

				if (!matched) {
					if (raw instanceof DataRoamingSetting) {
						matched = true;
						if (((DataRoamingSetting) raw).generic != null) {
							generic = new Setting(((DataRoamingSetting) raw).generic);
						}
						if (((DataRoamingSetting) raw).national != null) {
							national = new Setting(((DataRoamingSetting) raw).national);
						}
						if (((DataRoamingSetting) raw).area != null) {
							area = new Setting(((DataRoamingSetting) raw).area);
						}
					} else if (raw instanceof Parcel) {
						matched = true;
						String text = ((Parcel) raw).readString();
						if (!TextUtils.isEmpty(text)) {
							readFrom(new CharArrayReader(text.toCharArray()), this);
						}
					}
				}

				if (!matched) {
					// match to field order ({generic, national, area})
					if (raw instanceof Object[]) {
						matched = true;
						int i = 0;
						Object[] objects = (Object[]) raw;
						if (objects.length > 0) {
							if (objects[0] == null) {
							} else {
								try {
									generic = new Setting(objects[0]);
								} catch (Throwable t) {
									matched = false;
								}
							}
							i++;
						}

						if (matched && objects.length > i) {
							if (objects[i] == null) {
							} else {
								try {
									national = new Setting(objects[i]);
								} catch (Throwable t) {
									matched = false;
								}
							}
							i++;
						}

						if (matched && objects.length > i) {
							if (objects[i] == null) {
							} else {
								try {
									area = new Setting(objects[i]);
								} catch (Throwable t) {
									matched = false;
								}
							}
							i++;
						}
					}
				}

				if (!matched) {
					// matched if any field could be read
					try {
						Object value = getFieldValue(raw, "generic");
						matched = true;
						if (value != null) {
							generic = new Setting(value);
						}
					} catch (Throwable t) {
					}
					try {
						Object value = getFieldValue(raw, "national");
						matched = true;
						if (value != null) {
							national = new Setting(value);
						}
					} catch (Throwable t) {
					}
					try {
						Object value = getFieldValue(raw, "area");
						matched = true;
						if (value != null) {
							area = new Setting(value);
						}
					} catch (Throwable t) {
					}
				}

				if (!matched) {
					throw new IllegalArgumentException(raw.toString());
				}
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			if (dest != null) {
				CharArrayWriter writer = new CharArrayWriter();
				writeTo(writer, this);
				dest.writeString(writer.toString());
			}
		}

		/**
		 * Concatenates the three Setting encodings: generic {true, null, null} with national and
		 * area absent gives "1--__". A null info writes nothing.
		 */
		private static void writeTo(CharArrayWriter writer, DataRoamingSetting info) {
			if (info != null) {
				Setting.writeTo(writer, info.generic);
				Setting.writeTo(writer, info.national);
				Setting.writeTo(writer, info.area);
			}
		}

		/**
		 * Reads the writeTo form back with three Setting.readFrom calls on the same reader, so
		 * "1--__" gives generic true with national and area null. Empty input returns info as
		 * passed.
		 */
		private static DataRoamingSetting readFrom(CharArrayReader reader, DataRoamingSetting info) {
			try {
				if (reader != null && reader.ready()) {
					if (info == null) {
						info = new DataRoamingSetting();
					}
					info.generic = Setting.readFrom(reader, null);
					info.national = Setting.readFrom(reader, null);
					info.area = Setting.readFrom(reader, null);
				}
			} catch (Throwable t) {
			}

			return info;
		}

		/**
		 * Nested field-order arrays; the Object[] constructor branch hands each element to
		 * Setting's constructor, which accepts these inner arrays.
		 */
		private Object toArray() {
			Object[] values = new Object[3];
			if (generic != null) {
				values[0] = generic.toArray();
			}
			if (national != null) {
				values[1] = national.toArray();
			}
			if (area != null) {
				values[2] = area.toArray();
			}

			return values;
		}

		/**
		 * Toggles only the first non-null setting in the order generic, national, area, copying
		 * the settings after it; the earlier ones are already null. Returns null when that setting
		 * cannot be negated (unknown value, grayed out or hidden) or all three are null, so
		 * nothing gets written.
		 */
		private static DataRoamingSetting negate(DataRoamingSetting original) {
			DataRoamingSetting result = null;

			if (original != null) {
				result = new DataRoamingSetting();

				if (original.generic != null) {
					result.generic = Setting.negate(original.generic);
					if (result.generic != null) {
						if (original.national != null) {
							result.national = new Setting(original.national);
						}
						if (original.area != null) {
							result.area = new Setting(original.area);
						}
					} else {
						// keep original unchanged
						result = null;
					}
				} else if (original.national != null) {
					result.national = Setting.negate(original.national);
					if (result.national != null) {
						if (original.area != null) {
							result.area = new Setting(original.area);
						}
					} else {
						// keep original unchanged
						result = null;
					}
				} else if (original.area != null) {
					result.area = Setting.negate(original.area);
					if (result.area == null) {
						// keep original unchanged
						result = null;
					}
				} else {
					result = null;
				}
			}

			return result;
		}

		/**
		 * Compares the three settings with Setting.equalSettings, a null setting equal only to a
		 * null one; two null instances are equal.
		 */
		private static boolean equalSettings(DataRoamingSetting left, DataRoamingSetting right) {
			boolean result = true;

			if (left != null && right != null) {
				result = true;
				if (result) {
					if (left.generic != null && right.generic != null) {
						result = Setting.equalSettings(left.generic, right.generic);
					} else if (left.generic != null || right.generic != null) {
						result = false;
					}
				}
				if (result) {
					if (left.national != null && right.national != null) {
						result = Setting.equalSettings(left.national, right.national);
					} else if (left.national != null || right.national != null) {
						result = false;
					}
				}
				if (result) {
					if (left.area != null && right.area != null) {
						result = Setting.equalSettings(left.area, right.area);
					} else if (left.area != null || right.area != null) {
						result = false;
					}
				}
			} else if (left != null || right != null) {
				result = false;
			}

			return result;
		}
	}

	/**
	 * Title and summary text for the mobile data option, read from the provider's title and
	 * summary columns. Unlike the other types it is parcelled as two separate strings.
	 */
	public static class Menu implements Parcelable {
		public static final Creator<Menu> CREATOR = new MenuCreator();

		public String title;
		public String summary;

		public Menu() {
		}

		/**
		 * Parcel input must follow writeToParcel's order, title first and then summary.
		 */
		public Menu(Object raw) {
			if (raw != null) {
				boolean matched = false;

				if (!matched) {
					if (raw instanceof Menu) {
						matched = true;
						title = ((Menu) raw).title;
						summary = ((Menu) raw).summary;
					} else if (raw instanceof Parcel) {
						matched = true;
						title = ((Parcel) raw).readString();
						summary = ((Parcel) raw).readString();
					}
				}

				if (!matched) {
					// match to field order ({title, summary})
					if (raw instanceof Object[]) {
						matched = true;
						int i = 0;
						Object[] objects = (Object[]) raw;
						if (objects.length > 0) {
							if (objects[0] == null) {
							} else if (objects[0] instanceof String) {
								title = (String) objects[0];
							} else {
								matched = false;
							}
							i++;
						}

						if (matched && objects.length > i) {
							if (objects[i] == null) {
							} else if (objects[i] instanceof String) {
								summary = (String) objects[i];
							} else {
								matched = false;
							}
							i++;
						}
					}
				}

				if (!matched) {
					// matched if any field could be read
					try {
						title = (String) getFieldValue(raw, "title");
						matched = true;
					} catch (Throwable t) {
					}
					try {
						summary = (String) getFieldValue(raw, "summary");
						matched = true;
					} catch (Throwable t) {
					}
				}

				if (!matched) {
					throw new IllegalArgumentException(raw.toString());
				}
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			if (dest != null) {
				dest.writeString(title);
				dest.writeString(summary);
			}
		}

		/**
		 * Field-order array for the Object[] constructor branch.
		 */
		private Object toArray() {
			return new Object[] { title, summary };
		}

		/**
		 * The format is "[title] <summary>", and either part is left out when null.
		 */
		private String appendDescription(StringBuilder sb) {
			// Builds the text separately and also appends it to sb when given: title "A" with
			// summary "B" gives "[A] <B>", and summary alone gives "<B>".
			StringBuilder builder = new StringBuilder();

			if (title != null) {
				builder.append('[').append(title).append(']');
			}
			if (summary != null) {
				if (title != null) {
					builder.append(' ');
				}
				builder.append('<').append(summary).append('>');
			}

			if (sb != null) {
				sb.append(builder.toString());
			}

			return builder.toString();
		}

		/**
		 * Compares title and summary as strings, with null equal only to null; two null menus are
		 * equal.
		 */
		private static boolean equalMenus(Menu left, Menu right) {
			boolean result = true;

			if (left != null && right != null) {
				result = true;

				if (result) {
					if (left.title != null && right.title != null) {
						result = TextUtils.equals(left.title, right.title);
					} else if (left.title != null || right.title != null) {
						result = false;
					}
				}

				if (result) {
					if (left.summary != null && right.summary != null) {
						result = TextUtils.equals(left.summary, right.summary);
					} else if (left.summary != null || right.summary != null) {
						result = false;
					}
				}
			} else if (left != null || right != null) {
				result = false;
			}

			return result;
		}
	}

	/**
	 * Receives cache updates from dispatchUpdate, which passes copies of cached values, so a
	 * callback may change them freely. Every method here does nothing or returns false, and
	 * subclasses override only the hooks they need.
	 */
	public static class ThreadCallback {
		public boolean needMobileDataUpdate() {
			return false;
		}

		public void updateMobileData(Context context, Selection selection, Setting dataSetting) {
		}

		public boolean needMobileDataMenuUpdate() {
			return false;
		}

		public void updateMobileDataMenu(Context context, Selection selection, Menu dataMenu) {
		}

		public boolean needDataRoamingUpdate() {
			return false;
		}

		public void updateDataRoaming(Context context, Selection selection, DataRoamingSetting roamingSetting) {
		}

		public boolean needDataRoamingSoundUpdate() {
			return false;
		}

		public void updateDataRoamingSound(Context context, Selection selection, Setting roamingSoundSetting) {
		}

		public void updateDialogDisplay(Context context, Selection selection, Bundle picture) {
		}

		public boolean needDataPathUpdate() {
			return false;
		}

		public void updateDataPath(Context context, Selection picture) {
		}

		// customizations
		public String[] monitorTheseCustomizationUpdate() {
			return null;
		}

		/**
		 * dispatchUpdate calls this for any key other than the built-in ones; value is a copy of
		 * the cached array, or null when nothing is cached.
		 */
		public void updateCustomization(Context context, Selection selection, String key, String[] value) {
			// do not forget to check selection/key value
		}
	}

	/**
	 * Service based helper for widgets (inherit this class and override getCallbackClass function)
	 */
	public static class WidgetHelper extends Service {
		/**
		 * Name of the SharedPreferences file read by loadStatus and used by saveStatus; it is the
		 * simple name of this base class, so every subclass shares the same file.
		 */
		static final String serviceName = WidgetHelper.class.getSimpleName();

		private Context context;
		/* package */ Handler uiHandler;
		/* package */ HandlerThread workerThread;
		/* package */ WorkerState state;
		/* package */ int pendingCount;
		/* package */ boolean paused;
		/* package */ Handler handler;
		/**
		 * Counts starts accepted while not paused and is sent as arg2 of message 2, next to the
		 * start id in arg1.
		 */
		private int requestCount;

		/**
		 * Subclasses override this; the base version returns null.
		 */
		public Class getCallbackClass() {
			return null;
		}

		/**
		 * Starts serviceClass with a dataSetting request, where a null dataSetting asks for a
		 * toggle. In that case it returns, without waiting for the service, a preview made by
		 * negating the value last saved in shared preferences; the preview is null when nothing
		 * was saved or the option cannot be toggled.
		 */
		public static final Setting forceToggleMobileData(Context context, Selection selection,
			Setting dataSetting, Class serviceClass) {
			startServiceSafely(context, serviceClass,
				buildParcelableIntent(context, selection, "dataSetting", dataSetting, null, "A."));
			if (dataSetting == null) {
				dataSetting = Setting.negate((Setting) loadStatus(context,
					"dataSetting", selection, Setting.class, "A."));
				logPreview("dataSetting", dataSetting);
			}

			return dataSetting;
		}

		/**
		 * Same as forceToggleMobileData for roaming; the preview toggles only the first non-null
		 * of generic, national and area.
		 */
		public static final DataRoamingSetting forceToggleDataRoaming(Context context, Selection selection,
			DataRoamingSetting roamingSetting, Class serviceClass) {
			startServiceSafely(context, serviceClass,
				buildParcelableIntent(context, selection, "roamingSetting", roamingSetting, null, "B."));
			if (roamingSetting == null) {
				roamingSetting = DataRoamingSetting.negate((DataRoamingSetting) loadStatus(context,
					"roamingSetting", selection, DataRoamingSetting.class, "B."));
				logPreview("roamingSetting", roamingSetting);
			}

			return roamingSetting;
		}

		/**
		 * Same as forceToggleMobileData for the roaming sound setting, cached under the
		 * roamSoundSetting key.
		 */
		public static final Setting forceToggleDataRoamingSound(Context context, Selection selection,
			Setting roamingSoundSetting, Class serviceClass) {
			startServiceSafely(context, serviceClass,
				buildParcelableIntent(context, selection, "roamSoundSetting", roamingSoundSetting, null, "C."));
			if (roamingSoundSetting == null) {
				roamingSoundSetting = Setting.negate((Setting) loadStatus(context,
					"roamSoundSetting", selection, Setting.class, "C."));
				logPreview("roamSoundSetting", roamingSoundSetting);
			}

			return roamingSoundSetting;
		}

		/**
		 * Asks the service to switch the data path to selection and returns it unchanged; there is
		 * no cached preview.
		 */
		public static final Selection forceToggleDataPath(Context context, Selection selection, Class serviceClass) {
			startServiceSafely(context, serviceClass,
				buildSelectionIntent(context, "dataPath", selection, null, "D."));

			return selection;
		}

		/**
		 * Asks the service for a refresh by sending a clear-cache intent; returns the startService
		 * failure, or null when the service was started.
		 */
		public static final Throwable forceCallbackUpdate(Context context, Selection selection, Class serviceClass) {
			return startServiceSafely(context, serviceClass,
				buildClearCacheIntent(context, null, selection, "E."));
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/* package */ String buildLogPrefix(StringBuilder builder, String originalLogTag) {
			// Builds "[hex.tag] ", where hex is the low 12 bits of the identity hash, so a hash of
			// 0x12345 gives "[345.tag] "; the result is also appended to builder when given.
			StringBuilder sb = new StringBuilder();

			sb.append('[');
			sb.append(Integer.toHexString(System.identityHashCode(this) & 4095));
			sb.append('.');
			if (originalLogTag != null) {
				sb.append(originalLogTag);
			}
			sb.append("] ");

			if (builder != null) {
				builder.append(sb.toString());
			}

			return sb.toString();
		}

		/**
		 * Keeps the context for startServiceSafely and saveStatus, and posts message 1 with the
		 * class's simple name and the context to the handler created here.
		 */
		private void init(Context context) {
			this.context = context;

			handler = new WidgetHandler(this);
			handler.sendMessage(handler.obtainMessage(1, new Object[ ] { getClass().getSimpleName(), context }));
		}

		@Override
		public void onCreate() {
			super.onCreate();

			init(getApplicationContext());
		}

		/**
		 * While not paused, each start is counted and forwarded as message 2 with the start id and
		 * request number. While paused, this start id is stopped and the same intent goes to
		 * startService again, so it arrives as a new start later; failures of either step are only
		 * logged. START_NOT_STICKY keeps the system from recreating the service with a null intent
		 * after it is killed.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			if (!paused) {
				pendingCount++;
				requestCount++;

				handler.sendMessage(handler.obtainMessage(2, startId, requestCount, intent));
			} else {
				StringBuilder builder = new StringBuilder();
				buildLogPrefix(builder, (intent != null ? intent.getStringExtra("logTag") : null));
				builder.append("resend ").append(startId);
				if (intent != null) {
					builder.append(':').append(intent.getAction());
				}

				Throwable t = null;
				try {
					stopSelfResult(startId);
				} catch (Throwable t1) {
					t = t1;
				}
				if (t != null) {
					builder.append(" stop-fail");
				}

				Throwable t2 = startServiceSafely(context, null, intent);

				if (t2 != null) {
					builder.append(" resend-fail");
				}
				t = (t != null ? t : t2);

				Log.d("LibMobileNetwork", builder.toString(), t);
			}

			return START_NOT_STICKY;
		}

		@Override
		public void onDestroy() {
			// Stops the worker thread, if any; quitHandlerThread lets messages already due finish
			// where quitSafely exists.
			quitHandlerThread(workerThread);
			workerThread = null;

			super.onDestroy();
		}

		/**
		 * Targets serviceClass only when it is a WidgetHelper subclass; otherwise the intent is
		 * started as built, naming only the action and this package. Returns the thrown error, a
		 * ClassNotFoundException when startService returns null because no service matched, or
		 * null on success.
		 */
		private static Throwable startServiceSafely(Context context, Class serviceClass, Intent intent) {
			ComponentName result = null;
			Throwable error = null;

			if (serviceClass != null && WidgetHelper.class.isAssignableFrom(serviceClass)) {
				intent.setClassName(context, serviceClass.getName());
			}

			try {
				result = context.startService(intent);
			} catch (Throwable t) {
				error = t;
			}

			if (result == null && error == null) {
				error = new ClassNotFoundException("No service existed");
			}

			return error;
		}

		/* package */ void saveStatus(String key, Object valueList) {
			// Opens a preferences editor only when the list holds an entry for one of the five
			// built-in keys, then commits it asynchronously with apply().
			if (valueList != null) {
				SharedPreferences.Editor editor = null;

				LinkedList<CacheEntry> entries = (LinkedList<CacheEntry>) valueList;
				for (CacheEntry entry : entries) {
					if ((entry != null && (TextUtils.equals(entry.key, "dataSetting")
						|| TextUtils.equals(entry.key, "dataSettingMenu") || TextUtils.equals(entry.key, "roamingSetting")
						|| TextUtils.equals(entry.key, "roamSoundSetting") || TextUtils.equals(entry.key, "dataPath")))
						&& editor == null) {
						SharedPreferences preferences = CacheEntry.getPreferences(context, serviceName, "LibMobileNetwork",
							" Fail to update current status");
						if (preferences != null) {
							editor  = preferences.edit();
						}
					}
				}

				if (editor != null) {
					editor.apply();
				}
			}
		}

		/**
		 * Parses the entries saved under key in the shared preferences file, then returns the
		 * value for that key and selection if it is null or of valueClass, else null. The failure
		 * log text is only built in debug mode.
		 */
		private static Object loadStatus(Context context, String key,
			Selection selection, Class valueClass, String originalLogTag) {
			String log = (isDebugEnabled()
				? (new StringBuilder(originalLogTag != null ? originalLogTag : "")
					.append("Fail to load previous status").toString())
				: null);
			LinkedList<CacheEntry> cache = CacheEntry.loadCacheEntries(
				CacheEntry.getPreferences(context, serviceName, "LibMobileNetwork", log),
				key, valueClass, originalLogTag);
			CacheEntry entry = new CacheEntry();
			entry.key = key;
			entry.selection = selection;
			entry.valueClass = valueClass;

			return CacheEntry.getCachedValue(cache, entry);
		}

		/**
		 * Debug-only log of the value a forceToggle method expects, in the same compact encodings
		 * used by the cache.
		 */
		private static void logPreview(String key, Parcelable value) {
			if (value != null && MobileNetwork.isDebugEnabled()) {
				StringBuilder builder = new StringBuilder();
				builder.append("preview ").append(key);

				CharArrayWriter writer = new CharArrayWriter();
				if (value instanceof Setting) {
					builder.append(": ");
					Setting.writeTo(writer, (Setting) value);
					builder.append(writer.toString());
				} else if (value instanceof DataRoamingSetting) {
					builder.append(": ");
					DataRoamingSetting.writeTo(writer, (DataRoamingSetting) value);
					builder.append(writer.toString());
				} else if (value instanceof Menu) {
					builder.append(": ");
					((Menu) value).appendDescription(builder);
				}

				Log.d("LibMobileNetwork", builder.toString());
			}
		}
	}

	/**
	 * UI-oriented helper template without main UI
	 */
	public static class NonWidgetHelper extends Handler {
		private Context context;
		/**
		 * Sent as the privilege of set requests, which gives setValue its longer retry schedule;
		 * setDataPath sends none.
		 */
		private String tag;  // privilege
		/**
		 * Default selection: it becomes WorkerState.defaultSelection, and processRequest then
		 * ignores queries for other non-empty selections.
		 */
		private Selection selection;
		private ThreadCallback callback;
		private HandlerThread workerThread;
		private Handler workerHandler;
		/**
		 * Number of messages sent to the worker and not yet answered by message 3; the worker
		 * thread is only stopped when this is zero while paused.
		 */
		private int pendingCount;
		/**
		 * Set by pause and destroy and cleared by resume and force update; while set, a finishing
		 * request may stop the worker, and retries are dropped.
		 */
		private boolean paused;
		/**
		 * Set on the caller's thread as soon as destroy is called, so every later public call is
		 * ignored even before message 8 is handled.
		 */
		private boolean destroyed;
		private BroadcastReceiver receiver;
		private WorkerState state;

		/**
		 * Uses the looper of the constructing thread, so it must be created on a thread that has
		 * one. The constructor only posts message 1, which creates the worker state and thread.
		 */
		public NonWidgetHelper(Context context, String tag, Selection selection, ThreadCallback callback) {
			this.context = context;
			this.tag = tag;
			this.selection = selection;
			this.callback = callback;

			sendEmptyMessage(1);
		}

		/**
		 * Posts a set request for the default selection; a null setting asks the worker to toggle
		 * the current value.
		 */
		public void setMobileData(Setting setting) {
			if (!destroyed) {
				sendMessage(obtainMessage(2,
					buildParcelableIntent(context, selection, "dataSetting", setting, tag, buildLogPrefix(null, "a."))));
			}
		}

		public void setDataRoaming(DataRoamingSetting setting) {
			if (!destroyed) {
				sendMessage(obtainMessage(2,
					buildParcelableIntent(context, selection, "roamingSetting", setting, tag, buildLogPrefix(null, "b."))));
			}
		}

		public void setDataRoamingSound(Setting setting) {
			if (!destroyed) {
				sendMessage(obtainMessage(2,
					buildParcelableIntent(context, selection, "roamSoundSetting", setting, tag, buildLogPrefix(null, "c."))));
			}
		}

		/**
		 * Uses the given selection as the new path rather than the helper's default, and sends no
		 * privilege.
		 */
		public void setDataPath(Selection selection) {
			if (!destroyed) {
				sendMessage(obtainMessage(2,
					buildSelectionIntent(context, "dataPath", selection, null, buildLogPrefix(null, "d."))));
			}
		}

		/**
		 * A null key is ignored; a null value is sent as a set with no actionPrefer extra.
		 */
		public void setCustomization(String key, String[] value) {
			if (!destroyed && key != null) {
				sendMessage(obtainMessage(2,
					buildStringsIntent(context, selection, key, value, tag, buildLogPrefix(null, "e."))));
			}
		}

		// Get customization without callback
		public String[] getCachedCustomization(String key) {
			// Reads the worker's cache directly under state.lock and returns at once; the result
			// is null until the worker has cached the key. The debug log warns while paused,
			// because the worker thread and its receiver may then be stopped.
			String[] result = null;
			if (!destroyed && key != null && state != null) {
				CacheEntry entry = new CacheEntry();
				entry.key = key;
				entry.selection = selection;
				entry.valueClass = String[].class;

				synchronized (state.lock) {
					result = (String[]) CacheEntry.getCachedValue(state.cache, entry);
				}

				if (MobileNetwork.isDebugEnabled() && paused) {
					StringBuilder builder = new StringBuilder();
					appendLogTag(builder, "[", "] cached ");
					if (result != null) {
						builder.append(result.length).append('*');
					}
					builder.append("results for ").append(key)
						.append(" not up-to-date");

					Log.d("LibMobileNetwork", builder.toString());
				}
			}

			return result;
		}

		public void forceCallbackUpdate() {
			if (!destroyed) {
				// Handled as message 5, which also clears paused.
				sendEmptyMessage(5);
			}
		}

		public void onResume() {
			if (!destroyed) {
				sendEmptyMessage(6);
			}
		}

		public void onPause() {
			if (!destroyed) {
				sendEmptyMessage(7);
			}
		}

		public void destroy() {
			if (!destroyed) {
				// Message 8 is handled like a pause; the worker thread stops once pending work is
				// done, and destroyed blocks all later calls.
				sendEmptyMessage(8);

				destroyed = true;
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on this handler's thread, the only place where the worker thread is started or
			// stopped. Codes: 1 init, 2 request, 3 worker done, 4 retry, 5 force update, 6 resume,
			// 7 pause, 8 destroy.
			StringBuilder log = null;

			switch (msg.what) {
				case 1: {
					// init
					state = new WorkerState();
					// The same WorkerState is handed to every later worker thread through
					// startWorkerThread.
					state.useDefaultSelection = (selection != null);
					state.defaultSelection = selection;
					state.context = context;
					state.callback = callback;
					startWorkerThread(state);
					// The first worker request is a clear-cache intent for the default selection;
					// pendingCount stays 0 if no worker handler exists.
					pendingCount = sendWorkerMessage(msg.what, msg.arg1, msg.arg2,
						buildClearCacheIntent(context, callback, selection, null), buildLogPrefix(null, "f."));
					break;
				}
				case 2: {
					// send request
					startWorkerThread(state);
					String originalLogTag = (msg.obj != null && msg.obj instanceof Intent
						? ((Intent) msg.obj).getStringExtra("logTag") : null);
					pendingCount = sendWorkerMessage(msg.what, msg.arg1, msg.arg2, msg.obj, originalLogTag);
					break;
				}
				case 3:
					// background work complete
					pendingCount--;
					// When the last pending request finishes after a pause, the thread is stopped
					// here rather than in case 7.
					if (paused && pendingCount <= 0) {
						stopWorkerThread();
					}
					break;
				case 4:
					// re-try
					if (!paused) {
						String originalLogTag = buildLogPrefix(null, "g.");
						Intent intent = (msg.obj != null && msg.obj instanceof Intent ? (Intent) msg.obj : null);
						pendingCount = sendWorkerMessage(msg.what, msg.arg1, msg.arg2, intent, originalLogTag);
					}
					break;
				case 5:
				case 6:
					// force update / resume
					paused = false;
					// startWorkerThread returns true only when it creates a new thread, so the
					// refresh intent goes out only if the worker was stopped; with a running
					// worker these cases just clear paused.
					if (startWorkerThread(state)) {
						String originalLogTag = buildLogPrefix(null, (msg.what == 5 ? "h." : "i."));
						pendingCount = sendWorkerMessage(msg.what, msg.arg1, msg.arg2,
							buildClearCacheIntent(context, callback, selection, null), originalLogTag);
					}
					break;
				case 7:
				case 8:
					// pause / destroy
					paused = true;
					// Stops at once when nothing is pending; otherwise case 3 stops the thread
					// when the count reaches zero.
					if (pendingCount <= 0) {
						stopWorkerThread();
					}
					break;
				default:
					break;
			}

			if (log != null) {
				Log.d("LibMobileNetwork", log.toString(), null);
			}
		}

		private String buildLogPrefix(StringBuilder builder, String fixLabel) {
			// Like WidgetHelper's prefix but with VERSION first: "[VERSION.hex.label] ", hex being
			// the low 12 bits of the identity hash.
			StringBuilder sb = new StringBuilder();

			sb.append('[').append(MobileNetwork.VERSION).append('.');
			sb.append(Integer.toHexString(System.identityHashCode(this) & 4095));
			sb.append('.');
			if (fixLabel != null) {
				sb.append(fixLabel);
			}
			sb.append("] ");

			if (builder != null) {
				builder.append(sb.toString());
			}

			return sb.toString();
		}

		private boolean startWorkerThread(WorkerState state) {
			// Creates the thread, its worker handler and a receiver for NOTIFY_INTENT broadcasts
			// that need INTENT_PERMISSION and are delivered on the worker thread; a registration
			// failure is ignored. Returns false when the thread already exists.
			boolean result = false;

			if (workerThread == null) {
				workerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
				workerThread.start();
				workerHandler = createWorkerHandler(state, context, workerThread.getLooper(), null, callback, true, selection, null);
				receiver = new NonWidgetReceiver(this);
				try {
					context.registerReceiver(receiver, new IntentFilter(NOTIFY_INTENT), INTENT_PERMISSION, workerHandler);
				} catch (Throwable t) {
				}

				result = true;
			}

			return result;
		}

		private int sendWorkerMessage(int what, int arg1, int arg2, Object obj, String originalLogTag) {
			// Returns the new pending count: one higher when the message was queued, unchanged
			// when sending threw, for example because createWorkerHandler returned null for a
			// missing callback. The array carries the payload, this handler, the code 3 of the
			// completion case and the log tag.
			int count = pendingCount;
			Object[] parameter = { obj, this, 3, originalLogTag };

			try {
				workerHandler.sendMessage(workerHandler.obtainMessage(what, arg1, arg2, parameter));
				count++;
			} catch (Throwable t) {
			}

			return count;
		}

		private void stopWorkerThread() {
			// Unregisters the receiver before quitting, so no broadcast is posted to a stopped
			// looper; the next request creates a fresh thread and receiver.
			if (workerThread != null) {
				try {
					context.unregisterReceiver(receiver);
				} catch (Throwable t) {
				}
				receiver = null;
				workerHandler = null;
				quitHandlerThread(workerThread);
				workerThread = null;
			}
		}
	}

	public static void setMobileData(Context context, Selection selection, Setting setting, String privilege) {
		// Writes through setValue first, then on failure tries platform methods by reflection from
		// newest to oldest: TelephonyManager.setDataEnabled(int, boolean) on API 22+,
		// setDataEnabled(boolean) and enable/disableDataConnectivity on API 21+, and
		// ConnectivityManager.setMobileDataEnabled on API 8+. Fallbacks need a known value, so a
		// setting with a null value fails when setValue does. A null setting throws
		// IllegalArgumentException; on failure the setValue error is thrown if there is one, else
		// the platform error, else UnsupportedOperationException.
		Throwable error = null;
		Throwable providerError = null;
		boolean failed = true;
		int sdkVersion = getSdkVersion();

		if (setting == null) {
			error = new IllegalArgumentException(buildErrorMessage("write mobile data"));
		} else {
			providerError = setValue(context, selection, "dataSetting", new Setting[] { setting }, privilege);
			failed = (providerError != null);

			if (failed && setting.value != null) {
				boolean enabled = setting.value;
				Throwable apiError = null;

				if (failed && sdkVersion >= 22) {
					apiError = null;
					Method method = null;
					try {
						method = Class.forName("android.telephony.TelephonyManager")
							.getDeclaredMethod("setDataEnabled", int.class, boolean.class);
						method.setAccessible(true);
					} catch (Throwable t) {
						apiError = t;
					}
					if (method != null && apiError == null) {
						TelephonyManager manager = null;
						try {
							manager = (TelephonyManager) context.getSystemService("phone");
						} catch (Throwable t) {
							apiError = t;
						}
						if (manager != null) {
							try {
								method.invoke(manager, 0, enabled);
								failed = false;
							} catch (Throwable t) {
								apiError = unwrapInvocationError(t);
							}
						}
					}
				}

				if (failed && sdkVersion >= 21) {
					apiError = null;
					Method method = null;
					try {
						method = Class.forName("android.telephony.TelephonyManager")
							.getDeclaredMethod("setDataEnabled", boolean.class);
						method.setAccessible(true);
					} catch (Throwable t) {
						apiError = t;
					}
					if (method != null && apiError == null) {
						TelephonyManager manager = null;
						try {
							manager = (TelephonyManager) context.getSystemService("phone");
						} catch (Throwable t) {
							apiError = t;
						}
						if (manager != null) {
							try {
								method.invoke(manager, enabled);
								failed = false;
							} catch (Throwable t) {
								apiError = unwrapInvocationError(t);
							}
						}
					}
				}

				if (failed && sdkVersion >= 21) {
					apiError = null;
					Method method = null;
					// The method name follows the requested value: enableDataConnectivity for
					// true, disableDataConnectivity for false.
					String methodName = (enabled ? "enableDataConnectivity" : "disableDataConnectivity");
					try {
						method = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod(methodName);
						method.setAccessible(true);
					} catch (Throwable t) {
						apiError = t;
					}
					if (method != null && apiError == null) {
						TelephonyManager manager = null;
						try {
							manager = (TelephonyManager) context.getSystemService("phone");
						} catch (Throwable t) {
							apiError = t;
						}
						if (manager != null) {
							try {
								method.invoke(manager);
								failed = false;
							} catch (Throwable t) {
								apiError = unwrapInvocationError(t);
							}
						}
					}
				}

				if (failed && sdkVersion >= 8) {
					error = null;
					Method method = null;
					try {
						method = Class.forName("android.net.ConnectivityManager")
							.getDeclaredMethod("setMobileDataEnabled", boolean.class);
						method.setAccessible(true);
					} catch (Throwable t) {
						error = t;
					}
					if (method != null && error == null) {
						ConnectivityManager manager = null;
						try {
							manager = (ConnectivityManager) context.getSystemService("connectivity");
						} catch (Throwable t) {
							error = t;
						}
						if (manager != null) {
							try {
								method.invoke(manager, enabled);
								failed = false;
							} catch (Throwable t) {
								error = unwrapInvocationError(t);
							}
						}
					}
					// An error left from the API 21/22 attempts replaces the ConnectivityManager
					// error.
					if (apiError != null) {
						error = apiError;
					}
				} else {
					error = apiError;
				}

				noOpThrowable(context);
			}
		}

		if (failed) {
			if (providerError == null) {
				providerError = error;
			}
			throw sneakyThrow(providerError == null
				? new UnsupportedOperationException(buildErrorMessage("write mobile data")) : providerError);
		}
	}

	public static Setting getMobileData(Context context, Selection selection) {
		// Returns the first Setting read through getValueAsGivenClass; when that throws or is
		// empty, it reads the enabled state through getDataEnabled(int), getDataEnabled() and
		// ConnectivityManager.getMobileDataEnabled in turn, returning a Setting with only value
		// set. A null first element counts as found, so it skips the fallbacks and ends in the
		// exception below.
		boolean failed = true;
		Setting[] values;
		Throwable providerError;
		try {
			values = (Setting[]) getValueAsGivenClass(context, selection, "dataSetting", Setting.class);
			providerError = null;
		} catch (Throwable t) {
			values = null;
			providerError = t;
		}

		Setting setting;
		if (providerError == null) {
			if (values != null && values.length > 0) {
				setting = values[0];
				failed = false;
			} else {
				providerError = new UnsupportedOperationException(buildErrorMessage("get mobile data"));
				setting = null;
			}
		} else {
			setting = null;
		}

		int sdkVersion = getSdkVersion();
		Throwable apiError = null;

		if (failed && sdkVersion >= 22) {
			Method method = null;
			try {
				method = Class.forName("android.telephony.TelephonyManager")
					.getDeclaredMethod("getDataEnabled", int.class);
				method.setAccessible(true);
				apiError = null;
			} catch (Throwable t) {
				apiError = t;
			}
			if (method != null && apiError == null) {
				TelephonyManager manager = null;
				try {
					manager = (TelephonyManager) context.getSystemService("phone");
				} catch (Throwable t) {
					apiError = t;
				}
				if (manager != null) {
					try {
						Boolean enabled = (Boolean) method.invoke(manager, 0);
						setting = new Setting();
						setting.value = enabled;
						failed = false;
					} catch (Throwable t) {
						apiError = unwrapInvocationError(t);
					}
				}
			}
		}

		if (failed && sdkVersion >= 21) {
			Method method = null;
			try {
				method = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("getDataEnabled");
				method.setAccessible(true);
				apiError = null;
			} catch (Throwable t) {
				apiError = t;
			}
			if (method != null && apiError == null) {
				TelephonyManager manager = null;
				try {
					manager = (TelephonyManager) context.getSystemService("phone");
				} catch (Throwable t) {
					apiError = t;
				}
				if (manager != null) {
					try {
						Boolean enabled = (Boolean) method.invoke(manager);
						setting = new Setting();
						setting.value = enabled;
						failed = false;
					} catch (Throwable t) {
						apiError = unwrapInvocationError(t);
					}
				}
			}
		}

		if (failed && sdkVersion >= 8) {
			Method method = null;
			try {
				method = Class.forName("android.net.ConnectivityManager").getDeclaredMethod("getMobileDataEnabled");
				method.setAccessible(true);
				apiError = null;
			} catch (Throwable t) {
				apiError = t;
			}
			if (method != null && apiError == null) {
				ConnectivityManager manager = null;
				try {
					manager = (ConnectivityManager) context.getSystemService("connectivity");
				} catch (Throwable t) {
					apiError = t;
				}
				if (manager != null) {
					try {
						Boolean enabled = (Boolean) method.invoke(manager);
						setting = new Setting();
						setting.value = enabled;
						failed = false;
					} catch (Throwable t) {
						apiError = unwrapInvocationError(t);
					}
				}
			}
		}

		if (!failed && setting != null) {
			return setting;
		}
		// The provider or internal-class error wins over any platform error when both exist.
		if (providerError != null) {
			apiError = providerError;
		}
		throw sneakyThrow(apiError == null
			? new UnsupportedOperationException(buildErrorMessage("query mobile data")) : apiError);
	}

	public static Menu getMobileDataMenu(Context context, Selection selection) {
		// Provider or internal class only, with no platform fallback; an empty result or a null
		// first element throws.
		Menu[] values;
		Throwable error;
		try {
			values = (Menu[]) getValueAsGivenClass(context, selection, "dataSettingMenu", Menu.class);
			error = null;
		} catch (Throwable t) {
			values = null;
			error = t;
		}

		boolean failed;
		Menu menu;
		if (error == null) {
			if (values != null && values.length > 0) {
				menu = values[0];
				failed = false;
			} else {
				error = new UnsupportedOperationException(buildErrorMessage("get mobile data menu"));
				failed = true;
				menu = null;
			}
		} else {
			failed = true;
			menu = null;
		}

		if (!failed && menu != null) {
			return menu;
		}
		throw sneakyThrow(error == null
			? new UnsupportedOperationException(buildErrorMessage("query mobile data menu")) : error);
	}

	public static void setDataRoaming(Context context, Selection selection, DataRoamingSetting setting, String privilege) {
		// After a setValue failure, API 21+ writes only generic.value to the global data roaming
		// setting, while below API 21 it writes per-slot secure keys. Example below 21 with slot
		// 1: generic goes to data_roaming_slot2 and national to national_roaming_slot2; with no
		// slot, generic goes to the system data roaming setting and national to
		// national_roaming_on. The area setting has no fallback.
		Throwable error = null;
		Throwable providerError = null;
		boolean failed = true;

		if (setting == null) {
			error = new IllegalArgumentException(buildErrorMessage("write data roaming"));
		} else {
			providerError = setValue(context, selection, "roamingSetting",
				new Setting[] { setting.generic, setting.national, setting.area }, privilege);
			if (providerError == null) {
				failed = false;
			}

			int sdkVersion = getSdkVersion();
			// Needs a known generic value; without one the API 21+ path writes nothing and the
			// call fails.
			if (failed && sdkVersion >= 21 && setting.generic != null && setting.generic.value != null) {
				try {
					setDataRoamingSystemSetting(context, (setting.generic.value.booleanValue() ? 1 : 0), providerError);
					failed = false;
					noOpThrowable(context);
				} catch (Throwable t) {
					error = unwrapInvocationError(t);
				}
			}

			if (failed && sdkVersion < 21) {
				error = null;
				Long slot = (selection != null ? selection.slot : null);
				// Only slots 0 and 1 have secure keys, so any other slot fails before anything is
				// written.
				if (slot != null && (slot < 0L || slot >= 2L)) {
					error = new UnsupportedOperationException(buildErrorMessage("update data roaming slot" + slot.longValue()));
				}

				if (error == null) {
					String nationalKey = "national_roaming_on";
					Throwable roamingError;
					if (slot == null) {
						if (setting.generic != null && setting.generic.value != null) {
							try {
								setDataRoamingSystemSetting(context, (setting.generic.value.booleanValue() ? 1 : 0), providerError);
								roamingError = error;
							} catch (Throwable t) {
								roamingError = unwrapInvocationError(t);
							}
						} else {
							roamingError = error;
						}
					} else {
						String roamingKey = "data_roaming_slot1";
						if (slot.longValue() == 0L) {
							nationalKey = "national_roaming_slot1";
						} else {
							roamingKey = "data_roaming_slot2";
							nationalKey = "national_roaming_slot2";
						}
						if (setting.generic != null && setting.generic.value != null) {
							try {
								Settings.Secure.putInt(context.getContentResolver(), roamingKey,
									(setting.generic.value.booleanValue() ? 1 : 0));
								roamingError = error;
							} catch (Throwable t) {
								roamingError = t;
							}
						} else {
							roamingError = error;
						}
					}

					// The national write decides the outcome: when it succeeds the roaming error
					// is kept, and when it throws its own error replaces it.
					if (setting.national != null && setting.national.value != null) {
						try {
							Settings.Secure.putInt(context.getContentResolver(), nationalKey,
								(setting.national.value.booleanValue() ? 1 : 0));
							failed = (roamingError != null);
							error = roamingError;
						} catch (Throwable t) {
							failed = true;
							error = t;
						}
					} else {
						failed = (roamingError != null);
						error = roamingError;
					}
				}

				noOpThrowable(context);
			}
		}

		if (failed) {
			if (providerError == null) {
				providerError = error;
			}
			throw sneakyThrow(providerError == null
				? new UnsupportedOperationException(buildErrorMessage("update data roaming")) : providerError);
		}
	}

	public static DataRoamingSetting getDataRoaming(Context context, Selection selection) {
		// Builds the result from up to three Settings read through getValueAsGivenClass. When none
		// come back it reads the system data roaming flag on API 21+, or below that the per-slot
		// roaming and national secure keys chosen as in setDataRoaming. The API 21+ fallback sets
		// only generic.
		boolean failed = false;
		boolean notFound;
		DataRoamingSetting setting = null;
		Throwable providerError;
		try {
			Setting[] values = (Setting[]) getValueAsGivenClass(context, selection, "roamingSetting", Setting.class);
			if (values != null && values.length > 0) {
				setting = new DataRoamingSetting();
				setting.generic = values[0];
				if (values.length > 1) {
					setting.national = values[1];
				}
				if (values.length > 2) {
					setting.area = values[2];
				}
				notFound = false;
			} else {
				notFound = true;
				setting = null;
			}
			providerError = null;
		} catch (Throwable t) {
			providerError = t;
			notFound = true;
		}

		int sdkVersion = getSdkVersion();
		Throwable apiError = null;
		if (notFound && sdkVersion >= 21) {
			setting = new DataRoamingSetting();
			try {
				int roaming = getDataRoamingSystemSetting(context, providerError);
				setting.generic = new Setting();
				setting.generic.value = (roaming != 0);
				notFound = false;
			} catch (Throwable t) {
				apiError = unwrapInvocationError(t);
			}
		}

		Throwable error;
		if (notFound && sdkVersion < 21) {
			Long slot = (selection != null ? selection.slot : null);
			if (slot != null && (slot < 0L || slot >= 2L)) {
				error = new UnsupportedOperationException(buildErrorMessage("query data roaming slot" + slot.longValue()));
			} else {
				error = null;
			}

			if (error == null) {
				setting = new DataRoamingSetting();
				String nationalKey = "national_roaming_on";
				Throwable roamingError;
				if (slot == null) {
					try {
						int roaming = getDataRoamingSystemSetting(context, providerError);
						setting.generic = new Setting();
						setting.generic.value = (roaming != 0);
						roamingError = error;
					} catch (Throwable t) {
						roamingError = unwrapInvocationError(t);
					}
				} else {
					String roamingKey = "data_roaming_slot1";
					if (slot.longValue() == 0L) {
						nationalKey = "national_roaming_slot1";
					} else {
						roamingKey = "data_roaming_slot2";
						nationalKey = "national_roaming_slot2";
					}
					try {
						int roaming = Settings.Secure.getInt(context.getContentResolver(), roamingKey);
						setting.generic = new Setting();
						setting.generic.value = (roaming != 0);
						roamingError = error;
					} catch (Throwable t) {
						roamingError = t;
					}
				}

				try {
					int national = Settings.Secure.getInt(context.getContentResolver(), nationalKey);
					setting.national = new Setting();
					setting.national.value = (national != 0);
					error = roamingError;
				} catch (Throwable t) {
					error = (roamingError != null ? roamingError : t);
				}
				// Below API 21 the read succeeds when either key could be read; the other setting
				// stays null.
				failed = (setting.generic == null && setting.national == null);
			} else {
				failed = notFound;
			}
		} else {
			failed = notFound;
			error = apiError;
		}

		if (!failed && setting != null) {
			return setting;
		}
		if (providerError != null) {
			error = providerError;
		}
		throw sneakyThrow(error == null
			? new UnsupportedOperationException(buildErrorMessage("query data roaming")) : error);
	}

	public static void setDataRoamingSound(Context context, Selection selection, Setting setting, String privilege) {
		// Falls back to the secure roaming_sound_on key only below API 21 and only for a known
		// value; that fallback counts as success only when putInt returns true.
		boolean failed;
		Throwable error;
		Throwable providerError;

		if (setting == null) {
			error = new IllegalArgumentException(buildErrorMessage("write data roaming sound"));
			failed = true;
			providerError = null;
		} else {
			providerError = setValue(context, selection, "roamSoundSetting", new Setting[] { setting }, privilege);
			failed = (providerError != null);

			if (failed && getSdkVersion() < 21 && setting.value != null) {
				boolean enabled = setting.value;
				try {
					if (Settings.Secure.putInt(context.getContentResolver(), "roaming_sound_on", (enabled ? 1 : 0))) {
						failed = false;
					}
					error = null;
				} catch (Throwable t) {
					error = t;
				}
				noOpThrowable(context);
			} else {
				error = null;
			}
		}

		if (failed) {
			if (providerError == null) {
				providerError = error;
			}
			throw sneakyThrow(providerError == null
				? new UnsupportedOperationException(buildErrorMessage("update data roaming sound")) : providerError);
		}
	}

	public static Setting getDataRoamingSound(Context context, Selection selection) {
		// Falls back to the secure roaming_sound_on key below API 21, where a missing key throws;
		// non-zero reads as true.
		boolean failed = true;
		Throwable providerError;
		Setting setting;
		try {
			Setting[] values = (Setting[]) getValueAsGivenClass(context, selection, "roamSoundSetting", Setting.class);
			if (values != null && values.length > 0) {
				setting = values[0];
				failed = false;
			} else {
				failed = true;
				setting = null;
			}
			providerError = null;
		} catch (Throwable t) {
			setting = null;
			providerError = t;
		}

		Throwable error;
		if (failed && getSdkVersion() < 21) {
			try {
				int enabled = Settings.Secure.getInt(context.getContentResolver(), "roaming_sound_on");
				setting = new Setting();
				setting.value = (enabled != 0);
				failed = false;
				error = null;
			} catch (Throwable t) {
				error = t;
			}
		} else {
			error = null;
		}

		if (!failed && setting != null) {
			return setting;
		}
		if (providerError != null) {
			error = providerError;
		}
		throw sneakyThrow(error == null
			? new UnsupportedOperationException(buildErrorMessage("get data roaming sound")) : error);
	}

	public static void setDataPath(Context context, Selection selection) {
		// Provider or internal class only; the selection itself is the value written, with no
		// privilege, and a null selection throws IllegalArgumentException.
		boolean failed = true;
		Throwable error;
		Throwable providerError;

		if (selection == null) {
			error = new IllegalArgumentException(buildErrorMessage("write data path"));
			providerError = null;
		} else {
			providerError = setValue(context, selection, "dataPath", new Selection[] { selection }, null);
			if (providerError == null) {
				failed = false;
			}
			error = null;
		}

		if (failed) {
			if (providerError == null) {
				providerError = error;
			}
			throw sneakyThrow(providerError == null
				? new UnsupportedOperationException(buildErrorMessage("update data path")) : providerError);
		}
	}

	public static Selection getDataPath(Context context) {
		// Always queries with no selection, since the path is global; an empty result or a null
		// first element throws.
		boolean failed = false;
		Selection selection = null;
		Throwable error;
		try {
			Object[] values = getValueAsGivenClass(context, null, "dataPath", Selection.class);
			if (values != null && values.length > 0) {
				selection = (Selection) values[0];
			} else {
				failed = true;
				selection = null;
			}
			error = null;
		} catch (Throwable t) {
			failed = true;
			error = t;
		}

		if (!failed && selection != null) {
			return selection;
		}
		throw sneakyThrow(error == null
			? new UnsupportedOperationException(buildErrorMessage("get data path")) : error);
	}

	public static void setCustomization(Context context, Selection selection, String key, String[] value, String privilege) {
		// Passes the String array as it is, so the provider receives one bulk-insert row per
		// element; an empty key throws IllegalArgumentException. The builder only shapes the error
		// text, for example "update customization[k]*2".
		boolean failed = true;
		StringBuilder builder = new StringBuilder();
		builder.append("customization");
		Throwable error;
		Throwable providerError;

		if (TextUtils.isEmpty(key)) {
			error = new IllegalArgumentException(buildErrorMessage("update ".concat(builder.toString())));
			providerError = null;
		} else {
			builder.append('[').append(key).append(']');
			if (value != null) {
				builder.append('*').append(value.length);
			}
			providerError = setValue(context, selection, key, value, privilege);
			if (providerError == null) {
				failed = false;
			}
			error = null;
		}

		if (failed) {
			if (providerError == null) {
				providerError = error;
			}
			throw sneakyThrow(providerError == null
				? new UnsupportedOperationException(buildErrorMessage("update ".concat(builder.toString()))) : providerError);
		}
	}

	public static String[] getCustomization(Context context, Selection selection, String key) {
		// Unlike the other getters, a null array returned without error is handed back as null
		// instead of being treated as a failure.
		boolean failed = true;
		StringBuilder builder = new StringBuilder();
		builder.append("customization");
		Throwable error;
		String[] value;
		Throwable providerError;

		if (TextUtils.isEmpty(key)) {
			error = new IllegalArgumentException(buildErrorMessage("get ".concat(builder.toString())));
			value = null;
			providerError = null;
		} else {
			builder.append('[').append(key).append(']');
			error = null;
			try {
				value = (String[]) getValueAsGivenClass(context, selection, key, String.class);
				failed = false;
				providerError = null;
			} catch (Throwable t) {
				value = null;
				providerError = t;
			}
		}

		if (failed) {
			if (providerError == null) {
				providerError = error;
			}
			throw sneakyThrow(providerError == null
				? new UnsupportedOperationException(buildErrorMessage("get ".concat(builder.toString()))) : providerError);
		}

		return value;
	}

	private static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Check debug flag
	 *
	 * @return  debug is enabled or not
	 */
	/* package */ static boolean isDebugEnabled() {
		return HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
	}

	private static Uri.Builder buildProviderUri(Context context) {
		// Checks that the provider for the fixed authority is installed, enabled and exported, and
		// that its package has the same signing certificate as a fixed platform package, which
		// differs below and from API 21; any failure throws UnsupportedOperationException. Returns
		// a content-scheme builder with that authority, to which callers append the key as the
		// path.
		final String authority = "com.htc.mobiledata";

		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			throw new UnsupportedOperationException(buildErrorMessage("access pm"));
		}

		ProviderInfo pi = pm.resolveContentProvider(authority, 0);
		if (pi == null) {
			throw new UnsupportedOperationException(buildErrorMessage("access Acme cp"));
		}

		if (!pi.enabled || !pi.exported) {
			StringBuilder builder = new StringBuilder();
			builder.append("Acme cp");
			if (!pi.enabled) builder.append(" disabled");
			if (!pi.exported) builder.append(" hide");
			throw new UnsupportedOperationException(buildErrorMessage(builder.toString()));
		}

		// verify content provider who has been signed
		String owner = (Build.VERSION.SDK_INT < 21 ? "com.android.phone" : "com.htc.sense.hsp");
		int result = pm.checkSignatures(pi.packageName, owner);
		if (result != PackageManager.SIGNATURE_MATCH) {
			throw new UnsupportedOperationException(buildErrorMessage(("Acme pkg sign " + result)));
		}

		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("content");
		uriBuilder.authority(authority);

		return uriBuilder;
	}

	private static ContentProviderClient acquireProviderClient(Context context, Uri uri, String action) {
		// Returns an unstable client, which is not tied to the provider process staying alive;
		// callers release it after each attempt. Any failure, including a null client, is thrown
		// instead of returned.
		ContentResolver cr = null;
		ContentProviderClient client = null;
		Throwable error = null;

		try {
			if ((cr = context.getContentResolver()) != null) {
				client = cr.acquireUnstableContentProviderClient(uri);
				if (client == null) {
					error = new UnsupportedOperationException(buildErrorMessage(action + " alloc ucpc"));
				}
			} else {
				error = new UnsupportedOperationException(buildErrorMessage(action + " access cr"));
			}
		} catch (Throwable t) {
			error = t;
		}

		if (error != null) {
			throw sneakyThrow(error);
		}

		return client;
	}

	private static Long getUserId() {
		// Reads the calling user's id through a hidden method; null when that fails, and the user
		// column is then left out of writes and queries.
		Long userId = null;
		try {
			Method method = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
			method.setAccessible(true);
			userId = (long) ((Integer) method.invoke(null)).intValue();
		} catch (Throwable t) {
		}

		return userId;
	}

	private static boolean isInTelephonyPackage() {
		// True only when this class itself is in the internal telephony package; that copy talks
		// to the provider, while any other copy forwards to it by reflection.
		boolean result = false;
		try {
			Package pkg = MobileNetwork.class.getPackage();
			if (pkg != null) {
				result = TextUtils.equals(pkg.getName(), "com.android.internal.telephony");
			}
		} catch (Throwable t) {
		}

		return result;
	}

	private static String getInternalClassName() {
		// Name of the copy of this class in the internal telephony package, built at run time.
		return new StringBuilder().append("com.android.internal.telephony")
			.append(".MobileNetwork").toString();
	}

	private static Throwable unwrapInvocationError(Throwable t) {
		// Reflection wraps failures of the called method in InvocationTargetException; callers
		// report the underlying cause instead.
		if (t != null && t instanceof InvocationTargetException) {
			Throwable real = ((InvocationTargetException) t).getCause();
			if (real == null) {
				real = ((InvocationTargetException) t).getTargetException();
			}
			t = (real != null ? real : t);
		}

		return t;
	}

	private static Throwable noOpThrowable(Context context) {
		return null;
	}

	/**
	 * Writes a value through the internal telephony class or the content provider.
	 *
	 * @return  the error that happened, null if none
	 */
	public static Throwable setValue(Context context, Selection selection, String key, Object[] value, String privilege) {
		// Outside the telephony package the call goes to the internal class's setValue, converting
		// Selection and Setting arrays element by element through toPlainValue and the internal
		// Object constructors; other arrays such as String[] pass as they are. Inside it the value
		// is written to the provider. Errors are returned, never thrown.
		Throwable errorAtAosp = null;
		Throwable error;
		StringBuilder log = null;

		if (context != null && !TextUtils.isEmpty(key)) {
			boolean inTelephonyPackage = isInTelephonyPackage();

			if (!inTelephonyPackage) {
				try {
					final String className = getInternalClassName();
					Class<?> clazz = Class.forName(className);
					Class selectionClass = Class.forName(className.concat("$Selection"));
					Object internalSelection = (selection != null ? selectionClass.getConstructor(Object.class).newInstance(toPlainValue(selection)) : null);
					Object[] internalValue = null;

					if (value != null) {
						if (!(value instanceof Selection[]) && !(value instanceof Setting[])) {
							internalValue = value;
						} else {
							StringBuilder builder = new StringBuilder();
							builder.append(className);
							if (value instanceof Selection[]) {
								builder.append("$Selection");
							} else {
								builder.append("$Setting");
							}

							Class valueClass = Class.forName(builder.toString());
							// An array of the internal element type, built by reflection, because
							// the elements must be internal instances.
							internalValue = (Object[]) Array.newInstance(valueClass, value.length);
							for (int i = 0; i < value.length; i++) {
								internalValue[i] = valueClass.getConstructor(Object.class).newInstance(toPlainValue(value[i]));
							}
						}
					}

					Method method = clazz.getDeclaredMethod(
						"setValue", Context.class, selectionClass, String.class, Object[].class, String.class);
					method.setAccessible(true);

					// The internal method returns its error instead of throwing, so null here
					// means success.
					errorAtAosp = (Throwable) method.invoke(null, context, internalSelection, key, internalValue, privilege);
				} catch (Throwable t) {
					errorAtAosp = unwrapInvocationError(t);
				}
			}

			if (inTelephonyPackage) {
				Uri uri;
				try {
					Uri.Builder providerBuilder = buildProviderUri(context);
					uri = (providerBuilder != null ? providerBuilder.build() : null);
				} catch (Throwable t) {
					uri = null;
					if (errorAtAosp == null) {
						errorAtAosp = t;
					}
				}

				error = null;
				// Only privileged writes get the full retry schedule: a null privilege allows one
				// retry, so two attempts in all, otherwise up to SET_RETRY_INTERVALS.length
				// retries.
				final int retryCount = (privilege == null ? 1 : SET_RETRY_INTERVALS.length);
				for (int counter = 0; counter <= retryCount; counter++) {
					ContentProviderClient client = null;
					Uri.Builder builder;

					// facility alloc
					if (uri != null) {
						Throwable allocError;
						try {
							client = acquireProviderClient(context, uri, "set");
							allocError = errorAtAosp;
						} catch (Throwable t) {
							allocError = (errorAtAosp != null ? errorAtAosp : t);
						}

						builder = new Uri.Builder();
						builder.scheme(uri.getScheme());
						builder.authority(uri.getAuthority());
						builder.appendPath(key);
						error = allocError;
					} else {
						builder = null;
						error = errorAtAosp;
					}

					// working flow
					if (client != null) {
						ContentValues values = new ContentValues();
						ContentValues[] valueArray = null;
						Long userId = getUserId();
						try {
							// update main information
							if (selection != null) {
								if (selection.slot != null) {
									values.put("slot", selection.slot);
								}
								if (selection.phoneType != null) {
									values.put("phoneType", selection.phoneType);
								}
							}
							if (userId != null) {
								values.put("user", userId);
							}
							// add more attributes
							boolean bulkOperation = false;
							if (value != null) {
								// For the data path the first Selection of the value replaces the
								// request's slot and phone type in the row.
								if (value instanceof Selection[]) {
									if (value.length > 0 && ((Selection[]) value)[0] != null) {
										if (log != null && counter <= 0) {
											log.append(" into [");
											if (((Selection[]) value)[0].slot != null) {
												log.append(((Selection[]) value)[0].slot);
											} else {
												log.append('-');
											}
											log.append(':');
											if (((Selection[]) value)[0].phoneType != null) {
												log.append(((Selection[]) value)[0].phoneType);
											} else {
												log.append('-');
											}
											log.append(']');
										}

										if (((Selection[]) value)[0].slot != null) {
											values.put("slot", ((Selection[]) value)[0].slot);
										}
										if (((Selection[]) value)[0].phoneType != null) {
											values.put("phoneType", ((Selection[]) value)[0].phoneType);
										}
									}
								} else if (value instanceof Setting[]) {
									// Each Setting adds one character to each of three strings:
									// {generic, national, area} with generic {true, null, false},
									// national null and area {false, true, null} is written as
									// value "1-0", uiGrayOut "--1" and uiHide "0--".
									if (value.length > 0) {
										StringBuilder valueLog = new StringBuilder();
										StringBuilder grayOutLog = new StringBuilder();
										StringBuilder hideLog = new StringBuilder();

										for (Setting setting : (Setting[]) value) {
											if (setting != null) {
												valueLog.append(booleanToChar(setting.value));
												grayOutLog.append(booleanToChar(setting.grayOut));
												hideLog.append(booleanToChar(setting.hide));
											} else {
												valueLog.append(booleanToChar(null));
												grayOutLog.append(booleanToChar(null));
												hideLog.append(booleanToChar(null));
											}
										}

										if (log != null && counter <= 0) {
											log.append(" into [")
												.append(valueLog.toString()).append(grayOutLog.toString()).append(hideLog.toString())
												.append(']');
										}

										values.put("value", valueLog.toString());
										values.put("uiGrayOut", grayOutLog.toString());
										values.put("uiHide", hideLog.toString());
									} else {
										if (log != null && counter <= 0) {
											log.append(" into [---]");
										}

										// An empty Setting array writes explicit nulls to all
										// three columns.
										values.putNull("value");
										values.putNull("uiGrayOut");
										values.putNull("uiHide");
									}
								} else if (value instanceof String[]) {
									if (value.length > 0) {
										values.put("value", ((String[]) value)[0]);

										if (log != null && counter <= 0) {
											log.append(" into S[").append(((String[]) value)[0]).append(']');
											if (value.length > 1) {
												log.append('*').append(value.length);
											}
										}
									} else if (log != null && counter <= 0) {
										log.append(" into S*0");
									}

									// check content of array
									if (values.size() > 0) {
										valueArray = new ContentValues[Math.max(1, value.length)];
										valueArray[0] = values;
										for (int i = 1; i < value.length; i++) {
											valueArray[i] = new ContentValues();
											valueArray[i].put("value", ((String[]) value)[i]);
										}
									} else {
										valueArray = new ContentValues[0];
									}

									bulkOperation = true;
								} else if (value instanceof Long[]) {
									if (value.length > 0) {
										values.put("value", ((Long[]) value)[0]);

										if (log != null && counter <= 0) {
											log.append(" into L[").append(((Long[]) value)[0]).append(']');
											if (value.length > 1) {
												log.append('*').append(value.length);
											}
										}
									} else if (log != null && counter <= 0) {
										log.append(" into L*0");
									}

									// check content of array
									if (values.size() > 0) {
										valueArray = new ContentValues[Math.max(1, value.length)];
										valueArray[0] = values;
										for (int i = 1; i < value.length; i++) {
											valueArray[i] = new ContentValues();
											valueArray[i].put("value", ((Long[]) value)[i]);
										}
									} else {
										valueArray = new ContentValues[0];
									}

									bulkOperation = true;
								}
							} else {
								// A null value is sent as a bulk insert with a null row array.
								if (log != null && counter <= 0) {
									log.append(" into null");
								}
								bulkOperation = true;
							}

							if (privilege != null) {
								if (log != null && counter <= 0) {
									log.append(" by[").append(privilege).append(']');
								}

								values.put("privilege", privilege);
							}

							// operation
							int count = (valueArray != null || bulkOperation ? client.bulkInsert(builder.build(), valueArray)
								: client.update(builder.build(), values, null, null));
							// String, Long and null values use bulkInsert, while Selection and
							// Setting use update; a count of zero or less means nothing was stored
							// and counts as a failure.
							if (count <= 0) {
								StringBuilder sb = new StringBuilder();
								sb.append("update value [").append(key).append(']');
								if (valueArray != null) {
									sb.append('*').append(valueArray.length);
								}
								sb.append(" to Acme");
								error = new UnsupportedOperationException(buildErrorMessage(sb.toString()));
							}
						} catch (Throwable t) {
							error = t;
						}

						// facility free
						try {
							client.release();
						} catch (Throwable t) {
						}
					} else if (error == null) {
						error = new UnsupportedOperationException(buildErrorMessage("set value [" + key +"] to Acme"));
					}

					// check for retry
					boolean retry = false;

					// Only a dead provider or an oversized transaction triggers a retry; a missing
					// client retries only after the first attempt, so a provider that cannot be
					// reached at all fails at once. With a privilege, a DeadObjectException on
					// attempt 0 waits 700 ms, and further failures to get a client wait 500 and
					// then 400 ms.
					if (error != null) {
						retry = error instanceof DeadObjectException || error instanceof TransactionTooLargeException
							|| (client == null && counter > 0);
					}

					if (retry) {
						if (log != null && counter < retryCount) {
							Log.d("LibMobileNetwork", log.toString(), error);
						}

						try {
							Thread.sleep(SET_RETRY_INTERVALS[counter]);
						} catch (Throwable t) {
						}
					} else {
						break;
					}
				}
			} else {
				error = errorAtAosp;
			}

			if (log != null) {
				Log.d("LibMobileNetwork", log.toString(), error);
			}
		} else {
			// A null context or empty key comes back as an IllegalArgumentException in the return
			// value.
			error = new IllegalArgumentException(buildErrorMessage(("set invalid value to Acme")));
		}

		return error;
	}

	public static Setting[] getValue(Context context, Selection selection, String key) {
		// Reads the key as Setting rows; errors are thrown.
		return (Setting[]) getValueAsGivenClass(context, selection, key, Setting.class);
	}

	public static Menu[] getValueAsMenu(Context context, Selection selection, String key) {
		return (Menu[]) getValueAsGivenClass(context, selection, key, Menu.class);
	}

	public static Object[] getValueAsGivenClass(Context context, Selection selection, String key) {
		// Without a class argument the values are read as Selection rows.
		return getValueAsGivenClass(context, selection, key, Selection.class);
	}

	/**
	 * Reads a value through the internal telephony class or the content provider.
	 */
	public static Object[] getValueAsGivenClass(Context context, Selection selection, String key, Class valueClass) {
		// Outside the telephony package the call goes to the internal class, mapping each nested
		// type here to its internal counterpart and rewrapping the results with this type's Object
		// constructor; other classes such as String pass through unchanged. Inside it the provider
		// is queried with retries. Errors are thrown, and a successful read may still return null.
		Object[] finalResult = null;
		Throwable finalError = null;
		StringBuilder log = null;
		boolean inTelephonyPackage = isInTelephonyPackage();

		if (!inTelephonyPackage) {
			try {
				final String className = getInternalClassName();
				Class<?> clazz = Class.forName(className);
				Class selectionClass = Class.forName(className.concat("$Selection"));
				Object internalSelection = (selection != null ? selectionClass.getConstructor(Object.class).newInstance(toPlainValue(selection)) : null);

				Method method = clazz.getDeclaredMethod("getValueAsGivenClass", Context.class, selectionClass, String.class, Class.class);
				method.setAccessible(true);

				boolean wrapped;
				Class plainClass;
				if (valueClass != null) {
					if (Selection.class.isAssignableFrom(valueClass)) {
						plainClass = selectionClass;
						wrapped = true;
					} else if (DataRoamingSetting.class.isAssignableFrom(valueClass)) {
						plainClass = Class.forName(className.concat("$DataRoamingSetting"));
						wrapped = true;
					} else if (Setting.class.isAssignableFrom(valueClass)) {
						plainClass = Class.forName(className.concat("$Setting"));
						wrapped = true;
					} else if (Menu.class.isAssignableFrom(valueClass)) {
						plainClass = Class.forName(className.concat("$Menu"));
						wrapped = true;
					} else {
						plainClass = valueClass;
						wrapped = false;
					}
				} else {
					plainClass = null;
					wrapped = false;
				}

				Object[] rawValue = (Object[]) method.invoke(null, context, internalSelection, key, plainClass);

				//  translate plain fields to external class
				if (rawValue != null) {
					// Rewrapping uses the Object constructor's reflective branch, because internal
					// instances are none of the types it checks first.
					Constructor constructor = (wrapped ? valueClass.getConstructor(Object.class) : null);
					if (constructor != null) {
						finalResult = (Object[]) Array.newInstance(valueClass, rawValue.length);
						for (int i = 0; i < rawValue.length; i++) {
							finalResult[i] = constructor.newInstance(rawValue[i]);
						}
					} else {
						finalResult = rawValue;
					}
				} else {
					finalResult = null;
				}
			} catch (Throwable t) {
				finalError = unwrapInvocationError(t);
			}
		}

		if (inTelephonyPackage) {
			if (context != null && !TextUtils.isEmpty(key)) {
				Uri uri;
				Throwable uriError;
				try {
					Uri.Builder providerBuilder = buildProviderUri(context);
					uri = (providerBuilder != null ? providerBuilder.build() : null);
					uriError = finalError;
				} catch (Throwable t) {
					uri = null;
					uriError = (finalError == null ? t : finalError);
				}

				finalError = null;
				// Reads always allow GET_RETRY_INTERVALS.length retries, whatever the caller.
				final int retryCount = GET_RETRY_INTERVALS.length;
				for (int counter = 0; counter <= retryCount; counter++) {
					ContentProviderClient client = null;
					Uri.Builder builder;

					// facility alloc
					if (uri != null) {
						Throwable allocError;
						try {
							client = acquireProviderClient(context, uri, "get");
							allocError = uriError;
						} catch (Throwable t) {
							allocError = (uriError != null ? uriError : t);
						}

						builder = new Uri.Builder();
						builder.scheme(uri.getScheme());
						builder.authority(uri.getAuthority());
						builder.appendPath(key);
						finalError = allocError;
					} else {
						builder = null;
						finalError = uriError;
					}

					// working flow
					if (client != null) {
						Long userId = getUserId();
						Cursor cursor;
						Throwable queryError;
						try {
							// search main information
							StringBuilder queryBuilder = new StringBuilder();
							int count = 0;
							// A row matches when its column equals the requested value or is NULL,
							// so rows without a slot apply to every slot. For slot 1, no phone
							// type and user 0 the clause is "(slot = ? OR slot IS NULL) AND (user
							// = ? OR user IS NULL)" with arguments {"1", "0"}.
							if (selection != null && !selection.isEmpty()) {
								if (selection.slot != null) {
									queryBuilder.append('(')
										.append("slot").append(" = ? OR ").append("slot").append(" IS NULL")
										.append(')');
									count = 1;
								}
								if (selection.phoneType != null) {
									if (count > 0) {
										queryBuilder.append(" AND ");
									}
									queryBuilder.append('(')
										.append("phoneType").append(" = ? OR ").append("phoneType").append(" IS NULL")
										.append(')');
									count++;
								}
							}
							if (userId != null) {
								if (count > 0) {
									queryBuilder.append(" AND ");
								}
								queryBuilder.append('(')
									.append("user").append(" = ? OR ").append("user").append(" IS NULL")
									.append(')');
								count++;
							}
							String where = (queryBuilder.length() > 0 ? queryBuilder.toString() : null);
							String[] whereArgs = (count > 0 ? new String[count] : null);
							if (count > 0) {
								// Arguments are filled from the end in the reverse order of the
								// clauses (user, phoneType, slot), which keeps each ? paired with
								// its own column.
								int index = count;
								if (userId != null) {
									index--;
									whereArgs[index] = userId.toString();
								}
								if (selection != null && !selection.isEmpty()) {
									if (selection.phoneType != null) {
										index--;
										whereArgs[index] = selection.phoneType.toString();
									}
									if (selection.slot != null) {
										index--;
										whereArgs[index] = selection.slot.toString();
									}
								}
							}

							cursor = client.query(builder.build(), null, where, whereArgs, null);
							queryError = finalError;
						} catch (Throwable t) {
							cursor = null;
							queryError = (finalError != null ? finalError : t);
						}

						// save value
						if (cursor != null) {
							try {
								int rawCount = cursor.getCount();
								// An empty cursor is reported as a failure, not as an empty
								// result.
								if (rawCount > 0 && cursor.moveToFirst()) {
									finalResult = readCursorValues(cursor, rawCount, selection, key, valueClass);
								} else if (queryError == null) {
									StringBuilder builder2 = new StringBuilder();
									builder2.append("read value [").append(key).append(']');
									if (rawCount > 0) {
										builder2.append('*').append(rawCount);
									}
									builder2.append(" from Acme");
									queryError = new UnsupportedOperationException(buildErrorMessage(builder2.toString()));
								}
							} catch (Throwable t) {
								if (queryError == null) {
									queryError = t;
								}
							}
							try {
								cursor.close();
							} catch (Throwable t) {
							}
							finalError = queryError;
						} else if (queryError == null) {
							finalError = new UnsupportedOperationException(buildErrorMessage("access value [" + key +"] from Acme"));
						} else {
							finalError = queryError;
						}

						// facility free
						try {
							client.release();
						} catch (Throwable t) {
						}
					} else if (finalError == null) {
						finalError = new UnsupportedOperationException(buildErrorMessage("get value [" + key + "] from Acme"));
					}

					// check for retry
					boolean retry = false;

					// Same retry rule as in setValue: dead provider, oversized transaction, or a
					// missing client after the first attempt.
					if (finalError != null) {
						retry = finalError instanceof DeadObjectException || finalError instanceof TransactionTooLargeException
							|| (client == null && counter > 0);
					}

					if (retry) {
						if (log != null && counter < retryCount) {
							Log.d("LibMobileNetwork", log.toString(), finalError);
						}

						try {
							Thread.sleep(GET_RETRY_INTERVALS[counter]);
						} catch (Throwable t) {
						}
					} else {
						break;
					}
				}
			} else {
				finalError = new IllegalArgumentException(buildErrorMessage("get value from Acme"));
			}
		}

		if (finalError != null) {
			throw sneakyThrow(finalError);
		}
		return finalResult;
	}

	// interprets the rows of the cursor as array of the given class
	private static Object[] readCursorValues(Cursor cursor, int valueCount, Selection selection, String key, Class valueClass) {
		// Picks the columns for valueClass and fills one array entry per row from the current row
		// on; a row whose columns are all NULL leaves a null entry. Setting columns are read as
		// integers, non-zero meaning true. Slot and phone type are read into a parallel Selection
		// array for every type, but only for Selection is that array the result; an unsupported
		// class gives null.
		boolean useSelection = false;
		boolean useSetting = false;
		boolean useMenu = false;
		boolean useString = false;
		boolean useLong = false;
		if (valueClass != null) {
			if (Selection.class.isAssignableFrom(valueClass)) {
				useSelection = true;
			} else if (Setting.class.isAssignableFrom(valueClass)) {
				useSetting = true;
			} else if (Menu.class.isAssignableFrom(valueClass)) {
				useMenu = true;
			} else if (String.class.isAssignableFrom(valueClass)) {
				useString = true;
			} else if (Long.class.isAssignableFrom(valueClass)) {
				useLong = true;
			}
		}

		int columnPhoneType = -1;
		int columnSlot = -1;
		int columnValue = -1;
		int columnGrayOut = -1;
		int columnHide = -1;
		int columnTitle = -1;
		int columnSummary = -1;
		Setting[] settingValue = null;
		Menu[] menuValue = null;
		String[] stringValue = null;
		Long[] longValue = null;
		Object[] result;
		Selection[] selectionValue;
		boolean validInfo;

		if (useSelection) {
			columnPhoneType = cursor.getColumnIndex("phoneType");
			columnSlot = cursor.getColumnIndex("slot");
			// When none of the type's columns exist, nothing is read and the array stays all null;
			// Setting rows are always read.
			validInfo = (columnSlot >= 0 || columnPhoneType >= 0);
			selectionValue = new Selection[valueCount];
			result = selectionValue;
		} else if (useSetting) {
			columnPhoneType = cursor.getColumnIndex("phoneType");
			columnSlot = cursor.getColumnIndex("slot");
			columnValue = cursor.getColumnIndex("value");
			columnGrayOut = cursor.getColumnIndex("uiGrayOut");
			columnHide = cursor.getColumnIndex("uiHide");
			validInfo = true;
			selectionValue = new Selection[valueCount];
			settingValue = new Setting[valueCount];
			result = settingValue;
		} else if (useMenu) {
			columnPhoneType = cursor.getColumnIndex("phoneType");
			columnSlot = cursor.getColumnIndex("slot");
			columnTitle = cursor.getColumnIndex("title");
			columnSummary = cursor.getColumnIndex("summary");
			validInfo = (columnTitle >= 0 || columnSummary >= 0);
			selectionValue = new Selection[valueCount];
			menuValue = new Menu[valueCount];
			result = menuValue;
		} else if (useString) {
			columnPhoneType = cursor.getColumnIndex("phoneType");
			columnSlot = cursor.getColumnIndex("slot");
			columnValue = cursor.getColumnIndex("value");
			validInfo = (columnValue >= 0);
			selectionValue = new Selection[valueCount];
			stringValue = new String[valueCount];
			result = stringValue;
		} else if (useLong) {
			columnPhoneType = cursor.getColumnIndex("phoneType");
			columnSlot = cursor.getColumnIndex("slot");
			columnValue = cursor.getColumnIndex("value");
			validInfo = (columnValue >= 0);
			selectionValue = new Selection[valueCount];
			longValue = new Long[valueCount];
			result = longValue;
		} else {
			result = null;
			selectionValue = null;
			validInfo = false;
		}

		if (validInfo) {
			for (int i = 0; i < valueCount; i++) {
				if (selectionValue != null) {
					if (columnSlot >= 0 && !cursor.isNull(columnSlot)) {
						if (selectionValue[i] == null) {
							selectionValue[i] = new Selection();
						}
						selectionValue[i].slot = Long.valueOf(cursor.getLong(columnSlot));
					}
					if (columnPhoneType >= 0 && !cursor.isNull(columnPhoneType)) {
						if (selectionValue[i] == null) {
							selectionValue[i] = new Selection();
						}
						selectionValue[i].phoneType = Integer.valueOf(cursor.getInt(columnPhoneType));
					}
				}
				if (settingValue != null) {
					if (columnValue >= 0 && !cursor.isNull(columnValue)) {
						if (settingValue[i] == null) {
							settingValue[i] = new Setting();
						}
						settingValue[i].value = Boolean.valueOf(cursor.getLong(columnValue) != 0);
					}
					if (columnGrayOut >= 0 && !cursor.isNull(columnGrayOut)) {
						if (settingValue[i] == null) {
							settingValue[i] = new Setting();
						}
						settingValue[i].grayOut = Boolean.valueOf(cursor.getLong(columnGrayOut) != 0);
					}
					if (columnHide >= 0 && !cursor.isNull(columnHide)) {
						if (settingValue[i] == null) {
							settingValue[i] = new Setting();
						}
						settingValue[i].hide = Boolean.valueOf(cursor.getLong(columnHide) != 0);
					}
				}
				if (menuValue != null) {
					if (columnTitle >= 0 && !cursor.isNull(columnTitle)) {
						if (menuValue[i] == null) {
							menuValue[i] = new Menu();
						}
						menuValue[i].title = cursor.getString(columnTitle);
					}
					if (columnSummary >= 0 && !cursor.isNull(columnSummary)) {
						if (menuValue[i] == null) {
							menuValue[i] = new Menu();
						}
						menuValue[i].summary = cursor.getString(columnSummary);
					}
				}
				if (stringValue != null && columnValue >= 0 && !cursor.isNull(columnValue)) {
					stringValue[i] = cursor.getString(columnValue);
				}
				if (longValue != null && columnValue >= 0 && !cursor.isNull(columnValue)) {
					longValue[i] = Long.valueOf(cursor.getLong(columnValue));
				}

				// Stops early if the cursor holds fewer rows than counted.
				if (!cursor.moveToNext()) {
					break;
				}
			}
		}

		return result;
	}

	private static Object toPlainValue(Object value) {
		// Replaces the nested types with their toArray form, which the internal class's Object
		// constructors accept; anything else passes unchanged.
		if (value != null) {
			if (value instanceof Selection) {
				value = ((Selection) value).toArray();
			} else if (value instanceof Setting) {
				value = ((Setting) value).toArray();
			} else if (value instanceof Menu) {
				value = ((Menu) value).toArray();
			} else if (value instanceof DataRoamingSetting) {
				value = ((DataRoamingSetting) value).toArray();
			}
		}

		return value;
	}

	private static Object getFieldValue(Object raw, String label)
		throws IllegalAccessException, NoSuchFieldException {
		// Looks only at fields declared by the object's own class, not inherited ones, and makes
		// private fields readable.
		Field field = raw.getClass().getDeclaredField(label);
		field.setAccessible(true);
		return field.get(raw);
	}

	private static void setDataRoamingSystemSetting(Context context, int value, Throwable error) {
		// Writes Settings.Global.DATA_ROAMING through reflection on API 17+, else the Secure
		// constant; any failure is rethrown unchecked.
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				Class<?> clazz = Class.forName("android.provider.Settings$Global");
				Method action = clazz.getMethod("putInt",
					ContentResolver.class, String.class, int.class);
				Field field = clazz.getField("DATA_ROAMING");
				action.invoke(null, context.getContentResolver(), (String) field.get(null), value);
			} else {
				Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING, value);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static int getDataRoamingSystemSetting(Context context, Throwable error) {
		// Reads the same setting as setDataRoamingSystemSetting; a missing setting throws
		// SettingNotFoundException instead of returning 0.
		int result = 0;

		try {
			if (Build.VERSION.SDK_INT >= 17) {
				Class<?> clazz = Class.forName("android.provider.Settings$Global");
				Method action = clazz.getMethod("getInt",
					ContentResolver.class, String.class);
				Field field = clazz.getField("DATA_ROAMING");
				result = (Integer) action.invoke(null, context.getContentResolver(), (String) field.get(null));
			} else {
				result = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

		return result;
	}

	private static char booleanToChar(Boolean value) {
		// true is '1', false is '0' and null is '-'.
		return (value != null ? (value.booleanValue() ? '1' : '0') : '-');
	}

	private static Boolean charToBoolean(int value) {
		// Inverse of booleanToChar, except that any character other than '-' and '0', including
		// '_', reads as true.
		return (value != '-' ? (value != '0'  ? Boolean.valueOf(true) : Boolean.valueOf(false)) : null);
	}

	private static boolean equalLongs(Long left, Long right) {
		boolean result = false;

		// Null equals only null.
		if (left == null) {
			if (right == null) {
				result = true;
			}
		} else if (right != null) {
			result = left.equals(right);
		}

		return result;
	}

	private static Long getElapsedRealtime() {
		// Returns null for a non-positive reading, so callers leave updateTime out instead of
		// sending 0.
		long now = SystemClock.elapsedRealtime();
		return (now > 0L && now < Long.MAX_VALUE ? Long.valueOf(now) : null);
	}

	private static Throwable quitHandlerThread(HandlerThread thread) {
		// Uses quitSafely on API 18+, found by reflection, so messages already due are still
		// handled; otherwise falls back to quit, which drops them. Returns only a failure of quit.
		Throwable error = null;
		boolean handled = false;

		if (thread != null) {
			if (!handled && Build.VERSION.SDK_INT >= 18) {
				handled = true;
				try {
					Method method = Class.forName("android.os.HandlerThread").getMethod("quitSafely");
					method.invoke(thread);
				} catch (Throwable t) {
					handled = false;
				}
			}

			if (!handled) {
				try {
					thread.quit();
				} catch (Throwable t) {
					error = t;
				}
			}
		}

		return error;
	}

	/* package */ static String[] appendToArray(String newItem, String[] original) {
		// Returns a new array one longer, so {"a"} and "b" give {"a", "b"}; an empty or null item
		// returns original itself.
		if (!TextUtils.isEmpty(newItem)) {
			int originalCount = (original == null ? 0 : original.length);
			String[] target = new String[originalCount + 1];

			if (originalCount > 0) {
				System.arraycopy(original, 0, target, 0, originalCount);
			}
			target[originalCount] = newItem;
			original = target;
		}

		return original;
	}

	/* package */ static Handler createWorkerHandler(WorkerState state, Context context, Looper looper, String name,
		ThreadCallback callback, boolean force, Selection selection, String tag) {
		// Returns null unless state has a context and a callback. Each call gives state a fresh
		// lock and posts message 0 with the state and tag before anything else is sent to the new
		// handler, so it is the first message handled.
		Handler handler;

		if (state != null && state.context != null && state.callback != null) {
			state.lock = new Object();
			handler = new SettingsHandler(looper);
			handler.sendMessage(handler.obtainMessage(0, new Object[] { state, tag }));
		} else {
			handler = null;
		}

		return handler;
	}

	private static Intent buildClearCacheIntent(Context context, ThreadCallback callback, Selection selection, String logTag) {
		// Intent limited to this app's package, whose clearCache extra holds the formatted
		// selection, such as "1,2", or null for a null selection.
		Intent intent = new Intent(NOTIFY_INTENT);
		intent.setPackage(context.getPackageName());
		intent.putExtra("clearCache", Selection.format(selection));
		if (logTag != null) {
			intent.putExtra("logTag", logTag);
		}

		return intent;
	}

	private static Intent buildActionIntent(Context context, Selection selection, String key, String privilege, String logTag) {
		// The key is stored twice, as actionType and as the name of the extra holding the
		// formatted selection; processRequest accepts a set only when both are present.
		Intent intent = new Intent(NOTIFY_INTENT);
		intent.setPackage(context.getPackageName());
		intent.putExtra("actionType", key);
		intent.putExtra(key, Selection.format(selection));
		if (privilege != null) {
			intent.putExtra("privilege", privilege);
		}
		if (logTag != null) {
			intent.putExtra("logTag", logTag);
		}

		return intent;
	}

	private static Intent buildParcelableIntent(Context context, Selection selection, String key, Parcelable value,
		String privilege, String logTag) {
		// The value goes in as actionPrefer and is left out when null, which processRequest reads
		// as a toggle; updateTime is the current elapsed realtime.
		Intent intent = buildActionIntent(context, selection, key, privilege, logTag);
		if (value != null) {
			intent.putExtra("actionPrefer", value);
		}
		Long now = getElapsedRealtime();
		if (now != null) {
			intent.putExtra("updateTime", now.longValue());
		}

		return intent;
	}

	private static Intent buildSelectionIntent(Context context, String key, Selection selection, String privilege, String logTag) {
		// Here the selection is the new data path itself, so the action's own selection is left
		// null.
		Intent intent = buildActionIntent(context, null, key, privilege, logTag);
		if (selection != null) {
			intent.putExtra("actionPrefer", selection);
		}
		Long now = getElapsedRealtime();
		if (now != null) {
			intent.putExtra("updateTime", now.longValue());
		}

		return intent;
	}

	private static Intent buildStringsIntent(Context context, Selection selection, String key, String[] value,
		String privilege, String logTag) {
		// Same layout with a String array as actionPrefer.
		Intent intent = buildActionIntent(context, selection, key, privilege, logTag);
		if (value != null) {
			intent.putExtra("actionPrefer", value);
		}
		Long now = getElapsedRealtime();
		if (now != null) {
			intent.putExtra("updateTime", now.longValue());
		}

		return intent;
	}

	// handles a set or query request on the worker thread and collects the changed cache entries
	/* package */ static void processRequest(WorkerState state, Intent intent, String key, boolean force,
		String logPrefix, LinkedList<CacheEntry> updates) {
		// Set requests carry actionType; queries are accepted only for the worker's key and only
		// when the cache entry is older than the intent's updateTime. For a set with no
		// actionPrefer, the cached value, or one read fresh when nothing is cached, is negated and
		// written. Only read values are stored in the cache, and entries that storeEntry reports
		// as changed are added to updates.
		Long updateTime = null;
		if (intent.hasExtra("updateTime")) {
			long time = intent.getLongExtra("updateTime", 0L);
			// Zero or negative times count as absent, which makes needsRefresh always refresh.
			if (time > 0L) {
				updateTime = time;
			}
		}

		StringBuilder log = new StringBuilder();
		if (logPrefix != null) {
			log.append(logPrefix);
		}
		log.append("thread");

		String actionType = intent.getStringExtra("actionType");
		boolean accepted;
		String privilege;
		Selection selection;
		if (actionType != null) {
			accepted = intent.hasExtra(actionType);
			// When the worker has a key, a set is accepted only for that same key.
			if (accepted && key != null) {
				accepted = TextUtils.equals(actionType, key);
			}
			if (accepted) {
				selection = Selection.parse(intent.getStringExtra(actionType), null);
				privilege = intent.getStringExtra("privilege");
				log.append(" set ").append(actionType);
			} else {
				privilege = null;
				selection = null;
			}
		} else {
			// A forced query uses the default selection and skips the freshness check.
			if (force) {
				selection = state.defaultSelection;
				accepted = true;
			} else if (intent.hasExtra(key)) {
				selection = Selection.parse(intent.getStringExtra(key), null);
				accepted = true;
				// With a default selection, a query for a different non-empty selection is
				// rejected, while an empty one is answered for the default.
				if (state.useDefaultSelection) {
					if (selection != null && !selection.isEmpty()) {
						accepted = Selection.equalSelections(selection, state.defaultSelection);
					}
					selection = state.defaultSelection;
				}
				if (accepted) {
					synchronized (state.lock) {
						accepted = CacheEntry.needsRefresh(state.cache, key, selection, updateTime);
					}
				}
			} else {
				selection = null;
				accepted = false;
			}
			log.append(" query ").append(key);
			privilege = null;
		}

		if (accepted) {
			if (actionType != null) {
				// From here on key names the value handled, for sets and queries alike.
				key = actionType;
			}

			Throwable error = null;
			boolean inverted = false;
			boolean fetched = false;
			CacheEntry entry = new CacheEntry();
			entry.key = key;
			entry.selection = selection;

			if (TextUtils.equals(key, "dataSetting")) {
				entry.valueClass = Setting.class;
				Setting setting;
				if (actionType != null) {
					setting = (Setting) intent.getParcelableExtra("actionPrefer");
					if (setting == null) {
						inverted = true;
						synchronized (state.lock) {
							setting = (Setting) CacheEntry.getCachedValue(state.cache, entry);
						}
					}
				} else {
					setting = null;
				}
				if (setting == null) {
					entry.updateTime = getElapsedRealtime();
					try {
						setting = getMobileData(state.context, selection);
						if (actionType == null) {
							log.append(describeValue(null, selection, setting));
						}
						entry.value = setting;
						fetched = true;
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
				// A toggle whose value cannot be negated (unknown, grayed out or hidden) gives
				// null, and setMobileData then throws IllegalArgumentException, which is logged.
				if (actionType != null && setting != null) {
					if (inverted) {
						setting = Setting.negate(setting);
					}
					log.append(describeValue(null, selection, setting));
					try {
						setMobileData(state.context, selection, setting, privilege);
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
			} else if (TextUtils.equals(key, "dataSettingMenu")) {
				entry.valueClass = Menu.class;
				entry.updateTime = getElapsedRealtime();
				try {
					Menu menu = getMobileDataMenu(state.context, selection);
					log.append(describeValue(null, selection, menu));
					entry.value = menu;
					fetched = true;
				} catch (Throwable t) {
					error = unwrapInvocationError(t);
					fetched = false;
				}
				inverted = false;
			} else if (TextUtils.equals(key, "roamingSetting")) {
				entry.valueClass = DataRoamingSetting.class;
				DataRoamingSetting setting;
				if (actionType != null) {
					setting = (DataRoamingSetting) intent.getParcelableExtra("actionPrefer");
					if (setting == null) {
						inverted = true;
						synchronized (state.lock) {
							setting = (DataRoamingSetting) CacheEntry.getCachedValue(state.cache, entry);
						}
					}
				} else {
					setting = null;
				}
				if (setting == null) {
					entry.updateTime = getElapsedRealtime();
					try {
						setting = getDataRoaming(state.context, selection);
						if (actionType == null) {
							log.append(describeValue(null, selection, setting));
						}
						entry.value = setting;
						fetched = true;
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
				if (actionType != null && setting != null) {
					if (inverted) {
						setting = DataRoamingSetting.negate(setting);
					}
					log.append(describeValue(null, selection, setting));
					try {
						setDataRoaming(state.context, selection, setting, privilege);
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
			} else if (TextUtils.equals(key, "roamSoundSetting")) {
				entry.valueClass = Setting.class;
				Setting setting;
				if (actionType != null) {
					setting = (Setting) intent.getParcelableExtra("actionPrefer");
					if (setting == null) {
						inverted = true;
						synchronized (state.lock) {
							setting = (Setting) CacheEntry.getCachedValue(state.cache, entry);
						}
					}
				} else {
					setting = null;
				}
				if (setting == null) {
					entry.updateTime = getElapsedRealtime();
					try {
						setting = getDataRoamingSound(state.context, selection);
						if (actionType == null) {
							log.append(describeValue(null, selection, setting));
						}
						entry.value = setting;
						fetched = true;
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
				if (actionType != null && setting != null) {
					if (inverted) {
						setting = Setting.negate(setting);
					}
					log.append(describeValue(null, selection, setting));
					try {
						setDataRoamingSound(state.context, selection, setting, privilege);
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
			} else if (TextUtils.equals(key, "dataPath")) {
				entry.valueClass = Selection.class;
				// The data path is global, so it is cached with no selection.
				entry.selection = null;
				Selection path;
				if (actionType != null) {
					path = (Selection) intent.getParcelableExtra("actionPrefer");
					// The path has no toggle: a missing value reuses the cached or current path.
					if (path == null) {
						synchronized (state.lock) {
							path = (Selection) CacheEntry.getCachedValue(state.cache, entry);
						}
					}
				} else {
					path = null;
				}
				if (path == null) {
					entry.updateTime = getElapsedRealtime();
					try {
						path = getDataPath(state.context);
						if (actionType == null) {
							log.append(describeValue(null, null, path));
						}
						entry.value = path;
						fetched = true;
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
				if (actionType != null && path != null) {
					log.append(describeValue(null, null, path));
					try {
						setDataPath(state.context, path);
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
				inverted = false;
			} else if (TextUtils.equals(key, "dataDialog")) {
				// Reads nothing; the entry has no value class, so storeEntry always counts it as
				// changed and each such request lands in updates.
				entry.selection = null;
				fetched = true;
				inverted = false;
			} else if (!TextUtils.isEmpty(key)) {
				// Any other non-empty key is a customization, cached as String[].
				entry.valueClass = String[].class;
				if (actionType == null) {
					entry.updateTime = getElapsedRealtime();
					try {
						String[] customization = getCustomization(state.context, selection, key);
						log.append(describeValue(null, selection, customization));
						entry.value = customization;
						fetched = true;
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				} else {
					String[] customization = intent.getStringArrayExtra("actionPrefer");
					log.append(describeValue(null, selection, customization));
					try {
						setCustomization(state.context, selection, key, customization, privilege);
					} catch (Throwable t) {
						error = unwrapInvocationError(t);
					}
				}
				inverted = false;
			} else {
				inverted = false;
			}

			// With force, every entry for the key is replaced; otherwise only a changed value is
			// stored, and only stored entries go into updates.
			if (fetched) {
				synchronized (state.lock) {
					if (CacheEntry.storeEntry(state.cache, entry, force)) {
						updates.add(entry);
						log.append('(');
						if (force) {
							log.append("force-");
						}
						log.append("cache)");
					}
				}
			}
			if (inverted) {
				log.append("(inv)");
			}
			if (privilege != null) {
				log.append(" by [").append(privilege).append(']');
			}

			boolean loggable = false;
			// Sets are logged in debug mode or when they fail; queries only in debug mode and at
			// most once per 10 seconds, and a negative difference also logs.
			if (actionType != null) {
				loggable = (isDebugEnabled() || error != null);
			} else if (isDebugEnabled()) {
				// throttle query logs to one per 10 seconds
				Long now = getElapsedRealtime();
				if (now != null) {
					long elapsed = now - state.lastLogTime;
					if (elapsed < 0L || elapsed >= 10000L) {
						state.lastLogTime = now;
						loggable = true;
					}
				} else {
					loggable = true;
				}
			}
			if (loggable) {
				Log.d("LibMobileNetwork", log.toString(), error);
			}
		}
	}

	/* package */ static void dispatchUpdate(WorkerState state, CacheEntry entry) {
		// Gives the callback copies made by the copy constructors, so it cannot change the cached
		// object; for the built-in keys a null cached value arrives as an empty object. Exceptions
		// thrown by the callback are caught and dropped.
		if (entry != null) {
			if (TextUtils.equals(entry.key, "dataSetting")) {
				try {
					state.callback.updateMobileData(state.context, entry.selection, new Setting((Setting) entry.value));
				} catch (Throwable t) {
					unwrapInvocationError(t);
				}
			} else if (TextUtils.equals(entry.key, "dataSettingMenu")) {
				try {
					state.callback.updateMobileDataMenu(state.context, entry.selection, new Menu((Menu) entry.value));
				} catch (Throwable t) {
					unwrapInvocationError(t);
				}
			} else if (TextUtils.equals(entry.key, "roamingSetting")) {
				try {
					state.callback.updateDataRoaming(state.context, entry.selection, new DataRoamingSetting((DataRoamingSetting) entry.value));
				} catch (Throwable t) {
					unwrapInvocationError(t);
				}
			} else if (TextUtils.equals(entry.key, "roamSoundSetting")) {
				try {
					state.callback.updateDataRoamingSound(state.context, entry.selection, new Setting((Setting) entry.value));
				} catch (Throwable t) {
					unwrapInvocationError(t);
				}
			} else if (TextUtils.equals(entry.key, "dataPath")) {
				try {
					state.callback.updateDataPath(state.context, new Selection((Selection) entry.value));
				} catch (Throwable t) {
					unwrapInvocationError(t);
				}
			} else if (TextUtils.equals(entry.key, "dataDialog")) {
				try {
					state.callback.updateDialogDisplay(state.context, entry.selection, null);
				} catch (Throwable t) {
					unwrapInvocationError(t);
				}
			} else if (!TextUtils.isEmpty(entry.key)) {
				String[] target = null;

				// hand a copy of the cached array to the callback
				if (entry.value != null && (entry.value instanceof String[])) {
					target = (String[]) entry.value;
					// A zero-length array is passed as the cached instance, since it holds nothing
					// to change.
					if (target.length > 0) {
						String[] copy = new String[target.length];
						System.arraycopy(target, 0, copy, 0, target.length);
						target = copy;
					}
				}

				try {
					state.callback.updateCustomization(state.context, entry.selection, entry.key, target);
				} catch (Throwable t) {
					unwrapInvocationError(t);
				}
			}
		}
	}

	private static String describeValue(String header, Selection selection, Object value) {
		// Builds "header [slot,phoneType] value" for logs: selection 1,2 with Setting {true, null,
		// null} gives "[1,2] 1--". The value appears only when a header or selection is present,
		// so with neither the result is empty; arrays show their first element and length, as
		// "a...*3".
		StringBuilder builder = new StringBuilder();

		if (header != null) {
			builder.append(header);
		}

		if (selection != null) {
			if (header != null) {
				builder.append(' ');
			}
			builder.append('[');
			builder.append(Selection.format(selection));
			builder.append(']');
		}

		if (builder.length() > 0) {
			builder.append(' ');
			if (value != null) {
				if (value instanceof Setting) {
					CharArrayWriter writer = new CharArrayWriter();
					Setting.writeTo(writer, (Setting) value);
					builder.append(writer.toString());
				} else if (value instanceof DataRoamingSetting) {
					CharArrayWriter writer = new CharArrayWriter();
					DataRoamingSetting.writeTo(writer, (DataRoamingSetting) value);
					builder.append(writer.toString());
				} else if (value instanceof Menu) {
					((Menu) value).appendDescription(builder);
				} else if (value instanceof Long[]) {
					int length = ((Long[]) value).length;
					if (length > 0) {
						builder.append(((Long[]) value)[0]);
					}
					builder.append("...*").append(length);
				} else if (value instanceof Long) {
					builder.append((Long) value);
				} else if (value instanceof String[]) {
					int length = ((String[]) value).length;
					if (length > 0) {
						builder.append(((String[]) value)[0]);
					}
					builder.append("...*").append(length);
				} else if (value instanceof String) {
					builder.append((String) value);
				} else {
					builder.append("...");
				}
			} else {
				builder.append((Object) null);
			}
		}

		return builder.toString();
	}

	/* package */ static String appendLogTag(StringBuilder sb, String firstPart, String lastPart) {
		// Returns firstPart, VERSION and lastPart joined, appending them to sb when given.
		if (sb == null) {
			sb = new StringBuilder();
		}

		if (firstPart != null) {
			sb.append(firstPart);
		}
		sb.append(VERSION);
		if (lastPart != null) {
			sb.append(lastPart);
		}

		return sb.toString();
	}

	private static String buildErrorMessage(String details) {
		// Appends the API level and VERSION, so "get data path" becomes "get data path API23 "
		// followed by the version constant.
		StringBuilder builder = new StringBuilder();

		if (details != null) {
			builder.append(details);
		} else {
			builder.append("Unknown");
		}
		builder.append(" API").append(Build.VERSION.SDK_INT);
		builder.append(' ').append(VERSION);

		return builder.toString();
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable, checked or not, is thrown unchanged;
		// the RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

	/* package */ static class WorkerState {
		/* package */ LinkedList<CacheEntry> cache;
		/* package */ Context context;
		/* package */ ThreadCallback callback;
		/* package */ Object lock;
		/**
		 * Elapsed realtime of the last logged query, used by processRequest's 10-second throttle;
		 * starts at 0.
		 */
		private long lastLogTime;
		/* package */ String tag;
		/**
		 * Set once by NonWidgetHelper from its selection; useDefaultSelection is true exactly when
		 * that selection is non-null.
		 */
		private Selection defaultSelection;
		private boolean useDefaultSelection;
	}

	/* package */ static class CacheEntry {
		/**
		 * Request key, such as dataSetting or a customization key.
		 */
		private String key;
		private Selection selection;
		/**
		 * Cached value; loadCacheEntries first stores the raw string here and then replaces it
		 * with the decoded value.
		 */
		private Object value;
		/**
		 * Class expected for value; null marks an entry that storeEntry always treats as changed,
		 * and getCachedValue needs it on the query.
		 */
		private Class valueClass;
		/**
		 * Elapsed realtime when the value was read, compared with a request's updateTime by
		 * needsRefresh.
		 */
		private Long updateTime;

		private CacheEntry() {
		}

		/* package */ static SharedPreferences getPreferences(Context context, String packageName, String originalPackageName, String originalLogTag) {
			// Opens the private preferences file named packageName; failures return null and are
			// logged only when a tag is given.
			SharedPreferences result = null;

			if (context != null && !TextUtils.isEmpty(packageName)) {
				try {
					result = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
				} catch (Throwable t) {
					if (originalLogTag != null) {
						Log.d((originalPackageName != null ? originalPackageName : "LibMobileNetwork"),
							originalLogTag, t);
					}
				}
			}

			return result;
		}

		/* package */ static LinkedList<CacheEntry> loadCacheEntries(SharedPreferences preferences, String prefName,
			Class valueClass, String originalLogTag) {
			// Parses the string stored under prefName as colon-separated triples of formatted
			// selection, encoded value and hex update time. "0,1:1--:3e8" with Setting.class gives
			// one entry for slot 0, phone type 1, value {true, null, null} and updateTime 1000.
			// Any exception stops parsing, keeping the entries already added, and is logged with
			// the raw text; in debug mode every load is logged.
			LinkedList<CacheEntry> result = new LinkedList<CacheEntry>();
			Throwable error = null;

			if (preferences != null && !TextUtils.isEmpty(prefName) && valueClass != null) {
				String text = null;
				CacheEntry entry = null;
				String[] list = null;

				try {
					text = preferences.getString(prefName, null);
					if (!TextUtils.isEmpty(text)) {
						// entries are stored as triples of selection, value and hex update time
						list = text.split(":");
						if (list != null) {
							for (int i = 0;; i++) {
								if (i < list.length) {
									switch (i % 3) {
										case 0:
											entry = new CacheEntry();
											entry.key = prefName;
											if (!TextUtils.isEmpty(list[i])) {
												entry.selection = Selection.parse(list[i], null);
											}
											break;
										case 1:
											if (entry != null) {
												entry.valueClass = valueClass;
												entry.value = list[i];
											}
											break;
										case 2:
											if (entry != null && !TextUtils.isEmpty(list[i])) {
												try {
													entry.updateTime = Long.valueOf(list[i], 16);
												} catch (Throwable t) {
												}
											}
											break;
									}
								}

								// An entry is finished at each third field or at the end of the
								// list, so a trailing incomplete triple is still added.
								if ((i + 1) % 3 == 0 || i + 1 >= list.length) {
									if (entry != null) {
										String string = (String) entry.value;
										if (string != null) {
											CharArrayReader reader = new CharArrayReader(string.toCharArray());
											if (valueClass == Setting.class) {
												entry.value = Setting.readFrom(reader, null);
											} else if (valueClass == DataRoamingSetting.class) {
												entry.value = DataRoamingSetting.readFrom(reader, null);
											} else if (valueClass == Menu.class) {
												// Menus are cached by title only.
												Menu menu = new Menu();
												menu.title = string;
												entry.value = menu;
											} else if (valueClass == Long.class) {
												StringBuilder builder = new StringBuilder();
												while (reader.ready()) {
													builder.append((char) reader.read());
												}
												entry.value = Long.valueOf(builder.toString());
											} else if (valueClass == String.class) {
												StringBuilder builder = new StringBuilder();
												while (reader.ready()) {
													builder.append((char) reader.read());
												}
												entry.value = builder.toString();
											} else if (valueClass == Selection.class) {
												StringBuilder builder = new StringBuilder();
												while (reader.ready()) {
													builder.append((char) reader.read());
												}
												Selection selection = new Selection();
												// A cached Selection value holds only the phone
												// type.
												selection.phoneType = Integer.valueOf(builder.toString());
												entry.value = selection;
											}
										}

										result.add(entry);
									}

									if (!(i + 1 < list.length)) {
										break;
									}
								}
							}
						}
					}
				} catch (Throwable t) {
					error = t;
				}

				if (error != null || isDebugEnabled()) {
					StringBuilder builder = new StringBuilder();
					if (originalLogTag != null) {
						builder.append(originalLogTag);
					}
					builder.append("load ").append(prefName);
					if (text != null) {
						builder.append(" [").append(text).append(']');
					}
					Log.d("LibMobileNetwork", builder.toString(), error);
				}
			}

			return result;
		}

		/**
		 * True unless both the request and the cached entry have times and the request is older:
		 * with a cached time of 5000, a request at 4000 gives false, and one at 5000 or later
		 * gives true. A missing request time, entry or entry time always refreshes.
		 */
		private static boolean needsRefresh(LinkedList<CacheEntry> cache,
			String key, Selection selection, Long updateTime) {
			boolean result = true;
			StringBuilder builder = null;

			if (updateTime != null) {
				CacheEntry entry = CacheEntry.findEntry(cache, key, selection);
				if (entry != null) {
					if (entry.updateTime != null) {
						result = ((updateTime - entry.updateTime) >= 0);
						if (builder != null) {
							builder.append(result ? "request update" : "already updated");
							builder.append('(').append(updateTime - entry.updateTime).append(')');
						}
					} else {
						if (builder != null) {
							builder.append("update query");
						}
					}
				} else {
					if (builder != null) {
						builder.append("first query");
					}
				}
			} else {
				if (builder != null) {
					builder.append("force refresh");
				}
			}

			if (builder != null) {
				builder.append(" slot");
				String appendix = Selection.format(selection);
				if (appendix != null) {
					builder.append(appendix);
				} else {
					builder.append('-');
				}

				Log.d("LibMobileNetwork", builder.toString());
			}

			return result;
		}

		/**
		 * Without force, finds the entry with the same key and selection: a changed value is
		 * replaced at the end of the list and true returned, an unchanged one leaves the list as
		 * it is and returns false, and with no match the entry is appended and true returned. With
		 * force, every entry for the key, whatever its selection, is removed and the new one
		 * appended.
		 */
		private static boolean storeEntry(LinkedList<CacheEntry> cache, CacheEntry newEntry, boolean forceStore) {
			boolean result = false;

			if (newEntry != null && newEntry.key != null) {
				boolean append = true;
				result = false;

				for (int i = 0; i < cache.size(); i++) {
					CacheEntry entry = cache.get(i);
					if (entry != null && TextUtils.equals(entry.key, newEntry.key)) {
						if (forceStore) {
							cache.remove(i--);
						} else if (Selection.equalSelections(entry.selection, newEntry.selection)) {
							// result tells whether the cached value changed
							if (entry.valueClass == null) {
								result = true;
							} else if (DataRoamingSetting.class.isAssignableFrom(entry.valueClass)) {
								result = !DataRoamingSetting.equalSettings((DataRoamingSetting) entry.value, (DataRoamingSetting) newEntry.value);
							} else if (Setting.class.isAssignableFrom(entry.valueClass)) {
								result = !Setting.equalSettings((Setting) entry.value, (Setting) newEntry.value);
							} else if (Menu.class.isAssignableFrom(entry.valueClass)) {
								result = !Menu.equalMenus((Menu) entry.value, (Menu) newEntry.value);
							} else if (Selection.class.isAssignableFrom(entry.valueClass)) {
								result = !Selection.equalSelections((Selection) entry.value, (Selection) newEntry.value);
							} else if (String[].class.isAssignableFrom(entry.valueClass)) {
								String[] oldValues = (String[]) entry.value;
								String[] newValues = (String[]) newEntry.value;
								if (oldValues != null && newValues != null) {
									if (oldValues.length == newValues.length) {
										for (int k = 0; k < oldValues.length && !result; k++) {
											result = !TextUtils.equals(oldValues[k], newValues[k]);
										}
									} else {
										result = true;
									}
								} else {
									result = (oldValues != null || newValues != null);
								}
							}
							if (result) {
								cache.remove(i);
							} else {
								append = false;
							}

							// Moving i past the end stops the scan after the first match.
							i = cache.size();  // check exit code of loop
						}
					}
				}
				if (append) {
					cache.add(newEntry);
					result = true;
				}
			}

			return result;
		}

		/**
		 * Returns the first entry with the key whose selection matches by equalSelections, where
		 * null and empty selections are equal.
		 */
		private static CacheEntry findEntry(LinkedList<CacheEntry> cache, String key, Selection selection) {
			if (cache != null) {
				for (CacheEntry entry : cache) {
					if (entry != null && TextUtils.equals(entry.key, key)
						&& Selection.equalSelections(entry.selection, selection)) {
						return entry;
					}
				}
			}

			return null;
		}

		/**
		 * Returns the cached value only when the query names a class and the value is null or an
		 * instance of it, so a value of another type reads as absent.
		 */
		private static Object getCachedValue(LinkedList<CacheEntry> cache, CacheEntry queryEntry) {
			Object result = null;

			if (queryEntry.valueClass != null) {
				CacheEntry entry = CacheEntry.findEntry(cache, queryEntry.key, queryEntry.selection);
				if (entry != null && (entry.value == null || queryEntry.valueClass.isAssignableFrom(
					entry.value.getClass()))) {
					result = entry.value;
				}
			}

			return result;
		}
	}
}
