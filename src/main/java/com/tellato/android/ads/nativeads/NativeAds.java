/*
 * Shows one overlay ad at a time inside a parent ViewGroup: a Facebook native ad inflated from
 * native_ad_fb when the container holds one, otherwise a fallback 80x110 dp image drawn from the
 * gift drawables and pinned bottom-right. The static nativeAdReference is the shared state. While
 * it is non-null both show methods return at once, and it is cleared when the fade-out animation
 * ends or removeNativeAd runs. Views are built inside runOnUiThread, and the reference is set near
 * the end of that runnable. Tapping close only starts the fade-out; removal, onCloseAd and
 * clearing the reference happen when that animation ends.
 */
package com.tellato.android.ads.nativeads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellato.android.ads.CCLog;
import com.tellato.android.cm_libs.R;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Random;

/**
 * Prezent in gri in colt dreapta jos
 */
public class NativeAds {
    /**
     * Static, so it is shared by every caller and activity; it holds the ad view currently on
     * screen, or null.
     */
    private static RelativeLayout nativeAdReference = null;

    /**
     * Not instantiable; all use goes through the static methods.
     */
    private NativeAds() {
    }

    /**
     * Drawable ids for the fallback ad; one is picked at random on each show.
     */
    static int images[] = new int[]{R.drawable.ads_prezent, R.drawable.ads_prezent2, R.drawable.ads_prezent3, R.drawable.ads_prezent4,
            R.drawable.ads_prezent5, R.drawable.ads_prezent6};

