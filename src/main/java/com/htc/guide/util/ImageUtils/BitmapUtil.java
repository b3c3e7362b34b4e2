/*
 * Reads image bounds and decodes image files into Bitmaps sized against a resource-defined maximum
 * width. getEstimatedSize scales an image's bounds to that width and keeps the aspect ratio.
 * getTotalEstimatedHeight adds those heights plus margins over a list of paths. getScaledBMPByPath
 * compares the true bounds with the estimate to choose whether to subsample before decoding.
 * copyStream and decodeFile serve ImageLoader's disk cache: they copy a download into a file and
 * decode that file at full size.
 */
package com.htc.guide.util.ImageUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.R;
import com.htc.guide.debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * This is a fixed subsampling factor, so the decoder keeps every second pixel in each
     * dimension and uses a quarter of the memory.
     */
    private static int getSampleSize() {
        return 2;
    }

    public static int getTotalEstimatedHeight(Resources res, String[] paths) {
        int totalHeight = 0;
        int imageMargin = (int)res.getDimension(R.dimen.common_m4);
        for (int i = 0; i < paths.length; i++) {
            AttachImageSize size = getEstimatedSize(res, paths[i]);
            // Each image adds its estimated height plus one margin above and one below; heights
            // 300 and 200 with a margin of 16 give 332 + 232 = 564.
            totalHeight += size.getHeight() + 2 * imageMargin;
        }
        Log.d("BitmapUtil_Log", "getEstimatedHeight = " + totalHeight);
        return totalHeight;
    }

    public static class AttachImageSize {
        private int width;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        private int height;
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static AttachImageSize getEstimatedSize(Resources res, String path) {
        AttachImageSize size = new AttachImageSize();
        int imageMaxWidth = res.getDimensionPixelSize(R.dimen.attachment_image_max_width);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This decode fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            Log.w("BitmapUtil_Log", "decodeFile file failed, path = " + path + ", e=" + e);
        }
        // An image narrower than the maximum keeps its size. A wider or equal one is scaled to the
        // maximum width with its aspect ratio kept; 2000x1500 with a maximum of 600 gives
        // 600x(1500*600/2000) = 600x450.
        if (imageMaxWidth > options.outWidth) {
            size.setWidth(options.outWidth);
            size.setHeight(options.outHeight);
        } else {
            size.setWidth(imageMaxWidth);
            size.setHeight(Math.round((float)options.outHeight * (float)imageMaxWidth / options.outWidth));
        }
        Log.d("BitmapUtil_Log", "getEstimatedSize path = " + path + ", height = " + size.getHeight() +", outputHeight = " +options.outHeight);
        Log.d("BitmapUtil_Log", "getEstimatedSize path = " + path + ", width = " + imageMaxWidth);
        return size;
    }

    /**
     * The copy runs in 1 KB chunks until read returns -1. An exception ends the copy after logging
     * without reaching the caller, and neither stream is closed here.
     */
    public static void copyStream(InputStream is, OutputStream os)	{
        try {
            byte[] a = new byte[1024];
            while (true) {
                int i = is.read(a, 0, 1024);
                if(i == -1)
                    break;

                os.write(a, 0, i);
            }
        } catch(Exception e) {
            Log.d("BitmapUtil_Log", "CopyStream(), exception!", e);
        }
    }

    /**
     * The bounds pass consumes its stream, so the full decode opens a second one. Scale stays 1,
     * so the bitmap is full size. The method returns null if the file cannot be opened or decoded.
     */
    public static Bitmap decodeFile(File f) {
        Bitmap bmp = null;
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(f)) {
                BitmapFactory.decodeStream(boundsStream, null, o);
            }

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;

            debug.d("BitmapUtil_Log", "decodeFile(), width_tmp:" + width_tmp + ", height_tmp:" + height_tmp + ", scale:" + scale);

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream decodeStream = new FileInputStream(f)) {
                bmp = BitmapFactory.decodeStream(decodeStream, null, o2);
            }
        } catch (Exception e) {
            debug.d("BitmapUtil_Log", "decodeFile(), f:" + f);
            Log.d("BitmapUtil_Log", "decodeFile(), exception!", e);
        }
        return bmp;
    }

    /**
     * An empty path or a null res is only logged, and the calls below still run with it.
     */
    public static Bitmap getScaledBMPByPath(Resources res, String path) {
        if (TextUtils.isEmpty(path)) {
            Log.w("BitmapUtil_Log", "getScaledBMPByPath path is empty!!");
        }
        if (res == null) {
            Log.w("BitmapUtil_Log", "getScaledBMPByPath res is null");
        }
        AttachImageSize orignalSize = getImageSizeFromPath(path);
        AttachImageSize estimatedSize = getEstimatedSize(res, path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding overwrites outWidth and outHeight. Here they only carry the estimate into the
        // comparisons below.
        options.outWidth = estimatedSize.getWidth();
        options.outHeight = estimatedSize.getHeight();
        options.inJustDecodeBounds = false;

        // Subsampling applies only when the original is more than twice the estimate in width and
        // at least twice it in height. An original of 2000x1500 against 600x450 gives 1000 > 600
        // and 750 >= 450, so inSampleSize is 2 and the decode is 1000x750.
        boolean largeWidth =(orignalSize.getWidth()/2) > options.outWidth ? true : false;
        boolean largeHeight = (orignalSize.getHeight()/2 >= options.outHeight) ? true : false;

        if (largeWidth && largeHeight) {
            Log.d("BitmapUtil_Log", "getScaledBMPByPath should use inSampleSize");
            options.inSampleSize = BitmapUtil.getSampleSize();
        }

        File file = new File(path);
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            Log.w("BitmapUtil_Log", "getScaledBMPByPath out of memory, e = " + e);
        } catch (Exception e) {
            Log.w("BitmapUtil_Log", "getScaledBMPByPath e = " + e);
        }
        return bmp;
    }

    /**
     * Unlike getEstimatedSize, this bounds-only read of the true pixel size has no exception
     * handling.
     */
    private static AttachImageSize getImageSizeFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        AttachImageSize size = new AttachImageSize();
        size.setWidth(options.outWidth);
        size.setHeight(options.outHeight);
        return size;
    }
}
