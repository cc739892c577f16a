/*
 * Loads Bitmap objects from app assets, from files on storage and from encrypted files, and writes
 * bitmaps back as compressed, optionally encrypted, files. Only the two-argument asset loader uses
 * the static LRU cache, which is created on its first call and sized in kilobytes to a sixth of
 * the heap limit. The other loaders decode a new bitmap on every call. Encrypted round trips go
 * through EncryptionTool: encodeBitmap compresses, encrypts, then writes with bytesToFile, and
 * decodeBitmap reads the whole file with getFileTyByteArray, decrypts, then decodes. Failures are
 * logged and come back as null or false rather than as exceptions.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.tellato.android.common.security.EncryptionTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.SecretKey;

/**
 * Utility to read Bitmap objects from Assets
 */
public class BitmapTools {

    /**
     * Log tag shared by the methods here.
     */
    public static String TAG = "cc-common";

    /**
     * Private constructor: the class has only static members.
     */
    private BitmapTools() {
    }

    /* Memory cache */
    static LruCache<String, Bitmap> mMemoryCache;

    /* Maximum heap size in kilobytes */
    static final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

    /**
     * Read the file from asset package and return Bitmap
     * Uses LRU memory cache
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName){
        // The cache is built on the first cached asset request, not at class load, so it stays
        // null until then.
        if(mMemoryCache == null){
            initializeCache();
        }

        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        // Keyed by asset path. A hit returns the same Bitmap instance that every other caller
        // gets, so recycling or changing it affects them all.
        if(mMemoryCache != null){
            bitmap = mMemoryCache.get(strName);
            if(bitmap != null){
                return bitmap;
            }
        }

        try (InputStream istr = assetManager.open(strName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A sample size of 1 decodes at full resolution.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            istr.reset();
            bitmap = BitmapFactory.decodeStream(istr, new Rect(0, 0, options.outWidth, options.outHeight), options);

            // A failed decode gives null here, which is not cached, so the get on the next call
            // misses and the asset is decoded again.
            if(mMemoryCache != null && bitmap != null){
                mMemoryCache.put(strName, bitmap);
            }
        } catch (IOException e) {
            // On an IOException, such as a missing asset, nothing is cached and null is returned.
            Log.e(TAG, "Error reading asset" + strName, e);
        }

        return bitmap;
    }

    /**
     * Read the file from asset package and return Bitmap
     * Does not store in memory
     */
    public static Bitmap getBitmapFromAssetNoCache(Context context, String strName){
        // Decodes the same way as the cached loader, but never reads or writes mMemoryCache, so
        // each call allocates a new bitmap that the caller owns.
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(strName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            istr.reset();
            bitmap = BitmapFactory.decodeStream(istr, new Rect(0, 0, options.outWidth, options.outHeight), options);
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset" + strName, e);
        }
        return bitmap;
    }