    /**
     * Shows the Facebook native ad if the container holds one, otherwise the fallback gift ad.
     */
    public static void showNativeAd(final Activity activity, final NativeAdContainer nativeAdContainer, final ViewGroup parent,
                                    final NativeAdsListener nativeAdsListener) {
        // One ad at a time: a second call while one is showing returns silently and no listener
        // method is called.
        if (nativeAdReference != null) {
            return;
        }

        if (nativeAdContainer.nativeAd != null) {
            CCLog.i("nativeAdCM displaying FB");
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Fade-in plays when the ad appears, and fade-out plays when it is closed.
                    final Animation bottomUp = AnimationUtils.loadAnimation(activity, R.anim.ads_fade_in);
                    final Animation bottomUp2 = AnimationUtils.loadAnimation(activity, R.anim.ads_fade_out);

                    // Inflated against parent so the layout params resolve, but not attached; it
                    // is added explicitly on the next line.
                    final RelativeLayout adView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_ad_fb, parent, false);
                    parent.addView(adView);
                    // Removal waits until fade-out ends so the animation stays visible; clearing
                    // the reference then allows the next show.
                    bottomUp2.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            parent.removeView(adView);
                            nativeAdsListener.onCloseAd();
                            nativeAdReference = null;

                        }
                    });

                    // Retrieve the icon, title, body, call to action button, and
                    // cover
                    // image views.
                    final ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                    final TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    final TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    final MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    final Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                    final ImageView close = (ImageView) adView.findViewById(R.id.native_ad_close);
                    // Setting the text elements' values
                    nativeAdCallToAction.setText(nativeAdContainer.nativeAd.getAdCallToAction());
                    nativeAdTitle.setText(nativeAdContainer.nativeAd.getAdTitle());
                    nativeAdBody.setText(nativeAdContainer.nativeAd.getAdBody());

                    // Setting the icon image
                    NativeAd.downloadAndDisplayImage(nativeAdContainer.nativeAd.getAdIcon(), nativeAdIcon);

                    nativeAdContainer.nativeAd.getAdCoverImage();

                    // The media view is handed the whole ad rather than a single image.
                    nativeAdMedia.setNativeAd(nativeAdContainer.nativeAd);

                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            CCLog.i("Ad closed");
                            // Closing only starts the fade-out; the view is removed in that
                            // animation's end callback.
                            adView.startAnimation(bottomUp2);

                        }
                    });

                    // Register the native ad view and its view subtree with the
                    // NativeAd
                    // instance so that impressions and clicks are counted.
                    nativeAdContainer.nativeAd.registerViewForInteraction(nativeAdCallToAction);
                    nativeAdContainer.nativeAd.registerViewForInteraction(nativeAdIcon);
                    adView.startAnimation(bottomUp);
                    // The reference is set last in this runnable. This path never calls onShowAd,
                    // which only the fallback path does.
                    nativeAdReference = adView;
                }
            });
        } else {
            CCLog.i("nativeAdCM FB not available");
            // No Facebook ad in the container, so the gift-image fallback is shown instead.
            showNativeAd(activity, parent, nativeAdsListener);
        }
    }

    public static void showNativeAd(final Activity activity, final ViewGroup parent, final NativeAdsListener nativeAdsListener) {
        if (nativeAdReference != null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Animation bottomUp = AnimationUtils.loadAnimation(activity, R.anim.ads_fade_in);

                // Density converts dp to pixels; at density 2.0 the box below is 160 x 220 px.
                final float pixelScale = activity.getResources().getDisplayMetrics().density;
                final RelativeLayout nativeAdLayout;
                final RelativeLayout.LayoutParams nativeAdLayoutParams;

                nativeAdLayout = new RelativeLayout(activity);
                nativeAdLayoutParams = new RelativeLayout.LayoutParams((int) (80 * pixelScale), (int) (110 * pixelScale));

                // These rules pin the box to the parent's bottom-right corner; RelativeLayout
                // rules take effect only when the parent is a RelativeLayout.
                nativeAdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                nativeAdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                nativeAdLayout.setLayoutParams(nativeAdLayoutParams);

                final Animation bottomUp2 = AnimationUtils.loadAnimation(activity, R.anim.ads_fade_out);

                bottomUp2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        parent.removeView(nativeAdLayout);
                        nativeAdsListener.onCloseAd();
                        nativeAdReference = null;

                    }
                });

                final ImageView nativeAdImage = new ImageView(activity);

                // A tap anywhere on the image reports a click but leaves the ad on screen.
                nativeAdImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        CCLog.i("Ad clicked");
                        nativeAdsListener.onClickAd();
                    }
                });

                final Random r = new Random();
                // nextInt(length) yields 0 to length-1, so with six drawables the index falls
                // between 0 and 5.
                nativeAdImage.setImageResource(images[r.nextInt(images.length)]);
                final RelativeLayout.LayoutParams nativeAdImageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                nativeAdImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                nativeAdImage.setLayoutParams(nativeAdImageLayoutParams);

                nativeAdLayout.addView(nativeAdImage);

                final ImageView nativeAdClose = new ImageView(activity);

                nativeAdClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        CCLog.i("Ad closed");
                        nativeAdLayout.startAnimation(bottomUp2);
                    }
                });

                nativeAdClose.setImageResource(R.drawable.ads_close);
                final RelativeLayout.LayoutParams nativeAdCloseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The close icon sits at the top-right; it is added after the image, so it is
                // drawn above it.
                nativeAdCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                nativeAdCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                nativeAdCloseLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                nativeAdClose.setLayoutParams(nativeAdCloseLayoutParams);

                nativeAdLayout.addView(nativeAdClose);
                // The box is added and the reference set before the animation starts and the
                // listener hears onShowAd.
                parent.addView(nativeAdLayout);
                nativeAdReference = nativeAdLayout;
                nativeAdLayout.startAnimation(bottomUp);

                nativeAdsListener.onShowAd();

            }
        });

    }

    /**
     * True from the end of a show runnable until the fade-out ends or removeNativeAd runs.
     */
    public static boolean isNativeAdShowing() {
        return nativeAdReference != null;
    }

    /**
     * Removes the view from whichever layout is passed in, without animating and without calling
     * onCloseAd. The reference is cleared only if removeView does not throw, and any exception is
     * logged and swallowed.
     */
    public static void removeNativeAd(final RelativeLayout layout) {
        try {
            if (nativeAdReference != null) {
                layout.removeView(nativeAdReference);
                nativeAdReference = null;
            }
        } catch (final Exception e) {
            CCLog.e("Failed to remove ad");
        }
    }

}
