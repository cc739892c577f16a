/*
 * Shared base for the app's ordinary activities. It owns an AdsManager created in onCreate and
 * forwards resume, pause and destroy to it, so subclasses must call through to these super
 * methods. It also has helpers that fill a list with cross-promotion ads and load an AdMob banner
 * into a container.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.jalbeza.app.flies_lock_screen.Const;
import com.google.android.gms.ads.AdListener;

/**
 * @category class that has commonly used code for its subclasses
 */
abstract public class BaseActivity extends Activity implements Const {

    public AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
    }

    /**
     * Loads promotion entries for the launcher location into the given list in the background.
     * Clicking an item adds no extra handling.
     */
    protected void loadCrossPromo(ListView crossPromoList){
        DownloadAdsTask downloadAdsTask = new DownloadAdsTask(crossPromoList, this, AdLocations.launcher);
        downloadAdsTask.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd linkedAd) {

            }
        });
        downloadAdsTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        // Ads pause before the activity itself pauses, the reverse of the order in onResume.
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    /**
     * A null container is skipped. The banner load is posted to the UI thread; the container is
     * shown once an ad loads and hidden if loading fails, so no empty space is left.
     */
    protected void enableAdmob(final RelativeLayout bannerContainer) {
        if (bannerContainer != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adsManager.loadAdmobBanner(BaseActivity.this, bannerContainer, new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            bannerContainer.setVisibility(View.VISIBLE);
                            Log.d("AdsManager", "Admob banner loaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.d("AdsManager", "Admob banner failed to load: " + errorCode);
                            bannerContainer.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
}
