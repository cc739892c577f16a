/*
 * Fetches the cross-promotion ads for one ad location on a worker thread, then shows them in a
 * ListView or as preferences in a PreferenceCategory on the UI thread. doInBackground first reads
 * a JSON snapshot from the private SharedPreferences file "CROSSPROMO_STATE", keyed by the
 * location's value. If that snapshot was downloaded under five minutes ago, it is returned as is.
 * Otherwise, when a network is connected and the API client exists, the task asks the service for
 * metadata. It reuses the snapshot if that is not older, or else downloads the full list and saves
 * a new snapshot. If no ads came from the network, they are built from bundled resource arrays,
 * and a non-empty result also goes to the optional AdsLoadedListener.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appspot.cross_promotions.crosspromo.CrossPromotionsAPI;
import com.appspot.cross_promotions.crosspromo.model.AppPromotion;
import com.appspot.cross_promotions.crosspromo.model.CrossPromo;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.crosspromo.components.CrossLinkPreference;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadAdsTask extends AsyncTask<Void, LinkedAd, List<LinkedAd>> implements CrossPromoConst {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the divisor used by getSignedDiffInDays.
     */
    private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000L;
    /**
     * 60,000 ms; the integer division in getSignedDiffInMinutes truncates, so 4 min 59 s counts as
     * 4 minutes.
     */
    private static final long MILLISECS_PER_MINUTE = 60*1000L;

    /**
     * Built by init; it stays null if building threw, and doInBackground then skips the network
     * step.
     */
    CrossPromotionsAPI crossPromotionsAPI;

    Context context;

    /**
     * Display targets read by onPostExecute. Each constructor sets at most one of them, and with
     * neither set the result is only logged there.
     */
    ListView listViewFreeApps = null;
    PreferenceCategory preferenceScreen = null;

    OnCrossClickListener onCrossClickListener = null;

    OnCrossViewListener onCrossViewListener = null;

    /**
     * Passed only to the list adapter; the preference path never uses it.
     */
    Typeface typeFace = null;

    /**
     * Optional layout resource given to both the adapter and each CrossLinkPreference.
     */
    Integer adLayout = null;

    /**
     * Invoked from doInBackground, so on the worker thread, and only with a non-empty list.
     */
    AdsLoadedListener adsLoadedListener = null;

    /**
     * Its value is both the SharedPreferences key of the snapshot and the location argument of
     * both API calls, so each location caches separately.
     */
    AdLocations adLocations = AdLocations.launcher;

    String TAG = "CrossPromo";

    /**
     * Without a view and without a listener, the ads only reach the returned list, and
     * onPostExecute merely logs.
     */
    public DownloadAdsTask(Context context, AdLocations adLocations) {
        this.context = context;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsTask(Context context, AdLocations adLocations, AdsLoadedListener adsLoadedListener) {
        this.context = context;
        this.adLocations = adLocations;
        this.adsLoadedListener = adsLoadedListener;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context, AdLocations adLocations) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context, AdLocations adLocations, Typeface typeFace) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context, AdLocations adLocations, Typeface typeFace, Integer adLayout) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    public DownloadAdsTask(ListView listViewFreeApps, Context context, AdLocations adLocations) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        init();
    }
    public DownloadAdsTask(ListView listViewFreeApps, Context context, AdLocations adLocations, Typeface typeFace) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }
    public DownloadAdsTask(ListView listViewFreeApps, Context context, AdLocations adLocations, Typeface typeFace, Integer adLayout) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    /**
     * Every constructor calls this, so each task builds its own client with 5-second connect and
     * read timeouts on every request. Catching Throwable means a failed build only leaves
     * crossPromotionsAPI null, and the task falls back to the cache or resources.
     */
    private void init() {
        // The null initializer given here is replaced by the one set just below.
        CrossPromotionsAPI.Builder b = new CrossPromotionsAPI.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), null);
        try {
            crossPromotionsAPI = b.setHttpRequestInitializer(new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest httpRequest) throws IOException {
                    httpRequest.setConnectTimeout(5000);
                    httpRequest.setReadTimeout(5000);
                }
            }).build();
        } catch (Throwable t) {
            CMLog.w(TAG,"Error initializing cross promo api: " + t.getLocalizedMessage());
        }
    }

    @Override
    protected List<LinkedAd> doInBackground(Void... params) {

        List<LinkedAd> ads = new ArrayList<LinkedAd>();

        String packageName = context.getPackageName();

        SavedState lastSavedState = deserialiseAds();

        // Worked example: last download at 10:00:00 and now 10:04:59 gives a difference of 4, so
        // the cache is used; at 10:05:00 it gives 5, and the network path runs. A clock set back
        // gives a negative difference, which also reuses the cache.
        if (lastSavedState != null && lastSavedState.getLastDownloadDate() != null &&  getSignedDiffInMinutes(new Date(),lastSavedState.getLastDownloadDate())<5) {

            //Downloaded less than 5 minutes ago: reuse the cached ads
            CMLog.i(TAG, "Cross promotion from local cache");
            // The cached list is returned even when empty; the resource fallback below is not
            // reached on this path.
            if (lastSavedState.getAds().size() > 0 && adsLoadedListener != null) {
                adsLoadedListener.onAdLoaded(lastSavedState.getAds());
            }
            return lastSavedState.getAds();
        }

        // No network or no client leaves ads empty, so the resource fallback runs and the stored
        // snapshot is neither read further nor overwritten.
        if (!isNetAvailable(context) || crossPromotionsAPI == null) {
            //We don't want to touch the local cache
        } else {
            try {
                // This metadata call is used only for its modification date, to decide whether the
                // full list must be fetched.
                CrossPromo crossPromoApps = crossPromotionsAPI.takeCrossPromoMetadataForApp(packageName, adLocations.getValue()).execute();

                if (lastSavedState != null && lastSavedState.getLastDownloadDate() != null) {
                    Date lastUpdate = lastSavedState.getLastModificationDate();
                    Date remoteUpdate = new Date(crossPromoApps.getLastModificationDate().getValue());
                    // An equal or newer local modification date reuses the snapshot. The saved
                    // download date is not refreshed here, so later runs keep calling the metadata
                    // endpoint rather than hitting the five-minute cache.
                    if (!lastUpdate.before(remoteUpdate)) {
                        CMLog.i(TAG, "Cross remains the same");
                        if (lastSavedState.getAds().size() > 0 && adsLoadedListener != null) {
                            adsLoadedListener.onAdLoaded(lastSavedState.getAds());
                        }
                        return lastSavedState.getAds();
                    }
                }

                CMLog.i(TAG, "Update cross promotion from network: " + packageName);

                CrossPromo crossPromo = crossPromotionsAPI.takeCrossPromoForApp(packageName, adLocations.getValue()).execute();

                // Each promotion becomes one LinkedAd with the server's sequence number and a
                // network image URL. The key string is taken from the response, so it is the same
                // for every ad.
                for (AppPromotion appPromotion : crossPromo.getAppPromotions()) {

                    // Runs once per promotion: the "crosspromo" folder on external storage is
                    // created if missing, otherwise every file directly inside it is deleted.
                    // Failures are only logged and do not stop the loop.
                    String folderPath = null;
                    String sdcard = Environment.getExternalStorageDirectory().getPath();
                    try {
                        folderPath = sdcard + "/crosspromo";
                        //Delete cached images
                        File f = new File(folderPath);
                        if (!f.exists()) {
                            f.mkdirs();
                        } else {
                            for (File file : f.listFiles()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        CMLog.e(TAG,"Failed to list files", e);
                    }

                    Integer sequenceNo;

                    //network image
                    String networkImgUrl;

                    String appURL;
                    String description;

                    String packageAppClicked;

                    String viewEvent;
                    String clickEvent;

                    String keyString;

                    sequenceNo = appPromotion.getSequenceNo();

                    networkImgUrl = appPromotion.getApp().getPreviewImageURL();

                    appURL = appPromotion.getApp().getAppDownloadURL();
                    description = appPromotion.getApp().getTitle();
                    packageAppClicked = appPromotion.getApp().getName();

                    viewEvent = appPromotion.getAdViewEventId();
                    clickEvent = appPromotion.getAdClickEventId();

                    keyString = crossPromo.getKeyString();

                    // The null argument is the local image resource id, unused for network ads.
                    LinkedAd ad = new LinkedAd(sequenceNo, networkImgUrl, appURL, description, null, packageAppClicked, viewEvent, clickEvent, keyString, packageName);
                    ads.add(ad);
                }
                // Reached only when the whole loop finished. An exception partway through keeps
                // the ads already added, which are returned without saving, and their non-empty
                // size skips the resource fallback.
                Date lastDownloaded = new Date();
                Date lastModDate = new Date(crossPromo.getLastModificationDate().getValue());
                // Saves only a non-empty list, so an empty server response leaves the previous
                // snapshot in place.
                serialiseAds(ads, lastDownloaded, lastModDate);
            } catch (Exception e) {
                // Any failure of the two calls, their timeouts or a missing modification date in
                // the response ends up here.
                Log.e(TAG,"Failed to download Cross Promo" , e);
            }
        }

        //if we don't have ads from network get the local ones
        if (ads.size() == 0) {
            // Five parallel arrays read by the same index. The loop length comes from the images
            // array, so every other array needs at least that many entries.
            TypedArray ar_link = context.getResources().obtainTypedArray(R.array.adsLinks);
            TypedArray ar_title = context.getResources().obtainTypedArray(R.array.adsTitles);
            TypedArray ar_img = context.getResources().obtainTypedArray(R.array.adsImages);
            TypedArray ar_name = context.getResources().obtainTypedArray(R.array.adsNames);
            TypedArray ar_ga = context.getResources().obtainTypedArray(R.array.adsGA);
            // to get number of elements within our array , we will use .length()
            for (int i = 0; i < ar_img.length(); i++) {
                String url;
                int img;
                String description;
                String packageAppClicked;
                String viewEvent;
                String clickEvent;
                String keyString = null;

                // A -1 id means the entry is not a resource reference.
                img = ar_img.getResourceId(i, -1);
                url = ar_link.getString(i);
                description = ar_title.getString(i);
                packageAppClicked = ar_name.getString(i);
                viewEvent = ar_ga.getString(i);
                // Each adsGA entry is a template: every "action_to_make" becomes "view" here and
                // "click" below, so "promo_action_to_make" yields "promo_view" and "promo_click".
                viewEvent = viewEvent.replaceAll("action_to_make", "view");
                clickEvent = ar_ga.getString(i);
                clickEvent = clickEvent.replaceAll("action_to_make", "click");

                // The array index serves as the sequence number; there is no network image URL and
                // no key string.
                LinkedAd ad = new LinkedAd(i, null, url, description, img, packageAppClicked, viewEvent, clickEvent, keyString, packageName);
                ads.add(ad);
            }
            // Each TypedArray is recycled once reading is done and must not be used afterwards.
            ar_img.recycle();
            // Typed array are based on TypedValue and a recycled when done in order to be reused.
            ar_title.recycle();
            ar_link.recycle();
            ar_name.recycle();
            ar_ga.recycle();
            CMLog.i(TAG, "Total ads from local cache: " + ads.size());
        }

        // The listener runs on the worker thread, before onPostExecute reaches the UI thread.
        if (ads.size() > 0 && adsLoadedListener != null) {
            adsLoadedListener.onAdLoaded(ads);
        }
        return ads;
    }

    @Override
    protected void onPostExecute(List<LinkedAd> crossAppsList) {
        final List<LinkedAd> ads = crossAppsList;
        // The ListView target is checked before the PreferenceCategory.
        if (listViewFreeApps != null) {
            AdAdapter adapter = new AdAdapter(context, ads);
            adapter.setOnCrossClickListener(this.onCrossClickListener);
            adapter.setOnCrossViewListener(this.onCrossViewListener);
            adapter.setTypeFace(this.typeFace);
            adapter.setAdLayout(this.adLayout);
            listViewFreeApps.setAdapter(adapter);
            // A click notifies the optional listener, opens the ad link with ACTION_VIEW, and then
            // sends the click event. If starting the activity throws, the exception is logged and
            // no click event is sent.
            listViewFreeApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is fetched through the adapter just installed, so it is the
                    // LinkedAd at that row.
                    LinkedAd ad = (LinkedAd) listViewFreeApps.getItemAtPosition(position);
                    if (ad != null) {
                        CMLog.i(TAG, "Linkedad: " + ad);
                        //Start activity with corresponding intent
                        try {
                            if (onCrossClickListener != null) {
                                onCrossClickListener.onItemClick(ad);
                            }
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
                            context.startActivity(i);
                            //send click event to backend
                            new ClickAdsTask(context, ad).execute();
                        } catch (Exception e) {
                            CMLog.e(TAG, "Failed to launch cross promo", e);
                        }
                    }
                }
            });
            adapter.notifyDataSetChanged();
        } else if (preferenceScreen != null) {
            // Preferences are appended one per ad; entries already in the category are not
            // removed.
            for (LinkedAd ad : ads) {
                CrossLinkPreference pref = new CrossLinkPreference(context, ad);
                pref.setOnCrossClickListener(this.onCrossClickListener);
                pref.setOnCrossViewListener(this.onCrossViewListener);
                pref.setAdLayout(this.adLayout);
                preferenceScreen.addPreference(pref);
            }
        }
        CMLog.i(TAG, "Cross promo Finished !");
    }

    /**
     * serializeNulls keeps null LinkedAd fields in the JSON. Each location's snapshot overwrites
     * only its own key, and apply writes it asynchronously.
     */
    protected void serialiseAds(List<LinkedAd> crossApps, Date lastDownloaded, Date lastModDate) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        if (crossApps.size() > 0) {
            SavedState savedState = new SavedState(crossApps, lastDownloaded);
            savedState.setLastModificationDate(lastModDate);
            CMLog.i(TAG, "Last modificaiton date: " + lastDownloaded);
            CMLog.i(TAG, "Storing: " + crossApps.size() + " local CM ads");
            SharedPreferences.Editor ed = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE).edit();
            String serLinks = gson.toJson(savedState);
            ed.putString(adLocations.getValue(), serLinks);
            ed.apply();
        }
    }

    /**
     * Synchronous and without network access. It returns the stored snapshot whatever its age, or,
     * when there is none, the same resource-built defaults as doInBackground.
     */
    public List<LinkedAd> loadLocalAds() {
        SavedState savedState = deserialiseAds();
        if (savedState != null) {
            return savedState.getAds();
        } else {
            List<LinkedAd> ads = new ArrayList<LinkedAd>();

            TypedArray ar_link = context.getResources().obtainTypedArray(R.array.adsLinks);
            TypedArray ar_title = context.getResources().obtainTypedArray(R.array.adsTitles);
            TypedArray ar_img = context.getResources().obtainTypedArray(R.array.adsImages);
            TypedArray ar_name = context.getResources().obtainTypedArray(R.array.adsNames);
            TypedArray ar_ga = context.getResources().obtainTypedArray(R.array.adsGA);
            // to get number of elements within our array , we will use .length()
            for (int i = 0; i < ar_img.length(); i++) {
                String url;
                int img;
                String description;
                String packageAppClicked;
                String viewEvent;
                String clickEvent;
                String keyString = null;

                img = ar_img.getResourceId(i, -1);
                url = ar_link.getString(i);
                description = ar_title.getString(i);
                packageAppClicked = ar_name.getString(i);
                viewEvent = ar_ga.getString(i);
                viewEvent = viewEvent.replaceAll("action_to_make", "view");
                clickEvent = ar_ga.getString(i);
                clickEvent = clickEvent.replaceAll("action_to_make", "click");

                LinkedAd ad = new LinkedAd(i, null, url, description, img, packageAppClicked, viewEvent, clickEvent, keyString, context.getPackageName());
                ads.add(ad);
            }
            ar_img.recycle();
            // Typed array are based on TypedValue and a recycled when done in order to be reused.
            ar_title.recycle();
            ar_link.recycle();
            ar_name.recycle();
            ar_ga.recycle();
            CMLog.i(TAG, "No saved local ads. Returning default ads.");
            return ads;
        }
    }

    /**
     * Any failure while reading or parsing deletes this location's entry and returns null, so the
     * next run behaves as if no snapshot had ever been saved.
     */
    protected SavedState deserialiseAds() {
        Gson gson = new GsonBuilder()
                .create();
        SavedState savedState = null;
        try {
            SharedPreferences settings = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE);
            String serialised = settings.getString(adLocations.getValue(),"");
            savedState = gson.fromJson(serialised, SavedState.class);
        } catch (Exception e) {
            //In this case we reset the ads
            SharedPreferences.Editor ed = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE).edit();
            ed.remove(adLocations.getValue());
            ed.apply();
            CMLog.e(TAG,"Failed to deserialise ads.", e);
        }
        return savedState;
    }

    /**
     * Keeps only the date's local year, month and day fields, read as midnight UTC, so the time of
     * day is dropped before differences are taken.
     */
    private static long getDateToLong(Date date) {
        return Date.UTC(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);

    }

    /**
     * Returns date2 minus date1 in whole calendar days, the opposite order from
     * getSignedDiffInMinutes. For example, 23:00 one day and 01:00 the next gives 1.
     */
    public static int getSignedDiffInDays(Date date1, Date date2) {
        long time1 = getDateToLong(date1);
        long time2 = getDateToLong(date2);
        return (int) ((time2 - time1) / MILLISECS_PER_DAY);
    }

    /**
     * Returns date1 minus date2, truncated toward zero: 4 min 59 s gives 4, and minus 30 s gives
     * 0.
     */
    public static int getSignedDiffInMinutes(Date date1, Date date2) {
        return (int) ((date1.getTime() - date2.getTime()) / MILLISECS_PER_MINUTE);
    }

    public static int getUnsignedDiffInDays(Date date1, Date date2) {
        return Math.abs(getSignedDiffInDays(date1, date2));
    }

    /**
     * Returns true when either the Wi-Fi or the mobile network reports a connection. Any
     * exception, such as a null NetworkInfo for a type the device lacks, yields false.
     */
    private boolean isNetAvailable(Context c) {


        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            boolean isNetAvailable = (wifiNetworkInfo.isConnected() || mobileNetworkInfo.isConnected());

            return isNetAvailable;
        } catch (Exception e) {
            CMLog.e(TAG,"Error checking connection", e);
            return false;
        }

    }

    public OnCrossClickListener getOnCrossClickListener() {
        return onCrossClickListener;
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public OnCrossViewListener getOnCrossViewListener() {
        return onCrossViewListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    /**
     * Gson's on-disk snapshot of one location. Gson fills its fields through the private
     * no-argument constructor, and lastModificationDate is set separately after construction.
     */
    protected static class SavedState {
        Date lastModificationDate;
        List<LinkedAd> ads;
        Date lastDownloadDate;

        private SavedState(){

        }

        private SavedState(List<LinkedAd> ads, Date lastDownloadDate) {
            this.ads = ads;
            this.lastDownloadDate = lastDownloadDate;
        }

        public List<LinkedAd> getAds() {
            return ads;
        }

        public void setAds(List<LinkedAd> ads) {
            this.ads = ads;
        }

        public Date getLastDownloadDate() {
            return lastDownloadDate;
        }

        public void setLastDownloadDate(Date lastDownloadDate) {
            this.lastDownloadDate = lastDownloadDate;
        }

        public Date getLastModificationDate() {
            return lastModificationDate;
        }

        public void setLastModificationDate(Date lastModificationDate) {
            this.lastModificationDate = lastModificationDate;
        }
    }
}
