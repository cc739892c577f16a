/*
 * Shows the app's own cross-promotion offerwall as a full-screen dialog. The constructor starts a
 * download for the offerwall location with this object as receiver, and onAdLoaded marks it ready.
 * Every show method goes through showJalbeZaAd, which builds the dialog and starts a second
 * download that fills its list. The close button or back key runs whichever of the action and end
 * listeners were given, then dismisses the dialog.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.AdsLoadedListener;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.List;

public class JalbeZaInterstitial implements ShowInterstital, ShowInterstitalEnd, AdsLoadedListener {

	/**
	 * Becomes true once the constructor's download reports, even with zero ads. It is never set
	 * back to false here, so after the first load every show call proceeds.
	 */
	boolean available = false;
	
	public JalbeZaInterstitial(Context context){
		// The download runs asynchronously; until it reports through onAdLoaded, every show method
		// returns false.
		new DownloadAdsTask(context, AdLocations.offerwall, this).execute();
		CCLog.i("JalbeZaInterstitial");
	}
	
	/* (non-Javadoc)
	 * @see com.tellato.android.crosspromo.AdsLoadedListener#onAdLoaded(java.util.List)
	 */
	@Override
	public void onAdLoaded(List<LinkedAd> ads) {
		CCLog.i("JalbeZaInterstitial loaded ads: "+ads.size());
		available = true;
		
	}
	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#isAvailable()
	 */
	@Override
	public boolean isAvailable() {
		CCLog.i("JalbeZaInterstitial available:"+available);
		return available;
	}

	
	
	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#show(android.app.Activity)
	 */
	@Override
	public boolean show(Activity activity) {
		CCLog.i("JalbeZaInterstitial show interstitial: "+available);
		
		// The flag is returned as-is, so true comes back even when showJalbeZaAd returned early
		// for a null or finishing activity.
		if(available){
			showJalbeZaAd(activity, null, null);
		}
		
		return available;
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstitalEnd#showEnd(android.app.Activity, com.tellato.android.ads.EndAdListener)
	 */
	@Override
	public boolean showEnd(Activity activity, EndAdListener clickInterface) {
		CCLog.i("JalbeZaInterstitial showEnd: "+available);
		if(available){
			// Only the end listener is passed; there is no action and no display listener.
			showJalbeZaAd(activity, null, clickInterface);
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#showWithAction(android.app.Activity, com.tellato.android.ads.ActionAdListener, com.tellato.android.ads.AdDisplayListener[])
	 */
	@Override
	public boolean showWithAction(Activity activity,
			final ActionAdListener actionAdListener, AdDisplayListener ...adDisplayListeners) {
		CCLog.i("JalbeZaInterstitial showWithAction: "+available);
		if(available){
			// The display listeners are forwarded so they fire when the dialog is shown.
			showJalbeZaAd(activity, actionAdListener, null, adDisplayListeners);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a full-screen dialog from the cross-promotion layout and starts a download bound to
	 * its list view. It wires the close button and back key to the given callbacks, and notifies
	 * display listeners on show. Nothing happens for a null or finishing activity, since no dialog
	 * can be shown on it.
	 */
	private void showJalbeZaAd(Activity activity, final ActionAdListener actionAdListener, final EndAdListener endAdListener, final AdDisplayListener ... adDisplayListeners){
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		LayoutInflater inflater = activity.getLayoutInflater();
		View adView = inflater.inflate(R.layout.layout_crosspromo_ad, null);
		final ListView listView = (ListView)adView.findViewById(R.id.listViewFreeApps);
		Button button = (Button)adView.findViewById(R.id.buttonCloseAds);
		builder.setView(adView);
		final AlertDialog alertDialog = builder.create();
		// This task fills listView directly and does not report to onAdLoaded, so it leaves the
		// available flag alone.
		DownloadAdsTask t = new DownloadAdsTask(listView, activity, AdLocations.offerwall);
		t.setOnCrossClickListener(new OnCrossClickListener() {
			
			@Override
			public void onItemClick(LinkedAd linkedAd) {
				
			}
		});
		t.setOnCrossViewListener(new OnCrossViewListener() {
			
			@Override
			public void onItemView(LinkedAd linkedAd) {
				
			}
		});
		t.execute();
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both callbacks run if both are non-null, action first; the back-key handler
				// repeats this same order.
				if(actionAdListener != null){
					actionAdListener.startAction();
				}
				if(endAdListener != null){
					endAdListener.onClick();
				}
				alertDialog.dismiss();
			}
		});
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key after dismissing. Other keys return false
				// and keep their default handling.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(actionAdListener != null){
						actionAdListener.startAction();
					}
					if(endAdListener != null){
						endAdListener.onClick();
					}
					alertDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				// When called from show(), the varargs array is empty, so this loop does nothing.
				for(AdDisplayListener adDisplayListener:adDisplayListeners){
					adDisplayListener.adDisplayed();
				}
			}
		});
		alertDialog.show();
	}

	

}
