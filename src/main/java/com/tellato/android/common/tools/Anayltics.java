/*
 * Sends named user actions to Answers as custom events, and for app-rater and public-gallery
 * actions also to Firebase Analytics. Callers pass one of the string constants below as
 * categoryName. Each log method stores that label as the "event" attribute of a custom event whose
 * fixed name sets the group, so one label can be counted under different groups. The Context
 * argument is used only to get the Firebase instance, and the Answers-only methods ignore it.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Anayltics {

    /**
     * Labels for the app-rater flow, meant for logAppRaterEvent; like the labels below, these
     * fields are not final, so any code can reassign them.
     */
    public static String ShowAppRaterDialog = "Show rater dialog";
    public static String AppRaterDialogClickRate = "Click rate";
    public static String AppRaterDialogClickNo = "Click no";
    public static String AppRaterDialogClickDismiss = "Click dont show";

    /**
     * Labels for public-gallery actions, meant for logPublicGalleryEvent.
     */
    public static String PGShowNEW = "Show NEW tab";
    public static String PGShowMONTH = "Show MONTH tab";
    public static String PGShowAuthor = "Show Author's tab";
    public static String PGShowAuthorLiked = "Show Author's liked tab";
    public static String PGShowTOP = "Show TOP tab";
    public static String PGShowMY = "Show MY tab";
    public static String PGSendPicture = "Send picture";
    public static String PGLikeAction = "Like action";
    public static String PGViewAction = "View action";
    public static String PGEnter = "Enter";


    /**
     * Logs twice: once as an "App Rater" custom event, and once as a Firebase SELECT_CONTENT event
     * whose CONTENT_TYPE is the same label, so both backends count the same action.
     */
    public static void logAppRaterEvent(Context context, String categoryName){
        Answers.getInstance().logCustom(new CustomEvent("App Rater").putCustomAttribute("event", categoryName));
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, categoryName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Same double logging as logAppRaterEvent, grouped under "Public Gallery".
     */
    public static void logPublicGalleryEvent(Context context, String categoryName){
        Answers.getInstance().logCustom(new CustomEvent("Public Gallery").putCustomAttribute("event", categoryName));
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, categoryName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Answers only; context is not read and nothing reaches Firebase.
     */
    public static void logCrossPromoReferral(Context context, String categoryName){
        Answers.getInstance().logCustom(new CustomEvent("Cross Promo Referrals").putCustomAttribute("event", categoryName));
    }

    public static void logCrossPromoClick(Context context, String categoryName){
        Answers.getInstance().logCustom(new CustomEvent("Cross Promo Clicks").putCustomAttribute("event", categoryName));
    }


    public static void logInstallReferral(Context context, String categoryName){
        Answers.getInstance().logCustom(new CustomEvent("Install Referrals").putCustomAttribute("event", categoryName));
    }

    public static void logError(Context context, String categoryName){
        Answers.getInstance().logCustom(new CustomEvent("Ads errors").putCustomAttribute("event", categoryName));
    }

}
