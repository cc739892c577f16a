/*
 * Lazily builds one process-wide Picasso instance that downloads through UrlConnectionDownloader
 * with debug indicators turned off, and returns it to every caller.
 */
package com.tellato.android.crosspromo;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

public class PicassoBigCache implements CrossPromoConst {

   /**
    * Lock object for creating the shared Picasso instance; static, as the instance itself is.
    */
   static final Object LOCK = new Object();

    /**
     * volatile makes a fully built instance visible to the unlocked first check in
     * getPicassoBigCache.
     */
    private static volatile Picasso picassoInstance;

    private void init(Context application) {
        if (application == null) {
            throw new IllegalStateException("Must provide context to init PicassoBigCache!");
        }
        picassoInstance = new Picasso.Builder(application)
                .downloader(new UrlConnectionDownloader (application)).build();
        picassoInstance.setIndicatorsEnabled(false);
    }

    /**
     * Only the first call's context builds the instance; contexts passed later are ignored, and a
     * null context fails only before the build.
     */
    public Picasso getPicassoBigCache(Context application) {
        if (picassoInstance == null) {
            synchronized (LOCK) {
                if (picassoInstance == null) {
                    init(application);
                }
            }
        }

        return picassoInstance;
    }
}
