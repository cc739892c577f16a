/*
 * Loads encrypted frame bitmaps from a resources directory under external storage; one overload
 * falls back to assets. Also reads, writes and deletes files there. Frame paths are built as
 * storage root + resourcesPath + basePath + fileName. prepareFrameResized creates the directory if
 * it is absent, then decrypts the frame through BitmapTools.decodeBitmap. A fingerprint.txt file
 * under a base directory can be written and read back, and clearResourceDirectory deletes a
 * resource tree recursively.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.crypto.SecretKey;

/**
 * Utility to manage resources from external source
 */
public class ResourceManager {

    private static final String TAG = "talkingfluffy";
    private static final String KEY_FINGERPRINT = "fingerprint.txt";

    private ResourceManager() {
    }

    /**
     * Loads frame from external storage
     */
    public static Bitmap prepareFrame(Context context,  String resourcesPath, String basePath, String fileName, int width, int height, SecretKey key){
        // width and height are not used: the frame comes back at its stored size, or null when it
        // cannot be decrypted.
        Bitmap frame = prepareFrameResized(context, resourcesPath, basePath, fileName, key);

        return frame;
    }

    /**
     * Loads frame from external storage
     */
    public static Bitmap prepareFrame(Context context,  String resourcesPath,
                                      String basePath, String fileName, int width, int height, boolean centeredFrame, SecretKey key){
        // centeredFrame, width and height are unused; the result is the same as the overload
        // above.
        Bitmap frame = prepareFrameResized(context, resourcesPath, basePath, fileName, key);

        return frame;
    }

    /**
     * Loads frame from external storage with fallback to assets
     */
    public static Bitmap prepareFrame(Context context, String resourcesPath, String basePath, String fileName, SecretKey key){
        // The asset fallback uses basePath/fileName without the resourcesPath prefix and goes
        // through the cached loader, so the bitmap returned may be shared.
        Bitmap frame = prepareFrameResized(context, resourcesPath, basePath, fileName, key);
        if(frame == null){
            frame = BitmapTools.getBitmapFromAsset(context, basePath + "/" + fileName);
        }

        return frame;
    }

    /**
     * Checks only that the file exists; it neither reads nor decrypts it.
     */
    public static boolean isFrameResized(String resourcesPath, String basePath, String fileName){
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path, resourcesPath + "/" + basePath + "/" + fileName);
        if(file.exists()){
            return true;
        }
        return false;
    }

    private static Bitmap prepareFrameResized(Context context, String resourcesPath, String basePath, String fileName, SecretKey key){
        String path = Environment.getExternalStorageDirectory().getPath();
        File path2 = new File(path, resourcesPath + "/" + basePath);
        // The directory is created even though this method only reads. A missing file then gives
        // null from decodeBitmap.
        if(!path2.exists()){
            path2.mkdirs();
        }

        Bitmap bitmap = BitmapTools.decodeBitmap(path2.getAbsolutePath() + "/" + fileName, key);

        return bitmap;
    }

    /** Read contents of fingerprint file */
    public static String getKeyFingerPrint(String baseDirectory){
        String fingerprint = null;
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path, baseDirectory + "/" + KEY_FINGERPRINT);
        if(file.exists()){
            FileReader fr = null;

            try {
                fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                StringBuilder stringBuilder = new StringBuilder();
                String line = br.readLine();

                // Lines are joined with no separator, so line breaks are dropped; an empty file
                // gives "".
                while (line != null) {
                    stringBuilder.append(line);
                    line = br.readLine();
                }
                fingerprint = stringBuilder.toString();
            } catch (Exception e) {
                Log.e(TAG, "Failed to read key fingerprint", e);
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to close file", e);
                    }
                }
            }
        }
        // Null when the file does not exist or reading fails.
        return fingerprint;
    }

    /** Write fingerprint file; false when it could not be written */
    public static boolean writeKeyFingerPrint(String baseDirectory, String fingerprint){
        String path = Environment.getExternalStorageDirectory().getPath();
        File path2 = new File(path, baseDirectory);
        if(!path2.exists()){
            path2.mkdirs();
        }
        File file = new File(path, baseDirectory + "/" + KEY_FINGERPRINT);

        // Overwrites any existing fingerprint file.
        try(FileOutputStream fos = new FileOutputStream(file)){
            // getBytes and the FileReader in getKeyFingerPrint both use the platform default
            // charset, UTF-8 on Android, so the text reads back as written.
            byte[] data = fingerprint.getBytes();
            fos.write(data);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to save file", e);
        }
        return false;
    }

    /** Clear resource directory */
    public static void clearResourceDirectory(String resourcePath){
        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(path, resourcePath);
        if(dir.exists()){
            deleteDirectory(dir);
        }
    }

    /**
     * Deletes given directory from file system.
     */
    static public boolean deleteDirectory(File path) {
        // Children are deleted first because File.delete fails on a non-empty directory. The
        // results of child deletes are ignored, so only the final delete of path decides the
        // return value. When listFiles returns null, as it does for a plain file, the method
        // returns true without deleting path.
        if( path.exists() ) {
            File[] files = path.listFiles();
            if (files == null) {return true;}
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return( path.delete() );
    }

}
