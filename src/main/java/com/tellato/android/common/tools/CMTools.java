/*
 * Static helpers: matching the device's ANDROID_ID against a test list, reading the package name,
 * parsing an install-referrer string into UTM fields and reporting it, playing a black fade-in and
 * fade-out cover over a layout, and checking connectivity. testDownloadRefferal chains into the
 * others. It takes the package name from getApplicationPackageName and logs through Anayltics.
 * When the source contains "CM", it also starts a SendReferralTask carrying an AppClickRequest
 * built from the campaign and content fields.
 */
package com.tellato.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.FadeActionInterface;
import com.tellato.android.ads.TestDevices;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.SendReferralTask;

/**
 * Common tools
 */
public final class CMTools {

    private CMTools() {}

    /**
     * Checks if current device is Tellato test device
     */
    public static boolean isCMTestDevice(final Context context) {
        // ANDROID_ID can be null, so it is checked before the contains call and before logging.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        boolean result = false;
        if(android_id != null && TestDevices.CM_TEST_DEVICES.contains(android_id)) {
            result = true;
        }

        Log.d("CMTools", "CM test device: " + result);
        if(android_id != null) Log.d("CMTools", "Android ID: " + android_id);

        return result;
    }

    public static String getApplicationPackageName(final Context context) {
        String packageName;
        try{
            packageName = context.getPackageName();
        }catch (Exception err){
            // Any failure gives the literal string "null" rather than a null reference, so callers
            // always get a non-null String.
            packageName = "null";
        }

        return packageName;
    }

    /**
     * Expects url to be &-separated key=value pairs. Worked example:
     * "utm_source=CM&utm_campaign=app.x&utm_content=k1" gives source "CM", campaign "app.x" and
     * content "k1", sends a referral and logs both events. Fields missing from the string stay
     * "null", and a null url does nothing.
     */
    public static void testDownloadRefferal(String url,final Context context) {
        AppClickRequest appClickRequest = new AppClickRequest();
        if (url != null){
            String source = "null";
            String camaign = "null";
            String content = "null";
            String appName = CMTools.getApplicationPackageName(context);

            // The limit of -1 keeps trailing empty parts; they match no key and have no effect.
            String[] urlparts = url.split("&", -1);
            for (String part : urlparts){
                // contains and replace match anywhere in a part. A later part with the same key
                // overwrites the earlier value, and replace strips every occurrence of the key
                // text.
                if (part.contains("utm_source=")){
                    source = part.replace("utm_source=", "");
                }
                if (part.contains("utm_campaign=")){
                    camaign = part.replace("utm_campaign=", "");
                }
                if (part.contains("utm_content=")){
                    content = part.replace("utm_content=", "");
                }
            }


            // Tested on the whole string, so any source that begins with "CM", for example "CMX",
            // also matches.
            if (url.contains("utm_source=CM")){
                appClickRequest.setAppName(appName);
                appClickRequest.setClickedAppName(camaign);
                appClickRequest.setCrossPromoKeyString(content);

                Anayltics.logCrossPromoReferral(context, camaign);

                new SendReferralTask(context, appClickRequest).execute();
            }

            // Logged for every non-null url, whatever its source.
            Anayltics.logInstallReferral(context, source);

            CCLog.i("Referral utm_source: " + source);
            CCLog.i("Referral utm_campaign: " + camaign);
            CCLog.i("Referral utm_content: " + content);
            CCLog.i("Referral app_name: " + appName);
        }
    }



    /**
     * Show black fade that covers the layout and then fades out
     * @param activity - Activity to cover entire window
     * @param layout - Layout for the corresponding activity
     * @param fadeActionInterface - Callback to execute when the fade out starts.
     */
    public static void showFade(final Activity activity,
                                final ViewGroup layout,
                                final FadeActionInterface fadeActionInterface){
        // The black view is sized with RelativeLayout params that fill the parent in both
        // directions, whatever the type of layout.
        final View viewBlack = new View(activity);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        viewBlack.setBackgroundColor(Color.BLACK);
        viewBlack.setLayoutParams(params);

        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out_750);
        // The 750 ms offset keeps the screen fully black for that long after the fade-in ends,
        // before the fade-out begins.
        fadeOut.setStartOffset(750);
        // Order of events: the fade-in runs; when it ends, the fade-out starts, startAction is
        // called, and when the fade-out ends the black view is removed, leaving the layout's
        // children as they were.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                layout.removeView(viewBlack);
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationStart(Animation animation) {
                fadeActionInterface.startAction();
            }
        });

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                viewBlack.startAnimation(fadeOut);
            }
            public void onAnimationRepeat(Animation arg0) {}
            public void onAnimationStart(Animation arg0) {}
        });

        layout.addView(viewBlack);
        // Moves the cover above the children already in layout so it hides them during the fade.
        viewBlack.bringToFront();
        viewBlack.startAnimation(fadeIn);
    }

    /**
     * True only when Wi-Fi or mobile data is connected; other transports are not checked. Any
     * exception, such as a SecurityException from getNetworkInfo, gives false.
     */
    public static Boolean isNetAvailable(Context context)
    {
        Boolean status=false;
        try
        {
        ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info1=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo info2=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if((info1!=null && info1.isConnected()) || (info2!=null && info2.isConnected()))
        {
            status=true;
            CCLog.e("Net status: " + status);
        }
        else
        {
            status=false;
            CCLog.e("Net status: " + status);
        }
        }catch(Exception ex){
            CCLog.e("Error checking connection", ex);
        }

        return status;
    }
}
