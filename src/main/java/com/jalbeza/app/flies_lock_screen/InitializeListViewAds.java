/*
 * A ListView that starts a DownloadAdsTask as soon as it is built, passing itself, its context and
 * the launcher ad location.
 */
package com.jalbeza.app.flies_lock_screen;

import android.content.Context;
import android.widget.ListView;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;

/**
 * The launcher's list of cross-promotion ads.
 */
public class InitializeListViewAds extends ListView {

    public InitializeListViewAds(Context context) {
        super(context);
        new DownloadAdsTask(this, context, AdLocations.launcher).execute();
    }
}
