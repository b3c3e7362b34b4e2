/*
 * Wraps the platform Bluetooth adapter in a process-wide singleton that reports adapter state and
 * devices to one IBTUtilListener. initBTUtil must run first. It caches the adapter, registers a
 * BluetoothReceiver for adapter, ACL and bond broadcasts, and sends the enabled state, name,
 * address and bonded devices to the listener straight away. It then asks for A2DP and headset
 * proxies. These arrive asynchronously through ProfileServiceListener, which stores each one in
 * its wrapper and pushes that profile's connected-device list. releaseInstance unregisters the
 * receiver, closes both proxies and clears the singleton.
 */
package com.htc.guide.util;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BTUtil {
    final static String LOG_TAG = "HTCCare_" + BTUtil.class.getSimpleName();
    /**
     * The shared object handed out by getInstance; releaseInstance sets it back to null, so the
     * next getInstance builds a new object around the context passed then.
     */
    private static BTUtil instance = null;
    private Context appContext = null;
    /**
     * Receives every callback; initBTUtil only sets it while null, so later calls keep the first
     * listener until releaseInstance clears it.
     */
    IBTUtilListener listener = null;
    private BroadcastReceiver receiver = null;
    private IntentFilter intentFilter = null;
    BluetoothAdapter adapter = null;
    private DevicePolicyManager devicePolicyManager = null;    
    /**
     * Guards unregisterReceiver so a receiver is never unregistered twice, which
     * Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    
    /**
     * Rebuilt on every initBTUtil; their proxy fields stay null until ProfileServiceListener
     * delivers the proxies.
     */
    private A2dpProfile a2dpProfile = null;
    private HeadsetProfile headsetProfile = null;
    
    /**
     * Same numbers as the BluetoothDevice bond states; initBTUtil also reuses BOND_BONDED and
     * BOND_NONE as the enabled and disabled values for onBTChanged.
     */
    public static final int BOND_NONE = 10;    
    public static final int BOND_BONDING = 11;
    public static final int BOND_BONDED = 12;  
 
    /**
     * Same numbers as BluetoothProfile.HEADSET, A2DP and PAN, so they can be passed to
     * getProfileProxy and matched against the profile argument of the service callbacks.
     */
    public static final int PROFILE_HEADSET = 1;
    public static final int PROFILE_A2DP = 2;
    public static final int PROFILE_PANU = 5;
   
    /**
     * appContext is always null at this point, so the given context is always stored and kept for
     * the singleton's whole life.
     */
    private BTUtil(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * Each wrapper creates its own instance, so a callback only ever carries the profile that
     * wrapper asked for.
     */
    private final class ProfileServiceListener implements BluetoothProfile.ServiceListener {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            if (proxy != null) {
                if (profile == PROFILE_A2DP) {
                    Log.d(LOG_TAG, "Bluetooth service connected (A2DP)");
                    // The wrapper can already be null if releaseInstance ran before the
                    // asynchronous callback arrived.
                    if(a2dpProfile!=null){
                        
                        a2dpProfile.a2dp=(BluetoothA2dp) proxy;
                    }                   
                } else if (profile == PROFILE_HEADSET) {
                    Log.d(LOG_TAG, "Bluetooth service connected (HEADSET)");

                    if(headsetProfile!=null){
                        headsetProfile.headset=(android.bluetooth.BluetoothHeadset) proxy;
                    }                  
                }
                
                // Reported only after the proxy is stored, so getConnectedDevices can query it.
                if(listener!=null){
                    listener.onBTConnectedList(profile, getConnectedDevices(profile));
                }
            }
        }

        /**
         * The proxy fields are not cleared here, so the reported list comes from whatever proxy
         * the wrapper still holds, or is null if it holds none.
         */
        public void onServiceDisconnected(int profile) {

            if (profile == PROFILE_A2DP) {
                Log.d(LOG_TAG, "Bluetooth service disconnected (A2DP)");
            } else if (profile == PROFILE_HEADSET) {
                Log.d(LOG_TAG, "Bluetooth service disconnected (HEADSET)");
            } else if (profile == PROFILE_PANU) {
                Log.d(LOG_TAG, "Bluetooth service disconnected (PANU)");
            }
            
            if(listener!=null){
                listener.onBTConnectedList(profile, getConnectedDevices(profile));
            }
        }
    }

    public interface IBTUtilListener {
        public void onBTInitialized(String name, String address);

        public void onBTChanged(int state);

        public void onBTBondedList(Set<BluetoothDevice> devices);

        public void onBTConnectedList(int profile, List<BTDevice> devices);
        
        public void onBTDeviceConnected(String name);

        public void onBTDeviceDisconnected(String name);
        
        public void onBTDeviceBoundedStatus(String addr, int status);        
    }

    /**
     * Flattened copy of a connected device; getConnectedDevices sets status to true on every entry
     * it builds.
     */
    public class BTDevice {
        public String name;
        protected String address;
        protected boolean status;
    }

    /**
     * Constructing it only requests the proxy; a2dp stays null until onServiceConnected fills it,
     * and becomes null again after closeProxy.
     */
    final class A2dpProfile {
        public BluetoothA2dp a2dp;

        public A2dpProfile(Context context, BluetoothAdapter adapter) {
            super();
            if(adapter != null){
                adapter.getProfileProxy(context, new ProfileServiceListener(),
                        PROFILE_A2DP);
            }
        }

        /**
         * Closes through getDefaultAdapter rather than the adapter field, because releaseInstance
         * nulls that field before it calls this. A failure is only logged and leaves a2dp set.
         */
        public void closeProxy() {
            if (a2dp != null) {
                try {
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(
                            PROFILE_A2DP, a2dp);
                    a2dp = null;
                } catch (Throwable t) {
                    Log.w(LOG_TAG, "Error cleaning up A2DP proxy", t);
                }
            }
        }

        /**
         * Returns null while no proxy is held, which getConnectedDevices treats the same as no
         * devices.
         */
        public List<BluetoothDevice> getConnectedDevices() {
            return (a2dp == null) ? null : a2dp.getConnectedDevices();
        }
    }

    /**
     * Works the same way as A2dpProfile, but for the headset profile.
     */
    final class HeadsetProfile {

        private BluetoothHeadset headset;

        public HeadsetProfile(Context context, BluetoothAdapter adapter) {
            super();
            if(adapter != null){
                adapter.getProfileProxy(context, new ProfileServiceListener(),
                        PROFILE_HEADSET);
            }
        }

        public void closeProxy() {
            if (headset != null) {
                try {
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(
                            PROFILE_HEADSET, headset);
                    headset = null;
                } catch (Throwable t) {
                    Log.w(LOG_TAG, "Error cleaning up HeadSet proxy", t);
                }
            }
        }

        public List<BluetoothDevice> getConnectedDevices() {
            return (headset == null) ? null : headset.getConnectedDevices();
        }
    }

    /**
     * Without a receiver the filter is dropped, so the next initBTUtil builds it again.
     */
    private void registerReceiver() {
        if (receiver != null) {
            appContext.registerReceiver(receiver, this.intentFilter);
            receiverRegistered = true;
            Log.d(LOG_TAG, "registerReceiver()> receiver registered!!");

        } else {
            intentFilter = null;
        }
    }

    /**
     * Clearing receiver here means a receiver is never registered twice.
     */
    private void unregisterReceiver() {
        if (receiverRegistered) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
            Log.d(LOG_TAG, "unregisterReceiver()> receiver unregistered!!");
            receiverRegistered = false;
        }
    }

    public static BTUtil getInstance(Context cxt) {
        if (instance == null) {
            instance = new BTUtil(cxt);
        }
        return instance;
    }

    /**
     * Clears the static instance before closing the proxies. The proxies are still closed on this
     * object, whose fields stay reachable to the code running here.
     */
    public void releaseInstance() {
        unregisterReceiver();
        devicePolicyManager = null;
        adapter=null;
        intentFilter = null;
        listener = null;
        instance = null;
        if(a2dpProfile!=null){
            a2dpProfile.closeProxy();
            a2dpProfile=null;
        }
        
        if(headsetProfile!=null){
            headsetProfile.closeProxy();
            headsetProfile=null;
        }       
    }

    /**
     * The state, name, address and bonded-device callbacks fire synchronously here, before any
     * proxy is requested. Connected lists arrive later. On the first call lis must be non-null and
     * the device must have an adapter, since both are used without checks.
     */
    public void initBTUtil(IBTUtilListener lis) {
        this.devicePolicyManager = (DevicePolicyManager) appContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);

        if(adapter==null){
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Built once and reused across repeated init calls until releaseInstance clears it.
        if (this.intentFilter == null) {
            this.intentFilter = new IntentFilter();
            this.intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            this.intentFilter
                    .addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            this.intentFilter
                    .addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            this.intentFilter
                    .addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        }

        if (this.listener == null) {
            this.listener = lis;
        }

        // Unregistering before replacing the receiver keeps a single registered receiver however
        // often init runs.
        this.unregisterReceiver();
        this.receiver = new BluetoothReceiver(this);
        this.registerReceiver();
        
        this.listener.onBTChanged(isBTEnabled() ? BOND_BONDED : BOND_NONE);      
        this.listener.onBTInitialized(adapter.getName(),adapter.getAddress());      
        this.listener.onBTBondedList(adapter.getBondedDevices());    
        
        // Closing the old proxies first means a repeated init does not keep two proxies per
        // profile open.
        if(a2dpProfile!=null){
            a2dpProfile.closeProxy();
        }
        if(headsetProfile!=null){
            headsetProfile.closeProxy();
        }
        a2dpProfile = new A2dpProfile(appContext, adapter);
        headsetProfile = new HeadsetProfile(appContext, adapter);          
    }
    
    /**
     * Reads the cached adapter, so it is only valid between initBTUtil and releaseInstance.
     */
    public boolean isBTEnabled(){
        return adapter.isEnabled();
    }
    
    /**
     * Returns null rather than an empty list in three cases: the profile is neither A2DP nor
     * headset, the proxy has not arrived yet, or nothing is connected. For example, two connected
     * A2DP devices give a list of two entries, each with status true.
     */
    public List<BTDevice> getConnectedDevices(int profileID) {
        List<BTDevice> btDevices = null;
        List<BluetoothDevice> devices = null;

        if (profileID == PROFILE_A2DP) {
            if (a2dpProfile != null) {
                devices = a2dpProfile.getConnectedDevices();
            }
        } else if (profileID == PROFILE_HEADSET) {
            if (headsetProfile != null) {
                devices = headsetProfile.getConnectedDevices();
            }
        }
        
        if (devices != null) {
            for (BluetoothDevice device : devices) {
                if(btDevices==null){
                    btDevices=new ArrayList<BTDevice>();
                }                
                BTDevice dev = new BTDevice();
                dev.name = device.getName();
                dev.address = device.getAddress();
                dev.status = true;
                btDevices.add(dev);
            }
        }
        return btDevices;
    }    
}
