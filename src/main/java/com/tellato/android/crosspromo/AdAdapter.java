/*
 * getView reuses a recycled row or inflates the custom layout, else cross_promo_item. It then
 * fills the row through bindAd and reports the ad to the view listener. bindAd is static, so
 * CrossLinkPreference fills its own view the same way.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.List;

/**
 * Shows cross-promotion ads in a list: each ad's image and title. The view listener hears each ad
 * as its row is shown.
 */
public class AdAdapter extends ArrayAdapter<LinkedAd> implements CrossPromoConst {

    private OnCrossClickListener onCrossClickListener;
    private OnCrossViewListener onCrossViewListener;
    private Typeface typeFace;
    /**
     * Null means the default cross_promo_item layout. A custom layout needs views with the
     * cross_promo_image and cross_promo_title ids, because bindAd looks them up.
     */
    private Integer adLayout;

    public AdAdapter(Context context, List<LinkedAd> ads) {
        // Resource id 0, because getView inflates its own rows.
        super(context, 0, ads);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinkedAd ad = getItem(position);
        // A recycled row is reused as it is, so a layout set after rows exist applies only to
        // newly inflated rows.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext())
                .inflate(adLayout != null ? adLayout : R.layout.cross_promo_item, parent, false);
        bindAd(getContext(), view, ad, typeFace);
        // Called on every getView, so scrolling back to a row reports its ad again.
        if (onCrossViewListener != null) {
            onCrossViewListener.onItemView(ad);
        }
        return view;
    }

    /**
     * Puts the ad's image (its URL through Picasso, else its bundled drawable) and title in a view
     * made from the item layout.
     */
    public static void bindAd(Context context, View view, LinkedAd ad, Typeface typeFace) {
        ImageView image = (ImageView) view.findViewById(R.id.cross_promo_image);
        TextView title = (TextView) view.findViewById(R.id.cross_promo_title);
        // The URL takes precedence over the drawable, and a null or -1 drawable id both mean none.
        // When neither is present the ImageView is left untouched.
        if (ad.getImgResource() != null) {
            new PicassoBigCache().getPicassoBigCache(context).load(ad.getImgResource()).into(image);
        } else if (ad.getResource() != null && ad.getResource() != -1) {
            image.setImageResource(ad.getResource());
        }
        title.setText(ad.getTitle());
        // A null typeface keeps the layout's own font.
        if (typeFace != null) {
            title.setTypeface(typeFace);
        }
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    public void setAdLayout(Integer adLayout) {
        this.adLayout = adLayout;
    }
}
