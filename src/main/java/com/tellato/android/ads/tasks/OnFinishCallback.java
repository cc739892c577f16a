package com.tellato.android.ads.tasks;

/**
 * Given the advertising id (null when it could not be had) once IdAsync ends.
 */
public interface OnFinishCallback {
    /**
     * result may be null; check it before use.
     */
    void onPostExecute(String result);
}