    /* Open Memory Cache */
    private static void initializeCache(){
        // Worked example: with a 256 MB heap limit, maxMemory is 262144 KB, so the cache holds up
        // to 43690 KB of bitmaps before it evicts the least recently used.
        final int cacheSize = maxMemory / 6;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize){
            // Integer division rounds down, so a bitmap under 1 KB counts as 0. A 100x100
            // ARGB_8888 bitmap is 40000 bytes and counts as 39.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Measure bitmap size without allocating memory
     */
    public static Tools.Dimension getBitmapSizeFromAsset(Context context, String strName){
        AssetManager assetManager = context.getAssets();
        Tools.Dimension size = null;
        InputStream istr;
        try {
            istr = assetManager.open(strName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated; decodeStream returns null here, and that result is ignored.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeStream(istr, null, options);
            size = new Tools.Dimension(options.outWidth, options.outHeight);
            istr.close();
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset" + strName, e);
        }
        // Null when the asset could not be opened or read.
        return size;
    }

    /**
     * Read the file from asset package and return Bitmap
     * sampled down to the requested size
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName, int reqWidth, int reqHeight){
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;

        try (InputStream istr = assetManager.open(strName)) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;

            // The first pass reads only the dimensions that calculateInSampleSize needs; the
            // sampling rule itself is in Tools.
            BitmapFactory.decodeStream(istr, null, options);

            options.inSampleSize = Tools.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inScaled = true;
            options.inJustDecodeBounds = false;
            // Rewinds the stream so the second pass decodes the same asset from its start instead
            // of reopening it.
            istr.reset();
            bitmap = BitmapFactory.decodeStream(istr, new Rect(0, 0, reqWidth, reqHeight), options);
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset: " + strName, e);
        }

        return bitmap;
    }

    /**
     * Read the file from storage and return Bitmap
     * sampled down to the requested size and rotated by its EXIF orientation
     */
    public static Bitmap getBitmapFromExternalFile(Context context,
                                                   String strName,
                                                   int reqWidth,
                                                   int reqHeight) {

        Bitmap bitmap;

        // Stays 0, meaning no rotation, when the EXIF data cannot be read.
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(strName);
            degrees = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch(IOException e) {
            Log.e(TAG, "Failed to check rotation", e);
        }

        BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
        bmfOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strName, bmfOptions);
        int fullHeight = bmfOptions.outHeight;
        int fullWidth = bmfOptions.outWidth;
        int width = fullWidth;
        int height = fullHeight;
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
        bmfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        int sampleSize = 1;
        // Worked example: a 4000-wide, 3000-high image with a 1000x1000 request first gets
        // round(3000/1000) = 3. Since 4000/3 = 1333 > 1000, the width rule replaces it with
        // round(4000/1000) = 4, so the width alone then decides.
        if (height > reqHeight) {
            // Calculate ratios of height and width to requested height and width
            sampleSize = Math.round((float) height / (float) reqHeight);

        }
        if (width / sampleSize > reqWidth) {
            sampleSize = Math.round((float) width / (float) reqWidth);
        }
        // The decoder rounds a non-power-of-two sample size down to a power of two, so 3 decodes
        // as 2.
        bmfOptions.inSampleSize = sampleSize;
        bmfOptions.inJustDecodeBounds = false;

        // outHeight and outWidth still hold the full size from the bounds pass, so both pairs in
        // this message are equal.
        Log.d(TAG, "Reading: " + height + "x" + width + " versus " + bmfOptions.outHeight + "x" + bmfOptions.outWidth +
                " inSampleSize: " + sampleSize + " rotation: " + degrees);

        bitmap = BitmapFactory.decodeFile(strName, bmfOptions);

        // Rotates after the sampled decode, so the matrix works on the smaller image. The
        // unrotated copy is recycled at once to free its pixels.
        if(degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            Bitmap additionalBitmap = bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            additionalBitmap.recycle();
        }

        return bitmap;
    }

    /**
     * Convers file to bitmap
     */
    public static Bitmap fileToBitmap(String fileName){
        Log.i(TAG, "fileToBitmap: " + fileName);
        // The whole file is read into memory first. A missing file gives an empty array, because
        // getFileTyByteArray catches the error, and decodeByteArray then returns null.
        byte[] av_fileData = getFileTyByteArray(fileName);

        return BitmapFactory.decodeByteArray(av_fileData, 0, av_fileData.length, BitmapTools.getDefaultOptions());
    }

    /**
     * Writes bitmap to file as JPEG; false when the file could not be written
     */
    public static boolean bitmapToFile(Bitmap bitmap, String path) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 70 of 100; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        byte[] bitmapdata = bos.toByteArray();
        return bytesToFile(bitmapdata, path);
    }

    /**
     * Compresses bitmap, encrypts it and writes it to file; false when either fails
     */
    public static boolean encodeBitmap(Bitmap bitmap, String path, SecretKey key, String type) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Only exactly "png" (case-sensitive) selects PNG, and PNG ignores the quality argument.
        // Every other value is written as JPEG, and a null type throws.
        if(type.compareTo("png") == 0) {
            Log.i(TAG, "We have type PNG");
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        }
        byte[] bitmapdata = bos.toByteArray();


        byte[] encodedData = null;
        try {
            // If encryption throws, nothing is written and the file at path is left as it was.
            encodedData = EncryptionTool.encodeFile(key, bitmapdata, null);
        } catch(Exception e) {
            Log.e(TAG, "Exception in file encoding", e);
            return false;
        }

        // False here means encryption succeeded but the write failed.
        return bytesToFile(encodedData, path);
    }

    /**
     * Utility method to get bitmap that was encoded
     */
    public static Bitmap decodeBitmap(String path, SecretKey key) {
        // Exceptions from decryption or decoding are logged and give null.
        byte[] av_fileData = getFileTyByteArray(path);
        Bitmap bitmap = null;
        try {
            byte[] decodedData = EncryptionTool.decodeFile(key, av_fileData, null);
            bitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length, BitmapTools.getDefaultOptions());
        } catch(Exception e) {
            Log.e(TAG, "Exception in file decoding", e);
        }
        return bitmap;
    }

    /**
     * Builds new options on each call, so a caller can change them without affecting other
     * callers.
     */
    public static BitmapFactory.Options getDefaultOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    /**
     * The buffer is sized from File.length(). On any error the stack trace is printed and the
     * buffer is returned as it is, zero-filled where nothing was read, never null.
     */
    public static byte[] getFileTyByteArray(String path) {
        File file = new File(path);
        byte[] b = new byte[(int) file.length()];

        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(b);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Overwrites any existing file at path. Returns true only after write and flush succeed, and
     * the finally block closes the stream on every path.
     */
    private static boolean bytesToFile(byte[] byteData, String path) {
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(byteData);
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns rotation in degrees
     */
    private static int exifToDegrees(int exifOrientation) {
        // Only the three plain rotation values map to degrees. Mirrored, transposed and unknown
        // orientations give 0, so those images are left unrotated.
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;
    }
}
