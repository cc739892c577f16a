// Stand-in for Facebook Audience Network's NativeAd: a blank native ad (no text, no images); loading
// fills (loaded callback posted to the main looper) unless AdSettings.noFill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdSettings.answerLoad(this, listener, null);
    }

    @Override
    public void destroy() {
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    /** A blank ad has no icon. */
    public Image getAdIcon() {
        return null;
    }

    /** A blank ad has no cover image. */
    public Image getAdCoverImage() {
        return null;
    }

    /**
     * Does nothing here, unlike Audience Network, which tracks clicks and impressions on the view.
     */
    public void registerViewForInteraction(View view) {
    }

    /** Shows the image in the view; a blank ad has none, so the view is left as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** An ad image. */
    public static class Image {
    }
}
