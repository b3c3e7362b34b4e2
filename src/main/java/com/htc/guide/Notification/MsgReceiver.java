/*
 * Receives push deliveries and boot completion and turns them into notifications through
 * NotificationUtil. A push typed as a promotion is shown only when both getCanShowPromotion and
 * isChinaSense allow it. Any other push carries a survey URL, which is saved and shown as the
 * survey notification. After boot, the saved survey link is shown again if one exists, and the
 * help recommendation is posted if its saved flag is still false.
 */
package com.htc.guide.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.util.HtcUtil;

public class MsgReceiver extends BroadcastReceiver{

    public MsgReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.w("PNSMsgReceiver_Log","intent == null");
            return;
        }
        String action = intent.getAction();
        Log.i("PNSMsgReceiver_Log", "onReceive() action: " + action);
        if (action.equals("com.htc.cs.pushclient.DELIVER_MESSAGE")) {
            String type = intent.getStringExtra("TYPE");
            // Any TYPE other than promotion_notification, including a missing one, takes the
            // survey path below.
            if(TextUtils.equals("promotion_notification",type))
            {
                if(HtcUtil.getCanShowPromotion(context) && HtcUtil.isChinaSense())
                {
                    Log.i("PNSMsgReceiver_Log", "[PNS] get promotion notification, start to prepare it");
                    NotificationUtil.startADNotification(context, intent.getExtras());
                }
                else
                {
                    Log.i("PNSMsgReceiver_Log", "[PNS] skip, getCanShowPromotion=" + HtcUtil.getCanShowPromotion(context) + ", isChinaSense=" + HtcUtil.isChinaSense());
                }
            }
            else // PNS
            {
                String url = intent.getStringExtra("URL");
                Log.w("PNSMsgReceiver_Log","url is :" + url);
                // The link is saved before posting so it survives a reboot. The boot branch can
                // then re-show it until PNSActivity clears it.
                if (url != null) {
                    HtcUtil.saveSurveyLink(context, url);

                    NotificationUtil.startPNSNotification(context, url);
                }
            }
        }
        else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            Log.w("PNSMsgReceiver_Log", "ACTION_BOOT_COMPLETED");
            showSurveyNotification(context);
            showRecommendNotification(context);
        }
    }

    private void showSurveyNotification(Context context)
    {
        String survey_url = HtcUtil.getSurveyLink(context);
        Log.w("PNSMsgReceiver_Log","survey_url is :" + survey_url);

        // An empty saved link means no survey is pending, so nothing is shown.
        if (!TextUtils.isEmpty(survey_url))
            NotificationUtil.startPNSNotification(context, survey_url);
    }

    private void showRecommendNotification(Context context)
    {
        // When recommendations are disabled, the saved flag is neither read nor changed.
        if (HtcUtil.IsHelpRecommendationEnabled() == false)
            return;

        boolean already_recommended = HtcUtil.getHelpRecommendState(context);
        Log.w("PNSMsgReceiver_Log","already_recommended is :" + already_recommended);

        // The flag is saved as true right after posting, so later boots skip the recommendation
        // while the flag stays set.
        if (already_recommended == false) {
            NotificationUtil.startRecommendNotification(context);

            HtcUtil.saveHelpRecommendState(context, true);
        }
    }
}
