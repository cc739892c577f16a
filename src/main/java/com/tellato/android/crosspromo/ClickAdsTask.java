/*
 * The constructor copies the ad's package, clicked package and key into one click request and logs
 * the analytics event on the calling thread. doInBackground then sends that request to the Cross
 * Promotions API. With no network, or on any error, nothing is sent and the click is not retried.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.os.AsyncTask;

import com.appspot.cross_promotions.crosspromo.CrossPromotionsAPI;
import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.tellato.android.ads.CCLog;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

/**
 * Logs a click on a cross-promotion ad and reports it to the cross-promotion backend.
 */
public class ClickAdsTask extends AsyncTask<Void, Void, Void> implements CrossPromoConst {

    private final Context context;

    /**
     * Filled once in the constructor and only read on the background thread.
     */
    private final AppClickRequest appClickRequest = new AppClickRequest();

    public ClickAdsTask(Context context, LinkedAd ad) {
        this.context = context;
        appClickRequest.setAppName(ad.getPackageName());
        appClickRequest.setClickedAppName(ad.getPackageAppClicked());
        appClickRequest.setCrossPromoKeyString(ad.getKeyString());
        // Logged as soon as the task is built, even if it is never executed or the request fails.
        Anayltics.logCrossPromoClick(context, ad.getClickEvent());
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Without a network the report is skipped, not queued.
        if (CMTools.isNetAvailable(context)) {
            try {
                // A new API client is built for each click.
                new CrossPromotionsAPI.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest httpRequest) throws IOException {
                        // A 5 s connect timeout and a 5 s read timeout bound how long the
                        // background thread waits.
                        httpRequest.setConnectTimeout(5000);
                        httpRequest.setReadTimeout(5000);
                    }
                }).setApplicationName("crosspromo").build().saveClickEvent(appClickRequest).execute();
            } catch (Exception e) {
                // Failures are only logged and never reach the caller.
                CCLog.e("Failed to send click event.", e);
            }
        }
        return null;
    }
}
