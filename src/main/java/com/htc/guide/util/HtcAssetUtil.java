/*
 * Collects theme and layout helpers. Colors and textures come from the common theme through
 * HtcCommonUtil, and drawables are tinted with those colors. Widths are derived from the screen
 * width held by HtcGuideContext, and a photo is center-cropped to the aspect ratio of the top
 * area. The action bar height is computed once and cached in a static field, while the status bar
 * height is recomputed on every call from the platform dimen or a 25dp fallback. The footer
 * helpers change an HtcFooter only when HtcUtil.isChinaSense() is true.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.lib1.cc.util.ActionBarUtil;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcProperty;

public class HtcAssetUtil {
	public static int getOverlayColor(final Context context) {
		int overlayColor = HtcCommonUtil.getCommonThemeColor(context, 10);
		return overlayColor;
	}
	
	public static int getCategoryColor(final Context context) {
		int categoryColor = HtcCommonUtil.getCommonThemeColor(context, 6);
		return categoryColor;
	}

	public static int getMultiplyColor(final Context context) {
		int multipyColor = HtcCommonUtil.getCommonThemeColor(context, 8);
		return multipyColor;
	}

	public static final int THEME_CATEGORY_ID = 0;
	private static void initCommonTheme(Context context) {
		// Reassigning the parameter affects only this method, so initTheme sees the themed wrapper
		// while getNotificationColor keeps reading the color with its own context.
		context = new ContextThemeWrapper(context, R.style.HtcDeviceDefault);
		HtcCommonUtil.initTheme(context, THEME_CATEGORY_ID);
	}
	
	public static int getNotificationColor(final Context context){
		initCommonTheme(context);
		return getMultiplyColor(context);
	}

	public static Drawable getStatusBarTexture(final Context context){
		return HtcCommonUtil.getCommonThemeTexture(context, 0);
	}

	public static Drawable getActionBarTexture(final Context context){
		return HtcCommonUtil.getCommonThemeTexture(context, 2);
	}

	public static Drawable getTabBarTexture(final Context context){
		return HtcCommonUtil.getCommonThemeTexture(context, 1);
	}

	public static Drawable getColorDrawable(Context context, int color, int resId) {
		Resources res = context.getResources();
		// mutate() gives this drawable its own state, so the color filter does not spread to other
		// drawables loaded from the same resource.
		Drawable d = res.getDrawable(resId).mutate();
		// SRC_ATOP paints the color only over the drawable's non-transparent pixels, so the
		// shape's alpha is kept.
		d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		return d;
	}
	
	public static Drawable getCategoryDrawable(Context context, int resId) {
		int c = getCategoryColor(context);
		return getColorDrawable(context, c, resId);
	}
	
	public static Drawable getOverlayDrawable(Context context, int resId) {
		int c = getOverlayColor(context);
		return getColorDrawable(context, c, resId);
	}

	public static int getSlideMenuWidth(Context context) {
        HtcGuideContext gc = HtcGuideContext.getInstance(context);
        // Example: a 1080px-wide screen gives (int)(1080 * 0.8) = 864px.
        int width = (int) (gc.getScreenWidth() * 0.8);
        return width;
	}
	
	public static int getLastComponentWidth(Context context, int marginLR ) {
		HtcGuideContext gc = HtcGuideContext.getInstance(context);
		// Example: a 1080px screen with marginLR 10 gives (int)158.76 - 20 = 158 - 20 = 138.
		int width = (int) (gc.getScreenWidth() * 0.147) - 2 * marginLR;

        return width;
	}
	
	public static int getHtcListItemHeight(Context context) {
		return (Integer) HtcProperty.getProperty(context, "HtcListItemHeight");
	}
	
	/**
	 * Crops the middle of the bitmap to the aspect ratio of the screen width by the top-area
	 * height plus the status bar height, keeping as much of the photo as fits. Example with a 1080
	 * by 540 area: a 1000x1000 photo gets target height 1000 * 0.5 = 500, so the crop is 1000x500
	 * at y 250. A 1000x400 photo first gets 500, which exceeds 400, so the height becomes 400, the
	 * width 400 * 2 = 800, and x is 100.
	 */
	public static Bitmap getChinaLargePhoto(Context context, Bitmap imageOrigin) {
		Bitmap bmpNew = imageOrigin;
		
		// photo size
		int original_height = imageOrigin.getHeight(); // photo height
		int original_width = imageOrigin.getWidth(); // photo width
		
		// The size of the drawing area
		float scale_width = HtcGuideContext.getInstance(context).getScreenWidth();
		float scale_height = (int) context.getResources().getDimension(R.dimen.china_main_top_area_height) + HtcAssetUtil.getStatusBarHeight(context);
		int targetWidth = original_width;
		int targetHeight = original_height;
		int targetX = 0;
		int targetY = 0;
		
		// target height keeping the drawing area's aspect ratio
		targetHeight = (int)(original_width * (scale_height/scale_width));
		
		// calculate original size and scale size
		if (targetHeight > original_height) {
			targetHeight = original_height;
			// When the photo is too short for the full width, the height is capped to the photo
			// and the width is derived from the area ratio instead.
			targetWidth = (int)(original_height * (scale_width/scale_height));
		}
		
		// bmp size error, recovery to original size
		if (targetHeight > original_height || targetWidth > original_width) {
			// Falling back to the full size keeps the region passed to createBitmap inside the
			// source bitmap, which would otherwise throw IllegalArgumentException.
			Log.d("HtcAssetUtil", "bmp scale size error, recovery to original size! "
					+ "original_width:"+original_width+", original_height:"+original_height+", "
					+ "scale_width:"+scale_width+", scale_height:"+scale_height+", "
					+ "targetWidth:"+targetWidth+", targetHeight:"+targetHeight);
			
			targetWidth = original_width;
			targetHeight = original_height;
		}
		
		// Find the beginning position
		targetX = (original_width - targetWidth) / 2;
		// Halving the leftover space centers the crop; at least one of x and y is zero, because
		// one target side always equals the photo's side.
		targetY = (original_height - targetHeight) / 2;
		
		debug.d("HtcAssetUtil", " original_width:"+original_width+", original_height:"+original_height+", "
				+ "scale_width:"+scale_width+", scale_height:"+scale_height+", "
				+ "targetWidth:"+targetWidth+", targetHeight:"+targetHeight+", "
				+ "x:"+targetX+", y:"+targetY);
		
		bmpNew = Bitmap.createBitmap(imageOrigin, targetX, targetY, targetWidth, targetHeight);
		return	bmpNew;
	}

	public static int getActionBarHeight(Context context){
		// Integer.MIN_VALUE marks the value as not yet computed, so only the first call queries
		// ActionBarUtil; later calls reuse it whatever context or orientation they pass.
		if(actionBarHeightCache < 0){
			actionBarHeightCache = ActionBarUtil.getActionBarHeight(context, false);
		}
		return actionBarHeightCache;
	}
	
	/**
	 * Both caches start below zero, which is the unset marker that getActionBarHeight checks for.
	 */
	private static int actionBarHeightCache = Integer.MIN_VALUE;
	private static int statusBarHeightCache = Integer.MIN_VALUE;
	
	public static int getStatusBarHeight(Context context){
		// Unlike the action bar height, this is recomputed on each call, and the field just holds
		// the latest result.
		statusBarHeightCache = computeStatusBarHeight(context);
		return statusBarHeightCache;
	}
	
	private static int computeStatusBarHeight(Context context) {
		// 75 is returned only when the context or its resources are null.
		int returnValue = 75;

		if (context==null) {
			Log.w("HtcAssetUtil", "context is null");
		} else {
			Resources resources = context.getResources();
			if (resources==null) {
				Log.w("HtcAssetUtil", "res is null");
			} else {
				
				// Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0
				// when no such resource exists.
				int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
				
				if (resourceId > 0) { // google status_bar_height exists
						returnValue = resources.getDimensionPixelSize(resourceId);
						Log.v("HtcAssetUtil", "google status_bar_height is :" + returnValue);
				} else { // google status_bar_height not exists
					// fall back to 25dp
					float screenDp = resources.getDisplayMetrics().density;
					// Rounds 25dp to whole pixels, e.g. density 3.0 gives (int)(75 + 0.5) = 75 and
					// density 1.5 gives (int)(37.5 + 0.5) = 38.
					returnValue =  (int) (25 * screenDp + 0.5f);
					Log.v("HtcAssetUtil", "returnValue is :" + returnValue);
				}
			}
		}
		return returnValue;
	}
	
	public static void setTextAppearance(Context context, int style, Paint paint) {
		// Color, text size, typeface family and style are read from fixed indices of
		// Guide_TextView; absent values default to 0 for color and size and to -1 for the style
		// passed to Typeface.create.
		TypedArray ta = context.obtainStyledAttributes(style, R.styleable.Guide_TextView);

		paint.setColor(ta.getColor(5, 0));
		paint.setTextSize(ta.getDimensionPixelSize(2, 0));
		paint.setTypeface(Typeface.create(ta.getString(72),
				ta.getInt(4, -1)));

		// recycle returns the TypedArray to the framework's pool, so it must not be read after
		// this line.
		ta.recycle();
	}
	
	public static void initChinaFooter(Context context, HtcFooter footer){
		if(HtcUtil.isChinaSense()){
			if(footer!=null){
				footer.setBackgroundStyleMode(9);
			}
			// Applies the current orientation right away, so thumb mode is correct before any
			// configuration change arrives.
			int orientation = context.getResources().getConfiguration().orientation;
			doChinaFooterOrientationChanged(orientation, footer);
		}
	}
	/**
	 * Thumb mode is on only in portrait and off in any other orientation value; a null footer is
	 * ignored.
	 */
	public static void doChinaFooterOrientationChanged(int orientation, HtcFooter footer){
		if(HtcUtil.isChinaSense()){
			if(footer!=null){
				if(orientation == Configuration.ORIENTATION_PORTRAIT){
					footer.enableThumbMode(true);
				}else {
					footer.enableThumbMode(false);
				}
			}
		}
	}
	
	public static void setListItemSelector(final View view) {
		if(view != null){
			view.setBackgroundResource(R.drawable.htc_listitem_selector_light);
		}
	}
}
