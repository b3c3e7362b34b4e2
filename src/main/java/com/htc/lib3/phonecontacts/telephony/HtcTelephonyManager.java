/*
 * Wraps hidden telephony calls for phones with more than one SIM slot, reaching them only through
 * reflection so the code still loads where those classes are absent. Calls take one of two routes.
 * Some call a static getDefault() on the service-side class com.htc.service.HtcTelephonyManager
 * and then call an instance method on the object it returns. Others take a binder from
 * android.os.ServiceManager.getService("htctelephony" or "htctelephonyinternal"), turn it into a
 * proxy with the matching Stub.asInterface, and invoke interface methods on that proxy. Each
 * public operation pairs with a static lazily filled Method cache. Every failure is reported as
 * NoSuchMethodException, either declared or thrown unchecked through sneakyThrow.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>
 * Reaches the platform's hidden telephony services through reflection, mostly
 * for operations on a specific slot of multi-slot phones.
 * </p>
 */
public class HtcTelephonyManager {

    public static final int PHONE_TYPE_NONE = 0;
    public static final int PHONE_TYPE_GSM = 1;
    public static final int PHONE_TYPE_CDMA = 2;
    public static final int PHONE_TYPE_SUB_GSM = 5;

    /**
     * Slot identifiers taken by the slot methods. readSimOperatorProperty maps 10 to list index 0
     * and 11 to index 1. On phones that are not dual-slot, getSimOperator and hasIccCardExt accept
     * only PHONE_SLOT1. Other slot-taking methods pass the int to the service unchanged.
     */
    public static final int PHONE_SLOT1 = 10;
    public static final int PHONE_SLOT2 = 11;

    /**
     * Action codes for a ringing call or message. performHtcPhoneActionActionExt forwards whatever
     * int it receives without checking it against this list, so any new code also needs support on
     * the service side.
     */
    public static final int ACTION_ANSWER_RINGING_CALL = 1;
    public static final int ACTION_REJECT_RINGING_CALL = 2;
    public static final int ACTION_SILENCE_RINGING_CALL = 3;
    public static final int ACTION_SEND_MSG = 4;

    // ///////////////////////////////// Lifecycle /////////////////////////////////
	private HtcTelephonyManager() {
		// prevent to create instance from external
    }

	/**
	 * Eagerly created singleton. It holds no per-instance state, because every cache in this class
	 * is static. Sharing one instance therefore only saves allocations and carries no shared
	 * mutable data.
	 */
	private static HtcTelephonyManager instance = new HtcTelephonyManager();

/**
 * <p>
 * Function to get the shared instance of HtcTelephonyManager
 * </p>
 * 
* @return the shared instance
*/
	public static HtcTelephonyManager getDefault() {
		// Returns the same object on every call; the private constructor keeps it the only
		// instance.
		return instance;
	}

	/**
	 * Caches the service-side class once loading succeeds. A failed Class.forName throws before
	 * assignment, so the field stays null and the next call tries again.
	 */
	private static Class htcServiceClass = null;

	/**
	 * Resolves the class with the default loader of this class and keeps the result.
	 * ClassNotFoundException reaches the caller, where dualGSMPhoneEnable turns it into its
	 * multi-SIM fallback.
	 */
	private static Class getHtcServiceClass() throws ClassNotFoundException {
		if (htcServiceClass == null) {
			htcServiceClass = Class.forName("com.htc.service.HtcTelephonyManager");
		}
		return htcServiceClass;
    }

	/**
	 * Caches the IHtcTelephony interface class. The getters for hasIccCardExt, getCFUNumber, the
	 * PIN calls and several other binder operations look up their Methods on it.
	 */
	private static Class telephonyInterfaceClass = null;

	/**
	 * Same lazy pattern as getHtcServiceClass: a lookup that throws leaves the field null, so the
	 * next call loads the class again.
	 */
	private static Class getTelephonyInterfaceClass() throws ClassNotFoundException {
		if (telephonyInterfaceClass == null) {
			telephonyInterfaceClass = Class.forName("com.android.internal.telephony.IHtcTelephony");
		}
		return telephonyInterfaceClass;
	}

	/**
	 * Static no-argument Method dualGSMPhoneEnable on the service-side class, kept once found.
	 */
	private static Method dualGSMPhoneEnableMethod = null;

