/*
 * Uses the cross_promo_item layout, or one given to setAdLayout, and fills it with
 * AdAdapter.bindAd without a typeface. Each bind reports the ad to the view listener. A click
 * first tells the click listener, then opens the ad's link with ACTION_VIEW, then starts a
 * ClickAdsTask.
 */
package com.tellato.android.crosspromo.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

import com.tellato.android.ads.CCLog;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.AdAdapter;
import com.tellato.android.crosspromo.ClickAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;

/**
 * A preference showing one cross-promotion ad; a tap opens the ad's link and sends the click.
 */
public class CrossLinkPreference extends Preference {

    private final LinkedAd ad;
    private OnCrossClickListener onCrossClickListener;
    private OnCrossViewListener onCrossViewListener;

    public CrossLinkPreference(Context context, LinkedAd ad) {
        super(context);
        this.ad = ad;
        // This layout, like any set later, must contain the views bindAd looks up.
        setLayoutResource(R.layout.cross_promo_item);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        AdAdapter.bindAd(getContext(), view, ad, null);
        // Runs on each bind, so the same ad can be reported many times.
        if (onCrossViewListener != null) {
            onCrossViewListener.onItemView(ad);
        }
    }

    @Override
    protected void onClick() {
        // A null link or an unhandled intent throws here, and the error is only logged. In that
        // case the click listener has already run, but no ClickAdsTask is started.
        try {
            if (onCrossClickListener != null) {
                onCrossClickListener.onItemClick(ad);
            }
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
            // Reached only after the activity has started.
            new ClickAdsTask(getContext(), ad).execute();
        } catch (Exception e) {
            CCLog.e("Failed to launch cross promo", e);
        }
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    public void setAdLayout(Integer adLayout) {
        // A null layout keeps the current one.
        if (adLayout != null) {
            setLayoutResource(adLayout);
        }
    }
}
