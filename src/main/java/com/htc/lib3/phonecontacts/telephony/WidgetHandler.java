/*
 * Drives a widget helper's background worker through three message codes. Code 1 starts a named
 * background HandlerThread, instantiates the helper's callback class, builds a WorkerState and
 * stores the worker handler from MobileNetwork.createWorkerHandler in helper.uiHandler. Code 2
 * forwards the message payload to that worker with helper.handler and code 3 as the reply address.
 * Code 3 saves the worker's result and decrements pendingCount, calling stopSelf once it reaches
 * zero. Code 1 must be handled before any code 2, because code 2 uses helper.uiHandler.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

class WidgetHandler extends Handler {
    
    final MobileNetwork.WidgetHelper helper;
    
    WidgetHandler(MobileNetwork.WidgetHelper owner) {
        super();
        helper = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        StringBuilder logBuilder = null;
        Throwable t = null;
        switch (msg.what) {
            case 1: {
                final Object[] args = (Object[])msg.obj;
                // args[0] names the thread and args[1] is the Context. The thread is started here
                // because getLooper below needs a running thread.
                helper.workerThread = new HandlerThread((String)args[0], Process.THREAD_PRIORITY_BACKGROUND);
                helper.workerThread.start();
                MobileNetwork.ThreadCallback callback = null;
                try {
                    // newInstance needs an accessible no-argument constructor. On any failure the
                    // error is logged and setup continues with a null callback.
                    callback = (MobileNetwork.ThreadCallback)helper.getCallbackClass().newInstance();
                }
                catch (Throwable t1) {
                    logBuilder = new StringBuilder();
                    helper.buildLogPrefix(logBuilder, null);
                    MobileNetwork.appendLogTag(logBuilder, null, " Given class incompatible");
                    Log.e("LibMobileNetwork", logBuilder.toString(), t1);
                }
                helper.state = new MobileNetwork.WorkerState();
                helper.state.context = (Context)args[1];
                helper.state.callback = callback;
                helper.state.tag = MobileNetwork.WidgetHelper.serviceName;
                helper.uiHandler = MobileNetwork.createWorkerHandler(helper.state, (Context)args[1], helper.workerThread.getLooper(), MobileNetwork.WidgetHelper.serviceName, callback, false, null, helper.buildLogPrefix(null, null));
                // Cleared so the shared debug log at the end does not write anything after the
                // Log.e above.
                logBuilder = null;
                break;
            }
            case 2: {
                Intent intent = null;
                // A non-Intent payload only loses the logTag extra; msg.obj itself is still
                // forwarded unchanged below.
                if ((msg.obj != null) && (msg.obj instanceof Intent))
                    intent = (Intent)msg.obj;
                String logTag = null;
                if (intent != null) {
                    logTag = intent.getStringExtra("logTag");
                }
                StringBuilder builder = new StringBuilder();
                // The tag is arg2 in hex, plus '.' and the intent's logTag extra when present; for
                // example, arg2 255 with extra "x" gives "ff.x".
                builder.append(Integer.toHexString(msg.arg2));
                if (logTag != null) {
                    builder.append('.');
                    builder.append(logTag);
                }
                // The worker replies to this handler with what = 3 when done
                Object[] args = new Object[] { msg.obj, helper.handler, 3, helper.buildLogPrefix(null, builder.toString()) };
                // The message is forwarded with the same what (2) and the same arg1 and arg2,
                // which the worker copies into its reply.
                helper.uiHandler.sendMessage(helper.uiHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, args));
                logBuilder = null;
                break;
            }
            case 3:
                // Here the tag is only arg2 in hex with a trailing dot; for example, 255 gives
                // "ff.".
                String logTag = Integer.toHexString(msg.arg2) + '.';
                // msg.obj is the worker's result list, which is null when no keys were processed.
                helper.saveStatus(logTag, msg.obj);
                if (MobileNetwork.isDebugEnabled()) {
                    logBuilder = new StringBuilder();
                    helper.buildLogPrefix(logBuilder, logTag);
                    logBuilder.append("stopping service " + helper.pendingCount);
                }
                // pendingCount is decremented only while positive, so extra replies never drive it
                // below zero; reaching zero marks the helper paused and stops it.
                if (helper.pendingCount > 0) {
                    helper.pendingCount--;
                    if (helper.pendingCount <= 0) {
                        helper.paused = true;
                        if (logBuilder != null)
                            logBuilder.append(" done");
                        try {
                            helper.stopSelf();
                        }
                        catch (Throwable t1) {
                            // A stop failure replaces the debug text, so it is logged with the
                            // Throwable even when debug logging is off.
                            logBuilder = new StringBuilder();
                            helper.buildLogPrefix(logBuilder, logTag);
                            logBuilder.append("stop service");
                            t = t1;
                        }
                    }
                }
                break;
            default:
                logBuilder = null;
                break;
        }
        // logBuilder is non-null here only for the code 3 debug trace or a stop failure.
        if (logBuilder != null) {
            Log.d("LibMobileNetwork", logBuilder.toString(), t);
        }
    }
    
}