	/**
	 * Depends on getHtcServiceClass, so a missing class appears here as ClassNotFoundException and
	 * a missing method as NoSuchMethodException.
	 */
	private static Method getDualGSMPhoneEnableMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (dualGSMPhoneEnableMethod == null) {
			dualGSMPhoneEnableMethod = getHtcServiceClass().getMethod("dualGSMPhoneEnable", (Class[]) null);
        }
		return dualGSMPhoneEnableMethod;
    }

	/**
	 * Static no-argument Method dualPhoneEnable on the service-side class, kept once found.
	 */
	private static Method dualPhoneEnableMethod = null;

	private static Method getDualPhoneEnableMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (dualPhoneEnableMethod == null) {
			dualPhoneEnableMethod = getHtcServiceClass().getMethod("dualPhoneEnable", (Class[]) null);
        }
		return dualPhoneEnableMethod;
    }

	/**
	 * Tries three steps in turn. First it calls the service-side static dualGSMPhoneEnable and
	 * returns its answer, true or false. If that lookup or call fails in any way, it asks
	 * TelephonyManager.isMultiSimEnabled. Only when both fail does the caller get a checked
	 * NoSuchMethodException. getSimOperator and hasIccCardExt depend on this order.
	 */
	public static boolean dualGSMPhoneEnable() throws NoSuchMethodException {
		boolean dualGSMPhoneEnable = false;
		try {
			Method method = getDualGSMPhoneEnableMethod();
			if (method != null) {
				// The receiver is null because the method is static. A null result would make
				// booleanValue throw NullPointerException, which the Throwable handler below
				// catches, so control moves to the multi-SIM step.
				dualGSMPhoneEnable = ((Boolean) method.invoke(null, (Object[]) null)).booleanValue();
            }
			// Returning inside the try means the fallback runs only when something above threw,
			// not when the service says false.
			return dualGSMPhoneEnable;
		} catch (Throwable e) {
		}
		try {
			// Second source of the answer. It uses the hidden TelephonyManager path and needs no
			// Context.
			return HtcTelephonyManager.isMultiSimEnabled();
		} catch (Throwable e) {
		}
		// Reached only when both sources threw. The exception carries no message, so callers
		// cannot tell which source failed.
		throw new NoSuchMethodException();
    }

	/**
	 * Unlike dualGSMPhoneEnable, this never throws. A missing class or method, or a failed or null
	 * result, all give false, so callers cannot tell "not dual" from "unknown".
	 */
	public static boolean dualPhoneEnable() {
		boolean dualPhoneEnable = false;
		try {
			Method method = getDualPhoneEnableMethod();
			if (method != null) {
				dualPhoneEnable = ((Boolean) method.invoke(null, (Object[]) null)).booleanValue();
            }
		} catch (Throwable e) {
		}
		return dualPhoneEnable;
    }

	/**
	 * Method for the hidden static ServiceManager.getService(String), which both binder routes
	 * use.
	 */
	private static Method serviceManagerGetServiceMethod = null;

	/**
	 * Resolves android.os.ServiceManager by name and caches getService(String). Lookup exceptions
	 * reach the callers, which map them to NoSuchMethodException.
	 */
	private static Method getServiceManagerGetServiceMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (serviceManagerGetServiceMethod == null) {
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			if (serviceManagerClass != null) {
				serviceManagerGetServiceMethod = serviceManagerClass.getMethod("getService", new Class[] { String.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return serviceManagerGetServiceMethod;
    }

	/**
	 * Looks up a registered system service binder by name with a static call. The result may be
	 * null when no service is registered under that name. getInternalTelephonyInterface and
	 * getTelephonyInterface check for that.
	 */
	private IBinder getServiceBinder(String serviceName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		IBinder serviceBinder = null;
		Method method = getServiceManagerGetServiceMethod();
		if (method != null) {
			serviceBinder = (IBinder) method.invoke(null, new Object[] { serviceName });
        }
		return serviceBinder;
    }

	/**
	 * Cached static asInterface(IBinder) of the internal interface's Stub. It is kept apart from
	 * stubAsInterfaceMethod because each Stub class has its own method.
	 */
	private static Method internalStubAsInterfaceMethod = null;

	private static Method getInternalStubAsInterfaceMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (internalStubAsInterfaceMethod == null) {
			// The binary name uses '$' because Stub is a nested class of IHtcTelephonyInternal.
			Class htcStubClass = Class.forName("com.android.internal.telephony.IHtcTelephonyInternal$Stub");
			if (htcStubClass != null) {
				internalStubAsInterfaceMethod = htcStubClass.getMethod("asInterface", new Class[] { android.os.IBinder.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return internalStubAsInterfaceMethod;
    }

	// RemoteException is declared so that callers keep their remote-failure handlers
	private Object getInternalTelephonyInterface() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, RemoteException {
		// Builds a proxy for the internal telephony service and returns null when the binder is
		// missing. The proxy is the receiver for Methods looked up on IHtcTelephonyInternal:
		// sendAT_PushMail, generalGetter, generalSetter and isAutoNetworkSelectionMode. Most
		// callers turn a null into NoSuchMethodException.
		Object iTelephonyInuternal = null;
		Method method = getInternalStubAsInterfaceMethod();
		// The service name must match the Stub: "htctelephonyinternal" goes with
		// IHtcTelephonyInternal$Stub. Pairing it with the other Stub would give a proxy whose
		// interface Methods throw IllegalArgumentException on invoke.
		IBinder iBinderInternal = getServiceBinder("htctelephonyinternal");
		if (method != null && iBinderInternal != null) {
			// asInterface is static, so the receiver is null. The single IBinder argument is
			// passed directly, not wrapped in an Object array.
			iTelephonyInuternal = method.invoke(null, iBinderInternal);
        }
		return iTelephonyInuternal;
    }

	/**
	 * Cached static asInterface(IBinder) of IHtcTelephony$Stub, used only by
	 * getTelephonyInterface.
	 */
	private static Method stubAsInterfaceMethod = null;

	private static Method getStubAsInterfaceMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (stubAsInterfaceMethod == null) {
			Class htcStubClass = Class.forName("com.android.internal.telephony.IHtcTelephony$Stub");
			if (htcStubClass != null) {
				stubAsInterfaceMethod = htcStubClass.getMethod("asInterface", new Class[] { android.os.IBinder.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return stubAsInterfaceMethod;
    }

	// RemoteException is declared so that callers keep their remote-failure handlers
	private Object getTelephonyInterface() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, RemoteException {
		// Same steps as getInternalTelephonyInterface but for the "htctelephony" service and
		// IHtcTelephony. It is the receiver for every Method resolved through
		// getTelephonyInterfaceClass, and for the generalGetter and generalSetter variants on that
		// interface.
		Object iTelephony = null;
		Method method = getStubAsInterfaceMethod();
		IBinder iBinder = getServiceBinder("htctelephony");
		if (method != null && iBinder != null) {
			iTelephony = method.invoke(null, iBinder);
        }
		return iTelephony;
    }

	private static Method sendAtPushMailMethod = null;

	/**
	 * Looked up on IHtcTelephonyInternal, not on the service-side class, because sendAT_PushMail
	 * invokes it on the internal proxy.
	 */
	private static Method getSendAtPushMailMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (sendAtPushMailMethod == null) {
			Class iTelephonyClass = Class.forName("com.android.internal.telephony.IHtcTelephonyInternal");
			if (iTelephonyClass != null) {
				// The parameter types must be primitive int.class. With Integer.class getMethod
				// would not find the interface method.
				sendAtPushMailMethod = iTelephonyClass.getMethod("sendAT_PushMail", new Class[] { int.class, int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return sendAtPushMailMethod;
	}

	/**
	 * Local Function to send At push mail
	 */
	public void sendAT_PushMail(int whiteList, int slot) {
		// Shared error mapping for the void and value binder wrappers. NullPointerException is
		// printed and swallowed. NoSuchMethodException is rethrown unchecked, because the method
		// declares nothing. A RemoteException is logged. Any other exception, such as
		// ClassNotFoundException, IllegalAccessException or an InvocationTargetException from the
		// remote side, becomes an unchecked NoSuchMethodException.
		try {
			Object iTelephony = null;
			// Gets a fresh proxy on every call; only the Method objects are cached, not the binder
			// or proxy.
			iTelephony = getInternalTelephonyInterface();

			if (iTelephony != null) {
				Method method = getSendAtPushMailMethod();
				if (method != null) {
					// The two ints are autoboxed into the varargs array and unboxed by reflection
					// to match the (int, int) signature.
					method.invoke(iTelephony, whiteList, slot);
	            }
			} else {
				// A missing internal service is reported the same way as a missing method, through
				// the NoSuchMethodException handler below.
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "sendAT_PushMail() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
	}

	/**
	 * Cached static getDefault() of the service-side class. Every service-side wrapper calls it
	 * first to get the instance it invokes on.
	 */
	private static Method getDefaultManagerMethod = null;

	/**
	 * The Class.forName result is not kept in htcServiceClass, so this getter and its peers each
	 * load the class on their first call.
	 */
	private static Method getDefaultManagerMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (getDefaultManagerMethod == null) {
			Class hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			if (hTmClass != null) {
				getDefaultManagerMethod = hTmClass.getMethod("getDefault", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
            }
        }
		return getDefaultManagerMethod;
    }

	/**
	 * Cached getIccOperator(int) on the service-side class, used only by getSimOperator.
	 * getIccOperatorExtMethod caches the same signature separately for getIccOperator.
	 */
	private static Method getIccOperatorMethod = null;

	private static Method getIccOperatorMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (getIccOperatorMethod == null) {
			Class hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			if (hTmClass != null) {
				getIccOperatorMethod = hTmClass.getMethod("getIccOperator", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return getIccOperatorMethod;
    }

	/**
	 * Gets the MCC/MNC-style operator string for a slot. On dual-slot phones it asks the service's
	 * getIccOperator(slot) and reads the gsm.sim.operator.numeric property if that fails. On other
	 * phones it uses the public TelephonyManager.getSimOperator, which serves only PHONE_SLOT1 and
	 * gives null for any other slot.
	 */
	public String getSimOperator(Context context, int slot) throws NoSuchMethodException {
		String operatorString = null;
		// dualPhoneEnable never throws, and dualGSMPhoneEnable runs only when it returns false.
		// That call sits outside any try, so its NoSuchMethodException leaves this method
		// directly.
		if (HtcTelephonyManager.dualPhoneEnable() || HtcTelephonyManager.dualGSMPhoneEnable()) {
			try {
				Object htcTelephonyManagerInstance = null;
			    Method getDefaultManagerMethod = getDefaultManagerMethod();
				if (getDefaultManagerMethod != null) {
					// Static getDefault(), so there is no receiver and there are no arguments; the
					// result is the service-side manager object.
					htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		        }

				if (htcTelephonyManagerInstance == null) {
					// Thrown inside the try, so the Throwable handler below catches it and reads
					// the system property instead of failing.
					throw new NoSuchMethodException();
                }
			    Method getIccOperatorMethod = getIccOperatorMethod();
				if (getIccOperatorMethod != null) {
					// The slot is boxed explicitly. The raw value (10, 11 or another int) goes to
					// the service without the 0/1 mapping that the property route applies.
					operatorString = (String) getIccOperatorMethod.invoke(htcTelephonyManagerInstance, Integer.valueOf(slot));
                } else {
					operatorString = readSimOperatorProperty(slot);
                }

			} catch (Throwable ignored) {
				// Any failure in the dual-slot route, including an exception from the service,
				// lands here. readSimOperatorProperty may itself throw NoSuchMethodException,
				// which escapes because it is raised inside this handler.
				operatorString = readSimOperatorProperty(slot);
            }
		} else {
			try {
				// A null context throws NullPointerException here. The handler below turns it into
				// NoSuchMethodException.
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					// On a phone that is not dual-slot only PHONE_SLOT1 (10) is valid. For
					// example, slot 11 is logged and returns null without any service call.
					if (slot == HtcTelephonyManager.PHONE_SLOT1) {
						operatorString = tm.getSimOperator();
					} else {
						Log.d("HtcTelephonyManager", "wrong phone slot in non-dual projects");
						operatorString = null;
					}
				} else {
					throw new NoSuchMethodException();
                }
			} catch (Throwable ignored) {
				// Every Throwable in the single-slot branch, including the NoSuchMethodException
				// thrown just above for a null TelephonyManager, is rethrown as a new exception
				// with no message.
				throw new NoSuchMethodException();
            }
        }
		return operatorString;
    }

	/**
	 * Picks one slot's entry from the comma-separated gsm.sim.operator.numeric property. For
	 * example, PHONE_SLOT2 (11) becomes index 1, a value "X,Y" splits into {"X","Y"}, and the
	 * result is "Y". An empty property, or an index outside the list such as slot 12 with two
	 * entries, gives "", not null.
	 */
	private static String readSimOperatorProperty(int slot) throws NoSuchMethodException {
		// Only 10 and 11 are remapped, so a caller passing a raw index 0 or 1 gets the same entry,
		// and a negative slot fails the range check below.
		if (HtcTelephonyManager.PHONE_SLOT1 == slot) {
			slot = 0;
		} else if (HtcTelephonyManager.PHONE_SLOT2 == slot) {
			slot = 1;
		}

		Object[] args = new Object[] { "gsm.sim.operator.numeric" };
		try {
			// The property is read through HtcReflector.invokeMethod with the class name, the key
			// as the only argument, the method name "get" and a single String parameter type. The
			// result is cast to String, so a non-String result is a ClassCastException that the
			// handler below turns into NoSuchMethodException.
			String value = (String) HtcReflector.invokeMethod("android.os.SystemProperties", args, "get", new Class[] { String.class });

			if (value != null && value.length() > 0) {
				// The property is split on plain commas with no trimming, so surrounding spaces in
				// an entry stay in the returned string.
				String[] simOperatorList = value.split(",");
				// The range check guards against both negative slots and properties that list
				// fewer entries than the slot index.
				if (slot >= 0 && slot < simOperatorList.length) {
					if (simOperatorList[slot] != null) {
						return simOperatorList[slot];
                    }
	            }
			}
		} catch (Exception e) {
			// Every read failure is logged with its cause and then reported to the caller only as
			// a NoSuchMethodException with no message.
			Log.w("HtcTelephonyManager", "no isNetworkRoamingExt method", e);
			throw new NoSuchMethodException();
		}
		return "";
    }

	/**
	 * Cached isNetworkRoamingExt(int) on the service-side class.
	 */
	private static Method isNetworkRoamingExtMethod = null;

	private static Method getIsNetworkRoamingExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (isNetworkRoamingExtMethod == null) {
			Class hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			if (hTmClass != null) {
				isNetworkRoamingExtMethod = hTmClass.getMethod("isNetworkRoamingExt", new Class[] { int.class });
            } else {
				throw new NoSuchMethodException();
            }
        }
		return isNetworkRoamingExtMethod;
    }

	/**
	 * Asks the service-side instance whether the given slot is roaming. It has no default answer:
	 * a missing class, instance or method, an exception from the service, or a null reply (which
	 * throws NullPointerException on unboxing) all surface as the declared NoSuchMethodException.
	 */
	public boolean isNetworkRoamingExt(int slot) throws NoSuchMethodException {
		Object instance = null;
		try {
		    Method getDefaultManagerMethod = getDefaultManagerMethod();
			if (getDefaultManagerMethod != null) {
				// The receiver for isNetworkRoamingExt is the object returned by the static
				// getDefault().
				instance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }
			if (instance == null) {
				throw new NoSuchMethodException();
            }
		    Method isNetworkRoamingExt = getIsNetworkRoamingExtMethod();
			if (isNetworkRoamingExt != null) {
				// The boxed Boolean result is auto-unboxed for the boolean return; the slot is
				// autoboxed for the int parameter.
				return isNetworkRoamingExt != null ? (Boolean) isNetworkRoamingExt.invoke(instance, slot) : false;
            } else {
				Log.w("HtcTelephonyManager", "no isNetworkRoamingExt method");
			throw new NoSuchMethodException();
        }
		} catch (Throwable e) {
			// Catching Throwable here also converts the NoSuchMethodException thrown just above,
			// so every failure leaves this method as a fresh message-less exception.
			throw new NoSuchMethodException();
		}
	}

	/**
	 * Cached generalGetter(String, Bundle) on IHtcTelephonyInternal, used only for the
	 * auto-selection query. internalGeneralGetterMethod holds the same Method separately.
	 */
	private static Method autoNetworkSelectionGetterMethod = null;

	private static Method getAutoNetworkSelectionGetterMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (autoNetworkSelectionGetterMethod == null) {
			Class iTelephonyClass = Class.forName("com.android.internal.telephony.IHtcTelephonyInternal");
			if (iTelephonyClass != null) {
				autoNetworkSelectionGetterMethod = iTelephonyClass.getMethod("generalGetter", new Class[] { String.class, Bundle.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return autoNetworkSelectionGetterMethod;
    }

	/**
	 * Asks the internal service, through its generic generalGetter, whether network selection is
	 * automatic for a slot. The command name is "isAutoNetworkSelectionMode" and the slot travels
	 * under key "arg1". The answer is read from the reply Bundle under the same name as the
	 * command. A missing service, method or Bundle reply throws NoSuchMethodException unchecked. A
	 * RemoteException or NullPointerException yields false.
	 */
	public boolean isAutoNetworkSelectionMode(int slot) {
		boolean isSet = false;
		try {
			Object iTelephony = null;
			iTelephony = getInternalTelephonyInterface();

			if (iTelephony != null) {
				Method method = getAutoNetworkSelectionGetterMethod();
				if (method != null) {
					// A fresh Bundle per call carries the slot. The service is expected to read it
					// under "arg1", so renaming the key would break the exchange.
					Bundle params = new Bundle();
					params.putInt("arg1", slot);
					Object ret = method.invoke(iTelephony, "isAutoNetworkSelectionMode", params);
					// The instanceof test also rejects a null reply, which goes down the
					// NoSuchMethodException path instead of reading a missing value.
					if (ret instanceof Bundle) {
						// Bundle.getBoolean returns false when the key is absent, so a reply
						// lacking the key reads as manual selection.
						isSet = ((Bundle) ret).getBoolean("isAutoNetworkSelectionMode");
	                } else {
						throw new NoSuchMethodException();
	                }
				} else {
					throw new NoSuchMethodException();
	            }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "isAutoNetworkSelectionMode() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return isSet;
	}

	/**
	 * Cached generalGetter(String, Bundle) on IHtcTelephony, the interface of the "htctelephony"
	 * service.
	 */
	private static Method generalGetterMethod = null;

	private static Method getGeneralGetterMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (generalGetterMethod == null) {
			Class iTelephonyclass = Class.forName("com.android.internal.telephony.IHtcTelephony");
			if (iTelephonyclass != null) {
				generalGetterMethod = iTelephonyclass.getMethod("generalGetter", new Class[] { String.class, Bundle.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return generalGetterMethod;
    }

	/**
	 * Generic pass-through query to the "htctelephony" service: serviceType names the operation
	 * and extras carry its arguments, both sent unchanged. A null reply is returned as null. Any
	 * failure, including a reply that is not a Bundle (ClassCastException), is logged and reported
	 * as the declared NoSuchMethodException.
	 */
	public Bundle generalGetter(String serviceType, Bundle extras) throws NoSuchMethodException {
		Bundle _retArgs = null;
		try {
			Object iTelephony = getTelephonyInterface();
			if (iTelephony == null) {
				// A missing service becomes NoSuchMethodException, which the Exception handler
				// below catches, logs and replaces.
				throw new NoSuchMethodException();
            }
			Method method = getGeneralGetterMethod();
			if (method == null) {
				throw new NoSuchMethodException();
            }
			_retArgs = (Bundle) method.invoke(iTelephony, serviceType, extras);
		} catch (Exception exception) {
			Log.e("HtcTelephonyManager", "generalGetter exception" + exception.toString());
			throw new NoSuchMethodException();
		}
		return _retArgs;
    }

	private static Method internalGeneralGetterMethod = null;

	private static Method getInternalGeneralGetterMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (internalGeneralGetterMethod == null) {
			Class iTelephonyclass = Class.forName("com.android.internal.telephony.IHtcTelephonyInternal");
			if (iTelephonyclass != null) {
				internalGeneralGetterMethod = iTelephonyclass.getMethod("generalGetter", new Class[] { String.class, Bundle.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return internalGeneralGetterMethod;
    }

	/**
	 * Same as generalGetter but for the "htctelephonyinternal" service and its interface.
	 * getCallForwardNumber uses it on API 21 and later with command "getCFUNumber".
	 */
	public Bundle generalGetterInternal(String serviceType, Bundle extras) throws NoSuchMethodException {
		Bundle _retArgs = null;
		try {
			Object iTelephony = getInternalTelephonyInterface();
			if (iTelephony == null) {
				throw new NoSuchMethodException();
            }
			Method method = getInternalGeneralGetterMethod();
			if (method == null) {
				throw new NoSuchMethodException();
            }
			// The reply is cast to Bundle without an instanceof check. A mismatch raises
			// ClassCastException, which the handler maps to NoSuchMethodException.
			_retArgs = (Bundle) method.invoke(iTelephony, serviceType, extras);
		} catch (Exception exception) {
			Log.e("HtcTelephonyManager", "generalGetter exception" + exception.toString());
			throw new NoSuchMethodException();
		}
		return _retArgs;
    }

	/**
	 * Cached generalSetter(String, Bundle) on IHtcTelephony.
	 */
	private static Method generalSetterMethod = null;

	private static Method getGeneralSetterMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (generalSetterMethod == null) {
			Class iTelephonyclass = Class.forName("com.android.internal.telephony.IHtcTelephony");
			if (iTelephonyclass != null) {
				generalSetterMethod = iTelephonyclass.getMethod("generalSetter", new Class[] { String.class, Bundle.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return generalSetterMethod;
    }

	/**
	 * Generic command to the "htctelephony" service, the write side of generalGetter. serviceType
	 * selects the action and argsIn its parameters. The service's reply Bundle is returned as is,
	 * and every failure becomes the declared NoSuchMethodException after a log line.
	 */
	public Bundle generalSetter(String serviceType, Bundle argsIn) throws NoSuchMethodException {
		Bundle result = null;
		try {
			Object iTelephony = getTelephonyInterface();
			if (iTelephony == null) {
				throw new NoSuchMethodException();
            }
			Method method = getGeneralSetterMethod();
			if (method == null) {
				throw new NoSuchMethodException();
            }
			result = (Bundle) method.invoke(iTelephony, serviceType, argsIn);
		} catch (Exception exception) {
			Log.e("HtcTelephonyManager", "generalSetter exception" + exception.toString());
			throw new NoSuchMethodException();
		}
		return result;
    }

	/**
	 * Cached generalSetter(String, Bundle) on IHtcTelephonyInternal.
	 */
	private static Method internalGeneralSetterMethod = null;

	private static Method getInternalGeneralSetterMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (internalGeneralSetterMethod == null) {
			Class iTelephonyclass = Class.forName("com.android.internal.telephony.IHtcTelephonyInternal");
			if (iTelephonyclass != null) {
				internalGeneralSetterMethod = iTelephonyclass.getMethod("generalSetter", new Class[] { String.class, Bundle.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return internalGeneralSetterMethod;
    }

	/**
	 * Internal-service twin of generalSetter: same argument and reply handling, but the receiver
	 * is the proxy from getInternalTelephonyInterface.
	 */
	public Bundle generalSetterInternal(String serviceType, Bundle argsIn) throws NoSuchMethodException {
		Bundle result = null;
		try {
			Object iTelephony = getInternalTelephonyInterface();
			if (iTelephony == null) {
				throw new NoSuchMethodException();
            }
			Method method = getInternalGeneralSetterMethod();
			if (method == null) {
				throw new NoSuchMethodException();
            }
			result = (Bundle) method.invoke(iTelephony, serviceType, argsIn);
		} catch (Exception exception) {
			Log.e("HtcTelephonyManager", "generalSetterInternal exception " + exception.toString());
			throw new NoSuchMethodException();
		}
		return result;
    }

	/**
	 * Cached getNetworkTypeExt(int) on IHtcTelephony.
	 */
	private static Method networkTypeExtMethod = null;

	private static Method getNetworkTypeExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (networkTypeExtMethod == null) {
			Class iTelephonyclass = Class.forName("com.android.internal.telephony.IHtcTelephony");
			if (iTelephonyclass != null) {
				networkTypeExtMethod = iTelephonyclass.getMethod("getNetworkTypeExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return networkTypeExtMethod;
    }

	/**
	 * Reads the network type of one slot from the "htctelephony" service. Unlike most binder
	 * wrappers, a missing service gives 0 rather than an exception. A NullPointerException (for
	 * example a null reply unboxed to int) or a RemoteException also gives 0. Other failures are
	 * logged and thrown as the declared NoSuchMethodException.
	 */
	public int getNetworkTypeExt(int slot) throws NoSuchMethodException {
		int type;
		try {
			Object iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getNetworkTypeExtMethod();
				if (method != null) {
					type = (Integer) method.invoke(iTelephony, slot);
				} else {
					// Caught by the Exception handler below, logged, and replaced by a new
					// NoSuchMethodException.
					throw new NoSuchMethodException();
	            }
			} else {
				type = 0;
	        }
		} catch (NullPointerException e) {
			type = 0;
		} catch (RemoteException e) {
			type = 0;
		} catch (Exception ex) {
			Log.e("HtcTelephonyManager", "getNetworkTypeExt exception" + ex.toString());
			throw new NoSuchMethodException();
		}
		return type;
    }

	/**
	 * Cached hasIccCardExt(int) on IHtcTelephony, resolved through the shared interface class
	 * cache.
	 */
	private static Method hasIccCardExtMethod = null;

	private static Method getHasIccCardExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (hasIccCardExtMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				hasIccCardExtMethod = iTelephonyClass.getMethod("hasIccCardExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return hasIccCardExtMethod;
    }

	/**
	 * Reports whether a SIM is present in a slot. On dual-slot phones it asks the "htctelephony"
	 * service for that slot. On other phones only PHONE_SLOT1 is answered, through the public
	 * TelephonyManager.hasIccCard, and every other slot gives false.
	 */
	public boolean hasIccCardExt(Context context, int slot) {

		boolean hasIccCard = false;
		boolean isDualPhone;
		try {
			// dualGSMPhoneEnable runs first and throws only when both its sources fail. In that
			// case dualPhoneEnable is never consulted, and the exception leaves unchecked through
			// sneakyThrow.
			isDualPhone = HtcTelephonyManager.dualGSMPhoneEnable() || HtcTelephonyManager.dualPhoneEnable();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		}
		if (isDualPhone) {
			try {
				Object iTelephony = null;
				iTelephony = getTelephonyInterface();

				if (iTelephony != null) {
					Method method = getHasIccCardExtMethod();
					if (method != null) {
						// A null Boolean reply throws NullPointerException on unboxing. That is
						// printed and swallowed, so the method returns false.
						hasIccCard = (Boolean) method.invoke(iTelephony, slot);
		            } else {
						throw new NoSuchMethodException();
		            }
				} else {
					throw new NoSuchMethodException();
		        }
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			} catch (NoSuchMethodException ex) {
				throw sneakyThrow(ex);
			} catch (RemoteException ex) {
				Log.w("HtcTelephonyManager", "hasIccCardExt() remote exception:" + ex.getMessage());
			} catch (Exception ex) {
				throw sneakyThrow(new NoSuchMethodException());
			}
		} else if (HtcTelephonyManager.PHONE_SLOT1 == slot) {
			// A null context short-circuits to false instead of failing, unlike getSimOperator,
			// which throws for a null context.
			if (context == null) {
				return false;
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// A null TelephonyManager here is not checked; the resulting NullPointerException
				// leaves this method unchanged, because this branch has no handler.
				hasIccCard = tm.hasIccCard();
            }
		}

		return hasIccCard;
    }

	/**
	 * Cached no-argument getCFUNumber() on IHtcTelephony, used only on API levels up to 20.
	 */
	private static Method callForwardNumberMethod = null;

	private static Method getCallForwardNumberMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (callForwardNumberMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				callForwardNumberMethod = iTelephonyClass.getMethod("getCFUNumber");
			} else {
				throw new NoSuchMethodException();
            }
        }
		return callForwardNumberMethod;
    }

	/**
	 * True for API level 21 and above (SDK_INT greater than 20). This decides which route
	 * getCallForwardNumber takes.
	 */
	private boolean isSdkAboveTwenty() {
		return Build.VERSION.SDK_INT > 20 ? true : false;
	}

	/**
	 * Gets the unconditional call-forwarding number. On API 21 and later it sends
	 * generalGetterInternal the command "getCFUNumber" and reads the string under that same key. A
	 * null or empty reply Bundle gives null. On older levels it calls getCFUNumber() directly on
	 * the "htctelephony" proxy.
	 */
	public String getCallForwardNumber() {
		String calledNumber = null;
		if (isSdkAboveTwenty()) {
			try {
				// Sends null as extras, because the command needs no arguments. A failure arrives
				// as NoSuchMethodException from generalGetterInternal.
				Bundle bundleExt = generalGetterInternal("getCFUNumber", null);
				if (bundleExt != null && bundleExt.size() != 0) {
					String cfuDisplayValue = bundleExt.getString("getCFUNumber", null);
					// getString with a null default returns null when the key is missing, even if
					// the Bundle holds other entries.
					return cfuDisplayValue;
				}
			} catch (NoSuchMethodException ex) {
				Log.w("HtcTelephonyManager", "getCallForwardNumber() remote exception:" + ex.getMessage());
				// Rethrown unchecked, because this method declares no exceptions.
				throw sneakyThrow(ex);
			}
		} else {
			try {
				Object iTelephony = null;
				iTelephony = getTelephonyInterface();

				if (iTelephony != null) {
					Method method = getCallForwardNumberMethod();
					if (method != null) {
						// No arguments are needed for getCFUNumber; the String cast accepts a null
						// reply and returns it.
						calledNumber = (String) method.invoke(iTelephony);
		            } else {
						throw new NoSuchMethodException();
	        }
				} else {
					throw new NoSuchMethodException();
		        }
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			} catch (NoSuchMethodException ex) {
				throw sneakyThrow(ex);
			} catch (RemoteException ex) {
				Log.w("HtcTelephonyManager", "getCallForwardNumber() remote exception:" + ex.getMessage());
			} catch (Exception ex) {
				throw sneakyThrow(new NoSuchMethodException());
			}
		}
		return calledNumber;
	}

	/**
	 * Cached getIccState(int) on the service-side class.
	 */
	private static Method iccStateMethod = null;

	private static Method getIccStateMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (iccStateMethod == null) {
			Class hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			if (hTmClass != null) {
				iccStateMethod = hTmClass.getMethod("getIccState", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return iccStateMethod;
    }

	/**
	 * Returns the SIM state that the service-side instance reports for a slot. It has no default
	 * value: every failure, including NullPointerException from a null reply, is rethrown
	 * unchecked as NoSuchMethodException, so the initial 0 is never returned after an error.
	 */
	public int getSimState(int slot) {
		int iccState = 0;
		try {
			Object htcTelephonyManagerInstance = null;
		    Method getDefaultManagerMethod = getDefaultManagerMethod();
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
	        }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
            }
			Method iccStateMethod = getIccStateMethod();
			if (iccStateMethod != null) {
				// The Integer reply is unboxed straight into the int; a null reply becomes the
				// NullPointerException handled below.
				iccState = (Integer) iccStateMethod.invoke(htcTelephonyManagerInstance, slot);
            } else {
				Log.w("HtcTelephonyManager", "no getIccState method");
				throw new NoSuchMethodException();
            }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			throw sneakyThrow(new NoSuchMethodException());
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return iccState;
    }

	/**
	 * Cached no-argument showIncallScreen() on IHtcTelephony.
	 */
	private static Method showIncallScreenMethod = null;

	private static Method getShowIncallScreenMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (showIncallScreenMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				showIncallScreenMethod = iTelephonyClass.getMethod("showIncallScreen");
			} else {
				throw new NoSuchMethodException();
            }
        }
		return showIncallScreenMethod;
    }

	/**
	 * Asks the "htctelephony" service to bring up the in-call screen. It follows the shared binder
	 * error mapping: a remote failure is only logged, while a missing service or method is thrown
	 * unchecked.
	 */
	public void showIncallScreen() {
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getShowIncallScreenMethod();
				if (method != null) {
					method.invoke(iTelephony);
		        } else {
					throw new NoSuchMethodException();
	        }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "showIncallScreen() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			// Only this wrapper logs the unexpected exception before converting it, so the
			// original cause survives in the log.
			Log.e("HtcTelephonyManager", ex.toString());
			throw sneakyThrow(new NoSuchMethodException());
		}
    }

	/**
	 * Cached no-argument htcCdmaEndCall() on IHtcTelephony.
	 */
	private static Method htcCdmaEndCallMethod = null;

	private static Method getHtcCdmaEndCallMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (htcCdmaEndCallMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				htcCdmaEndCallMethod = iTelephonyClass.getMethod("htcCdmaEndCall");
			} else {
				throw new NoSuchMethodException();
            }
        }
		return htcCdmaEndCallMethod;
    }

	/**
	 * Ends a call through the "htctelephony" service and returns the service's boolean reply. A
	 * remote failure or a null reply leaves the result false; a missing service or method is
	 * thrown unchecked.
	 */
	public boolean htcCdmaEndCall() {
		boolean ret = false;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getHtcCdmaEndCallMethod();
				if (method != null) {
					ret = (Boolean) method.invoke(iTelephony);
	            } else {
					throw new NoSuchMethodException();
	            }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "showIncallScreen() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return ret;
	}

	/**
	 * Cached no-argument getDetailIccStatus() on IHtcTelephony.
	 */
	private static Method detailIccStatusMethod = null;

	private static Method getDetailIccStatusMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (detailIccStatusMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				detailIccStatusMethod = iTelephonyClass.getMethod("getDetailIccStatus");
			} else {
				throw new NoSuchMethodException();
            }
        }
		return detailIccStatusMethod;
    }

	/**
	 * Cached getDetailIccStatusExt(int) on IHtcTelephony, the slot-specific form of the status
	 * query.
	 */
	private static Method detailIccStatusExtMethod = null;

	private static Method getDetailIccStatusExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (detailIccStatusExtMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				detailIccStatusExtMethod = iTelephonyClass.getMethod("getDetailIccStatusExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return detailIccStatusExtMethod;
    }

	/**
	 * Returns the int array from the service without copying or checking its length. A
	 * RemoteException or NullPointerException gives null, so callers must handle a null array as
	 * well as the unchecked NoSuchMethodException.
	 */
	public int[] getDetailIccStatus() {
		int[] statuses = null;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getDetailIccStatusMethod();
				if (method != null) {
					statuses = (int[]) method.invoke(iTelephony);
		            } else {
					throw new NoSuchMethodException();
		            }
			} else {
				throw new NoSuchMethodException();
		        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "getDetailIccStatus() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return statuses;
    }

	/**
	 * Slot form of getDetailIccStatus with the same null-on-remote-failure behavior. The slot int
	 * goes to the service unchanged.
	 */
	public int[] getDetailIccStatusExt(int slot) {
		int[] statuses = null;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getDetailIccStatusExtMethod();
				if (method != null) {
					statuses = (int[]) method.invoke(iTelephony, slot);
		            } else {
					throw new NoSuchMethodException();
		            }
			} else {
				throw new NoSuchMethodException();
		        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "getDetailIccStatusExt() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return statuses;
    }

	/**
	 * Cached no-argument getSubsidyLockTypes() on IHtcTelephony.
	 */
	private static Method subsidyLockTypesMethod = null;

	private static Method getSubsidyLockTypesMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (subsidyLockTypesMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				subsidyLockTypesMethod = iTelephonyClass.getMethod("getSubsidyLockTypes");
			} else {
				throw new NoSuchMethodException();
            }
        }
		return subsidyLockTypesMethod;
    }

	/**
	 * Returns the service's lock type value, or 0 when the call fails remotely or the reply is
	 * null. A missing service or method is thrown unchecked.
	 */
	public int getSubsidyLockTypes() {
		int type = 0;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getSubsidyLockTypesMethod();
				if (method != null) {
					type = (Integer) method.invoke(iTelephony);
	            } else {
					throw new NoSuchMethodException();
	            }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "getSubsidyLockTypes() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return type;
	}

	/**
	 * Cached unBlockPin(String, String) on IHtcTelephony.
	 */
	private static Method unBlockPinMethod = null;

	private static Method getUnBlockPinMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (unBlockPinMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				unBlockPinMethod = iTelephonyClass.getMethod("unBlockPin", new Class[] { String.class, String.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return unBlockPinMethod;
    }

	/**
	 * Sends the PUK and the new PIN, in that order, to the service and returns its boolean reply.
	 * A remote failure gives false, which callers cannot tell apart from a rejected code.
	 */
	public boolean unBlockPin(String puk, String newPin) {
		boolean result = false;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getUnBlockPinMethod();
				if (method != null) {
					result = (Boolean) method.invoke(iTelephony, puk, newPin);
	            } else {
					throw new NoSuchMethodException();
	            }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "unBlockPin() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return result;
    }

	/**
	 * Cached supplySubsidyLockPin(String, String) on IHtcTelephony.
	 */
	private static Method supplySubsidyLockPinMethod = null;

	private static Method getSupplySubsidyLockPinMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (supplySubsidyLockPinMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				supplySubsidyLockPinMethod = iTelephonyClass.getMethod("supplySubsidyLockPin", new Class[] { String.class, String.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return supplySubsidyLockPinMethod;
    }

	/**
	 * Forwards the two strings in the order (oldPin, newPin) and returns the service's boolean
	 * reply. A remote failure or a null reply gives false.
	 */
	public boolean supplySubsidyLockPin(String oldPin, String newPin) {
		boolean result = false;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getSupplySubsidyLockPinMethod();
				if (method != null) {
					result = (Boolean) method.invoke(iTelephony, oldPin, newPin);
	            } else {
					throw new NoSuchMethodException();
	        }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "supplySubsidyLockPin() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return result;
    }

	/**
	 * Cached supplyPinExt(String, int) on IHtcTelephony.
	 */
	private static Method supplyPinExtMethod = null;

	private static Method getSupplyPinExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (supplyPinExtMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				supplyPinExtMethod = iTelephonyClass.getMethod("supplyPinExt", new Class[] { String.class, int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return supplyPinExtMethod;
    }

	/**
	 * Supplies a PIN for one slot. Only the method name is logged, never the PIN. The reply is
	 * true or false from the service, and false after a remote failure.
	 */
	public boolean supplyPinExt(String pin, int slot) {
		boolean result = false;
		try {
			Log.d("HtcTelephonyManager", "supplyPinExt");
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getSupplyPinExtMethod();
				if (method != null) {
					result = (Boolean) method.invoke(iTelephony, pin, slot);
	            } else {
					throw new NoSuchMethodException();
	            }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "supplyPinExt() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return result;
    }

	/**
	 * Cached supplyPukExt(String, String, int) on IHtcTelephony. The parameter order is PUK, new
	 * PIN, slot.
	 */
	private static Method supplyPukExtMethod = null;

	private static Method getSupplyPukExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (supplyPukExtMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				supplyPukExtMethod = iTelephonyClass.getMethod("supplyPukExt", new Class[] { String.class, String.class, int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return supplyPukExtMethod;
    }

	/**
	 * Sends PUK, new PIN and slot in the order the looked-up signature requires; swapping the two
	 * strings would still match the signature, because both are String. The result is false after
	 * a remote failure.
	 */
	public boolean supplyPukExt(String puk, String pin, int slot) {
		boolean result = false;
		try {
			Log.d("HtcTelephonyManager", "supplyPukExt");
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getSupplyPukExtMethod();
				if (method != null) {
					result = (Boolean) method.invoke(iTelephony, puk, pin, slot);
	            } else {
					throw new NoSuchMethodException();
	            }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "supplyPukExt() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return result;
    }

	/**
	 * Cached dialWithoutDelay(Intent) on IHtcTelephony.
	 */
	private static Method dialWithoutDelayMethod = null;

	private static Method getDialWithoutDelayMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (dialWithoutDelayMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				dialWithoutDelayMethod = iTelephonyClass.getMethod("dialWithoutDelay", new Class[] { Intent.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return dialWithoutDelayMethod;
    }

	/**
	 * Passes the Intent to the service unchanged. Through the binder proxy it is marshalled as a
	 * Parcelable, so it must be parcelable. The reply is the service's boolean, or false on remote
	 * failure.
	 */
	public boolean dialWithoutDelay(Intent it) {
		boolean result = false;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getDialWithoutDelayMethod();
				if (method != null) {
					result = (Boolean) method.invoke(iTelephony, it);
	            } else {
					throw new NoSuchMethodException();
	        }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "dialWithoutDelay() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return result;
    }

	/**
	 * Cached getCallStateExt(int) on IHtcTelephony.
	 */
	private static Method callStateExtMethod = null;

	private static Method getCallStateExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (callStateExtMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				callStateExtMethod = iTelephonyClass.getMethod("getCallStateExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return callStateExtMethod;
    }

	/**
	 * Returns the call state of one slot as reported by the service. The result is 0 after a
	 * remote failure or a null reply; a missing service or method is thrown unchecked.
	 */
	public int getCallStateExt(int slot) {
		int result = 0;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getCallStateExtMethod();
				if (method != null) {
					result = (Integer) method.invoke(iTelephony, slot);
          } else {
					throw new NoSuchMethodException();
          }
			} else {
				throw new NoSuchMethodException();
        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "getCallStateExt() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return result;
    }

	/**
	 * Cached no-argument cancelMissedCallsNotification() on IHtcTelephony; a null parameter-type
	 * array means no parameters.
	 */
	private static Method cancelMissedCallsNotificationMethod = null;

	private static Method getCancelMissedCallsNotificationMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (cancelMissedCallsNotificationMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				cancelMissedCallsNotificationMethod = iTelephonyClass.getMethod("cancelMissedCallsNotification", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
            }
        }
		return cancelMissedCallsNotificationMethod;
    }

	/**
	 * Asks the "htctelephony" service to clear the missed-call notification. Remote failures are
	 * only logged, so the caller gets no signal that nothing happened.
	 */
	public void cancelMissedCallsNotification() {
		try {
			Log.d("HtcTelephonyManager", "cancelMissedCallsNotification");
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getCancelMissedCallsNotificationMethod();
				if (method != null) {
					method.invoke(iTelephony, (Object[]) null);
                } else {
					throw new NoSuchMethodException();
	            }
			} else {
				throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (RemoteException ex) {
			Log.w("HtcTelephonyManager", "cancelMissedCallsNotification() remote exception:" + ex.getMessage());
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
	}

	/**
	 * Cached no-argument getServiceState() on IHtcTelephony.
	 */
	private static Method serviceStateMethod = null;

	private static Method getServiceStateMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (serviceStateMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				serviceStateMethod = iTelephonyClass.getMethod("getServiceState", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
            }
        }
		return serviceStateMethod;
    }

	/**
	 * Returns the service-state int from the "htctelephony" service. -1 marks a remote failure or
	 * a NullPointerException, kept apart from any real state. A missing service or method and
	 * other reflection failures surface as the declared NoSuchMethodException, because the
	 * Exception handler converts them.
	 */
	public int getServiceState() throws NoSuchMethodException {
		int result = 0;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getServiceStateMethod();
				if (method != null) {
					result = (Integer) method.invoke(iTelephony, (Object[]) null);
				} else {
					throw new NoSuchMethodException();
                }
	        } else {
				throw new NoSuchMethodException();
	        }
		} catch (RemoteException ex) {
			Log.e("HtcTelephonyManager", "getServiceState(): RemoteException", ex);
			result = -1;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			result = -1;
		} catch (Exception ex) {
			Log.e("HtcTelephonyManager", "getServiceState exception:" + ex.toString());
			throw new NoSuchMethodException();
		}
		return result;
    }

	/**
	 * Cached getHtcServiceStateExt(int) on IHtcTelephony.
	 */
	private static Method htcServiceStateExtMethod = null;

	private static Method getHtcServiceStateExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (htcServiceStateExtMethod == null) {
			Class iTelephonyClass = getTelephonyInterfaceClass();
			if (iTelephonyClass != null) {
				htcServiceStateExtMethod = iTelephonyClass.getMethod("getHtcServiceStateExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return htcServiceStateExtMethod;
    }

	/**
	 * Slot form of getServiceState. It starts from ServiceState.STATE_POWER_OFF and falls back to
	 * it after a remote failure or a null reply, so callers see "off" rather than a sentinel.
	 * Other failures become the declared NoSuchMethodException.
	 */
	public int getHtcServiceStateExt(int slot) throws NoSuchMethodException {
		int result = ServiceState.STATE_POWER_OFF;
		try {
			Object iTelephony = null;
			iTelephony = getTelephonyInterface();
			if (iTelephony != null) {
				Method method = getHtcServiceStateExtMethod();
				if (method != null) {
					result = (Integer) method.invoke(iTelephony, slot);
            } else {
					throw new NoSuchMethodException();
            }
	        } else {
				throw new NoSuchMethodException();
	        }
		} catch (RemoteException ex) {
			Log.e("HtcTelephonyManager", "getHtcServiceStateExt(): RemoteException", ex);
			result = ServiceState.STATE_POWER_OFF;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			result = ServiceState.STATE_POWER_OFF;
		} catch (Exception ex) {
			Log.e("HtcTelephonyManager", "getHtcServiceStateExt exception:" + ex.toString());
			throw new NoSuchMethodException();
		}
		return result;
    }

	/**
	 * Cached getCurrentSlotPhoneType(int) on the service-side class.
	 */
	private static Method currentSlotPhoneTypeMethod = null;

	private static Method getCurrentSlotPhoneTypeMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (currentSlotPhoneTypeMethod == null) {
			Class hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			if (hTmClass != null) {
				currentSlotPhoneTypeMethod = hTmClass.getMethod("getCurrentSlotPhoneType", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return currentSlotPhoneTypeMethod;
    }

	/**
	 * Returns the phone type that the service-side instance reports for a slot. Every failure,
	 * including a null reply, is rethrown unchecked as NoSuchMethodException, so the 0 initializer
	 * never serves as a fallback.
	 */
	public int getCurrentSlotPhoneType(int slot) {
		int phoneType = 0;
		try {
			Object htcTelephonyManagerInstance = null;
		    Method getDefaultManagerMethod = getDefaultManagerMethod();
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
	        }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
            }
			Method currentSlotPhoneTypeMethod = getCurrentSlotPhoneTypeMethod();
			if (currentSlotPhoneTypeMethod != null) {
				phoneType = (Integer) currentSlotPhoneTypeMethod.invoke(htcTelephonyManagerInstance, slot);
        } else {
				Log.w("HtcTelephonyManager", "no getCurrentSlot1PhoneType method");
				throw new NoSuchMethodException();
        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			throw sneakyThrow(new NoSuchMethodException());
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
		return phoneType;
    }

	/**
	 * Cached performHtcPhoneActionExt(int, int) on the service-side class.
	 */
	private static Method performHtcPhoneActionExtMethod = null;

	private static Method getPerformHtcPhoneActionExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (performHtcPhoneActionExtMethod == null) {
			Class hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			if (hTmClass != null) {
				performHtcPhoneActionExtMethod = hTmClass.getMethod("performHtcPhoneActionExt", new Class[] { int.class, int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return performHtcPhoneActionExtMethod;
    }

	/**
	 * Forwards an (action, slot) pair to the service-side performHtcPhoneActionExt without
	 * validating either value. The service decides what each code means, and any failure is thrown
	 * unchecked as NoSuchMethodException.
	 */
	public void performHtcPhoneActionActionExt(int action, int slot) {

		try {
			Object htcTelephonyManagerInstance = null;
		    Method getDefaultManagerMethod = getDefaultManagerMethod();
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
	        }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
            }
			Method performHtcPhoneActionExtMethod = getPerformHtcPhoneActionExtMethod();
			if (performHtcPhoneActionExtMethod != null) {
				performHtcPhoneActionExtMethod.invoke(htcTelephonyManagerInstance, action, slot);
        } else {
				Log.w("HtcTelephonyManager", "no getCurrentSlot1PhoneType method");
		        throw new NoSuchMethodException();
	        }
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			throw sneakyThrow(new NoSuchMethodException());
		} catch (NoSuchMethodException ex) {
			throw sneakyThrow(ex);
		} catch (Exception ex) {
			throw sneakyThrow(new NoSuchMethodException());
		}
    }

	/**
	 * Cached getCompleteVoiceMailNumberExt(int) on the service-side class.
	 */
	private static Method completeVoiceMailNumberExtMethod = null;

	private static Method getCompleteVoiceMailNumberExtMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (completeVoiceMailNumberExtMethod == null) {
			Class hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			if (hTmClass != null) {
				completeVoiceMailNumberExtMethod = hTmClass.getMethod("getCompleteVoiceMailNumberExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return completeVoiceMailNumberExtMethod;
	}

	/**
	 * Static, so it can be called without getDefault(); it uses only static helpers. It returns
	 * the voicemail number string for a slot, null if the service returns null, and the declared
	 * NoSuchMethodException for any failure, including a non-String reply.
	 */
	public static String getCompleteVoiceMailNumberExt(int slot) throws NoSuchMethodException {
		String vmnString = null;
		try {
			Object htcTelephonyManagerInstance = null;
		    Method getDefaultManagerMethod = getDefaultManagerMethod();
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
	        }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
            }
			Method getCompleteVoiceMailNumberExtMethod = getCompleteVoiceMailNumberExtMethod();
			if (getCompleteVoiceMailNumberExtMethod != null) {
				vmnString = (String) getCompleteVoiceMailNumberExtMethod.invoke(htcTelephonyManagerInstance, slot);
			} else {
				throw new NoSuchMethodException();
            }
		} catch (Exception ex) {
			throw new NoSuchMethodException();
		}

		return vmnString;
    }

	private static Method htcCdmaExitRadioPowerSaveModeMethod = null;

	/**
	 * Unlike the earlier getters, this family catches ClassNotFoundException itself and declares
	 * only NoSuchMethodException, so callers' catch lists need no class-loading case.
	 */
	private static Method getHtcCdmaExitRadioPowerSaveModeMethod() throws NoSuchMethodException {
		if (htcCdmaExitRadioPowerSaveModeMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				htcCdmaExitRadioPowerSaveModeMethod = hTmClass.getMethod("htcCdmaExitRadioPowerSaveMode", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
            }
        }
		return htcCdmaExitRadioPowerSaveModeMethod;
    }

	/**
	 * Calls the service-side htcCdmaExitRadioPowerSaveMode on the instance from getDefault(). Each
	 * handled failure is logged with its cause and replaced by a NoSuchMethodException whose
	 * message names the failure type. Exceptions outside the four handled types, such as
	 * NullPointerException, leave unchanged.
	 */
	public void htcCdmaExitRadioPowerSaveMode() throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				// The message "getDefault Fail" is only seen in the log, because the
				// NoSuchMethodException handler below replaces the exception with one whose
				// message is "NoSuchMethodException".
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }
			Method htcCdmaExitRadioPowerSaveModeMethod = getHtcCdmaExitRadioPowerSaveModeMethod();
			if (htcCdmaExitRadioPowerSaveModeMethod != null) {
				htcCdmaExitRadioPowerSaveModeMethod.invoke(htcTelephonyManagerInstance, (Object[]) null);
			}
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	private static Method handlePinMmiMethod = null;

	private static Method getHandlePinMmiMethod() throws NoSuchMethodException {
		if (handlePinMmiMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				handlePinMmiMethod = hTmClass.getMethod("handlePinMmi", new Class[] { String.class, int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return handlePinMmiMethod;
    }

	/**
	 * Hands a PIN-related MMI dial string for a slot to the service and returns its boolean
	 * answer. A reply that is null or not a Boolean counts as a missing method. Handled failures
	 * are logged and rethrown as NoSuchMethodException named after their type.
	 */
	public boolean handlePinMmi(String dailString, int slot) throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Object object = null;
			Method handlePinMmiMethod = getHandlePinMmiMethod();
			if (handlePinMmiMethod != null) {
				object = handlePinMmiMethod.invoke(htcTelephonyManagerInstance, dailString, slot);
			}
			// The instanceof test alone already rejects null. The reply must be a Boolean before
			// it is unboxed, so a mistyped reply cannot cause ClassCastException here.
			if (object != null && object instanceof Boolean) {
				boolean ret = ((Boolean) object).booleanValue();
				return ret;
			} else {
				throw new NoSuchMethodException("NoSuchMethodException");
			}
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached getDeviceIdExt(int) on the service-side class.
	 */
	private static Method deviceIdExtMethod = null;

	private static Method getDeviceIdExtMethod() throws NoSuchMethodException {
		if (deviceIdExtMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				deviceIdExtMethod = hTmClass.getMethod("getDeviceIdExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return deviceIdExtMethod;
    }

	/**
	 * Returns the device identifier the service reports for a slot. A null reply passes through as
	 * null, while any non-String reply is turned into NoSuchMethodException before the cast.
	 */
	public String getDeviceIdExt(int slot) throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;

			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Object object = null;
			Method deviceIdExtMethod = getDeviceIdExtMethod();
			if (deviceIdExtMethod != null) {
				object = deviceIdExtMethod.invoke(htcTelephonyManagerInstance, slot);
			}
			if (object != null && !(object instanceof String)) {
				throw new NoSuchMethodException("NoSuchMethodException");
			}
			return (String) object;
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Separate cache for the same getIccOperator(int) that getIccOperatorMethod holds. Only
	 * getIccOperator below uses it.
	 */
	private static Method getIccOperatorExtMethod = null;

	private static Method getIccOperatorExtMethod() throws NoSuchMethodException {
		if (getIccOperatorExtMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				getIccOperatorExtMethod = hTmClass.getMethod("getIccOperator", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return getIccOperatorExtMethod;
    }

	/**
	 * Direct form of the operator query. It asks the service-side getIccOperator(slot) with no
	 * dual-slot check and no property fallback, unlike getSimOperator, so failures always surface
	 * as NoSuchMethodException.
	 */
	public String getIccOperator(int slot) throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Object object = null;
			Method getIccOperatorExtMethod = getIccOperatorExtMethod();
			if (getIccOperatorExtMethod != null) {
				object = getIccOperatorExtMethod.invoke(htcTelephonyManagerInstance, slot);
			}
			if (object != null && !(object instanceof String)) {
				throw new NoSuchMethodException("NoSuchMethodException");
			}
			return (String) object;
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached no-argument sendAT_BRIC() on the service-side class.
	 */
	private static Method sendAtBricMethod = null;

	private static Method getSendAtBricMethod() throws NoSuchMethodException {
		if (sendAtBricMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				sendAtBricMethod = hTmClass.getMethod("sendAT_BRIC", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
            }
        }
		return sendAtBricMethod;
    }

	/**
	 * Invokes the service-side sendAT_BRIC with no arguments and ignores any return value. Handled
	 * failures are logged and rethrown as NoSuchMethodException named after their type.
	 */
	public void sendAT_BRIC() throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Method sendAtBricMethod = getSendAtBricMethod();
			if (sendAtBricMethod != null) {
				sendAtBricMethod.invoke(htcTelephonyManagerInstance, (Object[]) null);
			}
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached getNetworkOperatorExt(int) on the service-side class.
	 */
	private static Method networkOperatorExtMethod = null;

	private static Method getNetworkOperatorExtMethod() throws NoSuchMethodException {
		if (networkOperatorExtMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				networkOperatorExtMethod = hTmClass.getMethod("getNetworkOperatorExt", new Class[] { int.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return networkOperatorExtMethod;
    }

	/**
	 * Returns the network operator string the service reports for a slot. A null reply passes
	 * through, and a non-String reply is reported as NoSuchMethodException.
	 */
	public String getNetworkOperatorExt(int slot) throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Object object = null;
			Method getNetworkOperatorExtMethod = getNetworkOperatorExtMethod();
			if (getNetworkOperatorExtMethod != null) {
				object = getNetworkOperatorExtMethod.invoke(htcTelephonyManagerInstance, slot);
			}
			if (object != null && !(object instanceof String)) {
				throw new NoSuchMethodException("NoSuchMethodException");
			}
			return (String) object;
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached no-argument getVTSimulatedMode() on the service-side class.
	 */
	private static Method vtSimulatedModeMethod = null;

	private static Method getVtSimulatedModeMethod() throws NoSuchMethodException {
		if (vtSimulatedModeMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				vtSimulatedModeMethod = hTmClass.getMethod("getVTSimulatedMode", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
            }
        }
		return vtSimulatedModeMethod;
    }

	/**
	 * Reads a boolean mode flag from the service. A null reply becomes NoSuchMethodException. A
	 * reply of another type fails the Boolean cast with ClassCastException, which none of the
	 * handlers catch.
	 */
	public boolean getVTSimulatedMode() throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Object object = null;
			Method vtSimulatedModeMethod = getVtSimulatedModeMethod();
			if (vtSimulatedModeMethod != null) {
				object = vtSimulatedModeMethod.invoke(htcTelephonyManagerInstance, (Object[]) null);
			}
			if (object == null) {
				throw new NoSuchMethodException("NoSuchMethodException");
			}
			return (Boolean) object;
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached setVTSimulatedMode(boolean) on the service-side class; the primitive boolean.class is
	 * needed for getMethod to match.
	 */
	private static Method setVtSimulatedModeMethod = null;

	private static Method getSetVtSimulatedModeMethod() throws NoSuchMethodException {
		if (setVtSimulatedModeMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
		    }

			if (hTmClass != null) {
				setVtSimulatedModeMethod = hTmClass.getMethod("setVTSimulatedMode", new Class[] { boolean.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return setVtSimulatedModeMethod;
    }

	/**
	 * Passes the flag to the service; the boolean is autoboxed for invoke and unboxed to the
	 * primitive parameter.
	 */
	public void setVTSimulatedMode(boolean simulated) throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Method setVtSimulatedModeMethod = getSetVtSimulatedModeMethod();
			if (setVtSimulatedModeMethod != null) {
				setVtSimulatedModeMethod.invoke(htcTelephonyManagerInstance, simulated);
			}
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached no-argument getVTLoopBackMode() on the service-side class.
	 */
	private static Method vtLoopBackModeMethod = null;

	private static Method getVtLoopBackModeMethod() throws NoSuchMethodException {
		if (vtLoopBackModeMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
	        }

			if (hTmClass != null) {
				vtLoopBackModeMethod = hTmClass.getMethod("getVTLoopBackMode", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
            }
		}
		return vtLoopBackModeMethod;

	}

	/**
	 * Same reply handling as getVTSimulatedMode: a null reply becomes NoSuchMethodException, and
	 * the Boolean is unboxed for the return.
	 */
	public boolean getVTLoopBackMode() throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Object object = null;
			Method vtLoopBackModeMethod = getVtLoopBackModeMethod();
			if (vtLoopBackModeMethod != null) {
				object = vtLoopBackModeMethod.invoke(htcTelephonyManagerInstance, (Object[]) null);
			}
			if (object == null) {
				throw new NoSuchMethodException("NoSuchMethodException");
			}
			return (Boolean) object;
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached setVTLoopBackMode(boolean) on the service-side class.
	 */
	private static Method setVtLoopBackModeMethod = null;

	private static Method getSetVtLoopBackModeMethod() throws NoSuchMethodException {
		if (setVtLoopBackModeMethod == null) {
			Class hTmClass = null;
			try {
				hTmClass = Class.forName("com.htc.service.HtcTelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
			}

			if (hTmClass != null) {
				setVtLoopBackModeMethod = hTmClass.getMethod("setVTLoopBackMode", new Class[] { boolean.class });
			} else {
				throw new NoSuchMethodException();
            }
        }
		return setVtLoopBackModeMethod;
    }

	/**
	 * Forwards the loop-back flag to the service-side setter; handled failures are logged and
	 * rethrown as NoSuchMethodException named after their type.
	 */
	public void setVTLoopBackMode(boolean loopBack) throws NoSuchMethodException {
		try {
			Object htcTelephonyManagerInstance = null;
			Method getDefaultManagerMethod = null;
			try {
				getDefaultManagerMethod = getDefaultManagerMethod();
			} catch (Exception ex) {
				throw new NoSuchMethodException("getDefault Fail");
			}
			if (getDefaultManagerMethod != null) {
				htcTelephonyManagerInstance = getDefaultManagerMethod.invoke(null, (Object[]) null);
		    }

			if (htcTelephonyManagerInstance == null) {
				throw new NoSuchMethodException();
	        }

			Method setVtLoopBackModeMethod = getSetVtLoopBackModeMethod();
			if (setVtLoopBackModeMethod != null) {
				setVtLoopBackModeMethod.invoke(htcTelephonyManagerInstance, loopBack);
			}
		} catch (NoSuchMethodException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("NoSuchMethodException");
		} catch (IllegalAccessException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalAccessException");
		} catch (IllegalArgumentException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("IllegalArgumentException");
		} catch (InvocationTargetException ex) {
			Log.e("HtcTelephonyManager", "", ex);
			throw new NoSuchMethodException("InvocationTargetException");
		}
    }

	/**
	 * Cached hidden static TelephonyManager.getDefault(), which gives a TelephonyManager without a
	 * Context.
	 */
	private static Method telephonyManagerGetDefaultMethod = null;

	private static Method getTelephonyManagerGetDefaultMethod() throws NoSuchMethodException {
		if (telephonyManagerGetDefaultMethod == null) {
			Class TelephonyManagerClass = null;
			try {
				TelephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
			}

			if (TelephonyManagerClass != null) {
				telephonyManagerGetDefaultMethod = TelephonyManagerClass.getMethod("getDefault", (Class[]) null);
			} else {
				throw new NoSuchMethodException();
			}
		}
		return telephonyManagerGetDefaultMethod;

	}

	/**
	 * Cached hidden no-argument isMultiSimEnabled() on TelephonyManager; the empty Class array
	 * means no parameters.
	 */
	private static Method isMultiSimEnabledMethod = null;

	private static Method getIsMultiSimEnabledMethod() throws NoSuchMethodException {
		if (isMultiSimEnabledMethod == null) {
			Class TelephonyManagerClass = null;
			try {
				TelephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
			} catch (ClassNotFoundException ex) {
				throw new NoSuchMethodException();
			}

			if (TelephonyManagerClass != null) {
				isMultiSimEnabledMethod = TelephonyManagerClass.getMethod("isMultiSimEnabled", new Class[] {});
			} else {
				throw new NoSuchMethodException();
            }
        }
		return isMultiSimEnabledMethod;
    }

	/**
	 * Gets the system TelephonyManager through the hidden static getDefault(), so
	 * isMultiSimEnabled needs no Context. Any lookup or call failure becomes
	 * NoSuchMethodException.
	 */
	private static TelephonyManager getSystemTelephonyManager() throws NoSuchMethodException {
			TelephonyManager tm = null;
		try {
			Method method = getTelephonyManagerGetDefaultMethod();
			tm = (TelephonyManager) method.invoke(null, new Object[] {});
		} catch (Exception ex) {
			throw new NoSuchMethodException();
		}

		return tm;
	}

	/**
	 * Second source for dualGSMPhoneEnable. It calls the hidden isMultiSimEnabled on the
	 * TelephonyManager from getDefault(). A null manager or a null reply throws inside the try, so
	 * every failure ends as NoSuchMethodException.
	 */
	private static boolean isMultiSimEnabled() throws NoSuchMethodException {
		boolean isMultiSim = false;

		try {
			TelephonyManager tm = HtcTelephonyManager.getSystemTelephonyManager();
	    Method method = getIsMultiSimEnabledMethod();
			// isMultiSimEnabled is an instance method, so the receiver is the manager; passing
			// null would raise NullPointerException, which the handler converts.
			isMultiSim = (Boolean) method.invoke(tm, new Object[] {});
		} catch (Exception ex) {
			throw new NoSuchMethodException();
	    }

		return isMultiSim;
    }

	// Throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so it checks nothing and the original throwable is
		// thrown as it is. The RuntimeException return type is never produced. It lets callers
		// write throw sneakyThrow(...) so the compiler treats the branch as ending.
		throw (T) thrown;
	}

}
