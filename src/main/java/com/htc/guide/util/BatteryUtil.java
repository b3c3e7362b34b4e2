/*
 * Tracks battery level, health and charging source from battery broadcasts and exposes them
 * through a process-wide singleton. initBatteryUtil registers a BatteryReceiver for power-connect,
 * power-disconnect, usage-summary and battery-changed broadcasts. updateBatteryStatus takes a
 * battery intent, sets the charging flags and a BatteryInfo snapshot, and then calls the
 * listener's onReady. getPowerSource, isInCharging and the level getters read that cached state,
 * so they reflect the last intent processed. releaseInstance unregisters the receiver and clears
 * the singleton.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class BatteryUtil {
    final static String LOG_TAG = "HTCCare_" + BatteryUtil.class.getSimpleName();
    private static BatteryUtil instance = null;
    private Context context = null;
    private IntentFilter intentFilter = null;
    IBatteryUtilListener listener = null;
    /**
     * After any update, at most one of these three flags is true; all three false means running on
     * battery.
     */
    private boolean acCharging = false;
    private boolean usbCharging = false;
    private boolean wirelessCharging = false;    
    private BroadcastReceiver receiver = null;
    private boolean registered = false;  
    /**
     * level holds a percentage, not the raw level; maxLevel keeps the raw scale from the intent.
     */
    public class BatteryInfo{
        int level = 0;
        int maxLevel = 100;
        int temperature = 0;
        int voltage = 0;
        int health = 0;
    }
    
    /**
     * Stays null until the first updateBatteryStatus, so the level getters need at least one
     * update before they are called.
     */
    private BatteryInfo batteryInfo = null;

    private BatteryUtil(Context cxt){
        if(context == null)
            this.context = cxt;
    }

    public static BatteryUtil getInstance(Context cxt){
        if(instance == null)        
            instance = new BatteryUtil(cxt);      
        return instance;
    }
    
    /**
     * Charging or full with a plug type above 0 selects exactly one source flag. A plug type of 0,
     * or an unknown status, leaves the flags as they were. For example, status full with USB
     * plugged sets only usbCharging, so getPowerSource returns 2.
     */
    final void updateBatteryStatus(Intent intent){
        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);        
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        
        if(status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL){
            if(plugType > 0){
                if(plugType == BatteryManager.BATTERY_PLUGGED_AC){
                    acCharging = true;
                    usbCharging = false;
                    wirelessCharging = false;
                }else if(plugType == BatteryManager.BATTERY_PLUGGED_USB){
                    acCharging = false;
                    usbCharging = true;
                    wirelessCharging = false;
                }else if (plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS){
                    acCharging = false;
                    usbCharging = false;
                    wirelessCharging = true;
                }else{
                    acCharging = false;
                    usbCharging = false;
                    wirelessCharging = false;
                }
            }          
        }else if(status == BatteryManager.BATTERY_STATUS_DISCHARGING ||
                status == BatteryManager.BATTERY_STATUS_NOT_CHARGING){
            acCharging = false;
            usbCharging = false;
            wirelessCharging = false;
        }
        
        if(batteryInfo==null){
            batteryInfo = new BatteryInfo();
        } 
        
        // The raw level defaults to 0 and the scale to 100, so an intent without them yields level
        // 0.
        int curBtLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        batteryInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,BatteryManager.BATTERY_HEALTH_UNKNOWN);
        batteryInfo.maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        batteryInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
        batteryInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // Turns the raw level into a percentage of the scale. For example, level 150 on scale 200
        // gives 0.75 * 100 = 75.
        batteryInfo.level = (int) (((float) curBtLevel / batteryInfo.maxLevel) * 100);

        // Called after every field is written, so the listener always reads a complete snapshot.
        if (listener != null) {
            listener.onReady();
        }
    }
    
    public void releaseInstance(){
        unregisterReceiver();
        intentFilter = null;       
        listener = null;
        instance = null;
    }

    /**
     * The listener is kept from the first call, but the receiver is replaced on every call.
     * Because ACTION_BATTERY_CHANGED is sticky, registering with it in the filter delivers the
     * current battery intent at once.
     */
    public void initBatteryUtil(IBatteryUtilListener lis){

        if(this.intentFilter==null){
            this.intentFilter = new IntentFilter();
            this.intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            this.intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            this.intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY);
            this.intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        } 
        
        if(listener==null){
            listener = lis;
        }             
        unregisterReceiver();
        receiver = new BatteryReceiver(this);       
        registerReceiver();        
    }
    
    /**
     * Without a receiver the filter is dropped, so the next init rebuilds it.
     */
    private void registerReceiver(){
        if(receiver!=null){
            context.registerReceiver(receiver, this.intentFilter);                    
            registered = true;
            Log.d(LOG_TAG, "registerReceiver()> receiver registered!!");
        }else{
            this.intentFilter = null;
        }
    }
    
    /**
     * The registered flag keeps a receiver from being unregistered twice.
     */
    private void unregisterReceiver(){
        if(registered){
            context.unregisterReceiver(receiver);
            receiver = null;
            Log.d(LOG_TAG, "unregisterReceiver()> receiver unregistered!!");
            registered = false;
        }
    }
    
    public interface IBatteryUtilListener{
        public void onReady();

        public void onConnected();

        public void onDisConnected();       
    }

    /**
     * AC is checked before USB and wireless. Since updates set at most one flag, the order only
     * decides ties that cannot occur through updateBatteryStatus.
     */
    public int getPowerSource(){
        int ret = 0; // battery
        if(this.acCharging){
            ret = 1; // AC
        }else if(this.usbCharging){
            ret = 2; // USB
        }else if(this.wirelessCharging){
            ret = 4; // wireless
        }
        return ret;
    }
    
    public boolean isInCharging(){
        return this.acCharging || this.usbCharging || this.wirelessCharging;
    }

    public BatteryInfo getBatteryStatus(){
        return batteryInfo;
    }
    
    /**
     * Both level getters read batteryInfo directly, so they depend on an earlier update.
     */
    public int getMaxBatteryLevel(){
        return batteryInfo.maxLevel;
    }

    public int getCurrentBatteryLevel(){
        return batteryInfo.level;
    }   
}
