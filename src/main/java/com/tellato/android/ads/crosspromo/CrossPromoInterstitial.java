/*
 * Builds one tile per ad from the cross_promo_item layout, fills in its image and title, sets its
 * tap handler and appends it to the given layout, which is then made visible. Tiles are added
 * after whatever the layout already holds, so calling render twice on the same layout shows each
 * ad twice.
 */
package com.tellato.android.ads.crosspromo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellato.android.ads.CrossPromoClickListener;
import com.tellato.android.ads.domain.CrossPromoAd;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.PicassoBigCache;

import java.util.List;

/**
 * Renders cross-promotion ads as a native template: one tile (image and title) per ad; a tap on a
 * tile tells the listener which ad it was.
 */
public class CrossPromoInterstitial {

    /**
     * Never instantiated, since render is static.
     */
    private CrossPromoInterstitial() {
    }

    public static void render(Activity activity, LinearLayout layout, List<CrossPromoAd> ads, final CrossPromoClickListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        for (final CrossPromoAd ad : ads) {
            // Inflating with attachToRoot false applies the parent's layout params without
            // attaching, so the tile is added exactly once, by addView below.
            View tile = inflater.inflate(R.layout.cross_promo_item, layout, false);
            ImageView image = (ImageView) tile.findViewById(R.id.cross_promo_image);
            // An ad without an image URL keeps the layout's own picture, and Picasso is never
            // given a null URL.
            if (ad.getImgResource() != null) {
                new PicassoBigCache().getPicassoBigCache(activity).load(ad.getImgResource()).into(image);
            }
            ((TextView) tile.findViewById(R.id.cross_promo_title)).setText(ad.getTitle());
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop variable is final, so each tile reports its own ad.
                    listener.onClick(ad);
                }
            });
            layout.addView(tile);
        }
        // Runs even for an empty list, which leaves the layout visible with no tiles.
        layout.setVisibility(View.VISIBLE);
    }
}
