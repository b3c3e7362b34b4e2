/*
 * Vertical compound view that inflates specific_signal_item and shows a label with a
 * signal-strength description under it, plus a Wi-Fi level icon. A 5-level description array is
 * loaded at construction. setSignalType swaps in the 4-level array for TYPE_WIFI and shows the
 * icon frame; any other type hides the frame and leaves no array, so later updates only log.
 * updateStrength clamps the level into the array's range, writes the label and the description on
 * separate lines, and picks one of five preloaded icons for Wi-Fi.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;

public class SignalItem extends LinearLayout {

    private static final String LOG_TAG = "SignalItem_Log";

    private String[] strengthArray;
    private FrameLayout wifiView;
    private TextView strengthText;
    private ImageView wifiImage;
    Resources resources;

    private String text;
    private int strengthColor;

    /**
     * Only TYPE_WIFI has a description array and an icon. TYPE_NONE is the default and keeps the
     * 5-level array loaded at construction until setSignalType is called.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_WIFI = 4;

    private int signalType = TYPE_NONE;

    public SignalItem(Context context) {
        super(context);
        initViews(context);
    }

    public SignalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignalItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Level 0 is used as drawn; levels 1 to 4 are tinted with network_signal_color.
     */
    Drawable strengthIcon0;
    Drawable strengthIcon1;
    Drawable strengthIcon2;
    Drawable strengthIcon3;
    Drawable strengthIcon4;

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        resources = context.getResources();

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = flater.inflate(R.layout.specific_signal_item, this, true);
        wifiView = (FrameLayout) view.findViewById(R.id.wifi_view);
        wifiImage = (ImageView) view.findViewById(R.id.wifi_image);
        strengthText = (TextView) view.findViewById(R.id.signal_text);

        strengthArray = resources.getStringArray(R.array.signal_strength_5_level);

        strengthColor = resources.getColor(R.color.network_signal_color);

        strengthIcon0 = resources.getDrawable(R.drawable.htcadvantage_wifi_00);

        strengthIcon1 = HtcAssetUtil.getColorDrawable(context, strengthColor, R.drawable.htcadvantage_wifi_01);
        strengthIcon2 = HtcAssetUtil.getColorDrawable(context, strengthColor, R.drawable.htcadvantage_wifi_02);
        strengthIcon3 = HtcAssetUtil.getColorDrawable(context, strengthColor, R.drawable.htcadvantage_wifi_03);
        strengthIcon4 = HtcAssetUtil.getColorDrawable(context, strengthColor, R.drawable.htcadvantage_wifi_04);
    }

    /**
     * Stores the label used by every later updateStrength call, then redraws with the given level.
     */
    public void initText(String str, int strength) {
        text = str;

        updateStrength(strength);
    }

    /**
     * Does not redraw the text; call updateStrength or initText afterwards so the new array takes
     * effect.
     */
    public void setSignalType(int type) {
        signalType = type;

        setWifiViewVisibility(signalType);

        strengthArray = getStrengthArray();
    }

    public void updateStrength(int strength) {
        if (null == strengthArray) {
            Log.d(LOG_TAG, "updateStrength error, mStrengthTextArray is null");
            return;
        }

        // The highest valid index follows the current array. For example, 4 entries give a max of
        // 3: strength 7 becomes 3 and −2 becomes 0, each with a log line.
        int maxStrength = strengthArray.length - 1;

        if (strength < 0) {
            Log.d(LOG_TAG, "signal strength incorrect, strength = " + strength);
            strength = 0;
        }
        else if (strength > maxStrength) {
            Log.d(LOG_TAG, "signal strength incorrect, strength = " + strength + " max strength = " + maxStrength);
            strength = maxStrength;
        }

        if (null != strengthText) {
            String str = strengthArray[strength];
            strengthText.setText(text + "\n" + str);
        }

        // The icon changes only for Wi-Fi; for other types its frame is already hidden.
        if (signalType == TYPE_WIFI) {
            setWifiStrength(strength);
        }

    }

    /**
     * Returns null for any type other than TYPE_WIFI, or when resources is unset.
     */
    private String[] getStrengthArray() {
        String array[] = null;
        if (null != resources) {
            if (signalType == TYPE_WIFI) {
                array = resources.getStringArray(R.array.signal_strength_4_level);
            }
            else {
                Log.d(LOG_TAG, "getStrengthArray(), unknow signal type:" + signalType);
            }
        }
        else {
            Log.d(LOG_TAG, "getStrengthArray, mRes is null");
        }

        return array;
    }

    private void setWifiViewVisibility(int type) {
        if (type == TYPE_WIFI) {
            if (wifiView != null) {
                wifiView.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (wifiView != null) {
                wifiView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Levels 0 to 4 map to the preloaded icons. Because updateStrength clamps to the array, level
     * 4 is reachable only if the array has at least five entries; any other value leaves the icon
     * unchanged.
     */
    private void setWifiStrength(int strength) {
        if (wifiImage != null) {
            if (strength == 0) {
                wifiImage.setImageDrawable(strengthIcon0);
            }
            else if (strength == 1) {
                wifiImage.setImageDrawable(strengthIcon1);
            }
            else if (strength == 2) {
                wifiImage.setImageDrawable(strengthIcon2);
            }
            else if (strength == 3) {
                wifiImage.setImageDrawable(strengthIcon3);
            }
            else if (strength == 4) {
                wifiImage.setImageDrawable(strengthIcon4);
            }
            else {
                Log.d(LOG_TAG, "setWifiImage, unknown strength:" + strength);
            }
        }
    }

}
