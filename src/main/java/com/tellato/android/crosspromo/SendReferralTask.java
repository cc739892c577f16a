/*
 * Reports one app click request to the cross-promotion service in the background. The constructor
 * first logs a "CM_install" event with the clicked app's name through Facebook's AppEventsLogger,
 * on the calling thread, and then builds the API client. doInBackground sends the request only
 * when a network is connected, and a failure there is only logged.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.appspot.cross_promotions.crosspromo.CrossPromotionsAPI;
import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.tellato.android.ads.CCLog;
import com.facebook.appevents.AppEventsLogger;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

public class SendReferralTask extends AsyncTask<Void, AppClickRequest, Void> implements CrossPromoConst {

    CrossPromotionsAPI crossPromotionsAPI;

    Context context;

    AppClickRequest appClickRequest;

    public SendReferralTask(Context context, AppClickRequest appClickRequest) {
        this.context = context;
        this.appClickRequest = appClickRequest;
        // The install event is logged at construction, whether or not the request is sent later.
        // appClickRequest must be non-null here, despite the null check in doInBackground.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("app_clicked_name", appClickRequest.getClickedAppName());
        logger.logEvent("CM_install", parameters);
        init();
    }

    private void init() {
        CrossPromotionsAPI.Builder b = new CrossPromotionsAPI.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), null);
        // Nothing is caught here, so a failed client build throws out of the constructor. The
        // builder sets 5-second connect and read timeouts and the application name.
        crossPromotionsAPI = b.setHttpRequestInitializer(new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException {
                httpRequest.setConnectTimeout(5000);
                httpRequest.setReadTimeout(5000);
            }
        }).setApplicationName("crosspromo").build();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With no network or a null request, nothing is sent and no retry follows.
        if (appClickRequest != null && isNetAvailable(context)) {
            try {
                crossPromotionsAPI.saveDownloadEvent(appClickRequest).execute();
            } catch (Exception e) {
                CCLog.e("Failed to send download event.");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Logged on the UI thread whether or not the event was actually sent.
        CCLog.i("Cross click referral sent !");
    }

    /**
     * Returns true when the Wi-Fi or mobile network is connected, and false on any exception, such
     * as a NetworkInfo missing for an absent radio.
     */
    private boolean isNetAvailable(Context c) {


        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            boolean isNetAvailable = (wifiNetworkInfo.isConnected() || mobileNetworkInfo.isConnected());

            return isNetAvailable;
        } catch (Exception e) {
            CCLog.e("Error checking connection", e);
            return false;
        }

    }
}
