/*
 * Fetches the advertising id off the main thread and hands it to a callback on the main thread.
 * doInBackground first asks AdTools.getGID for an id, and only when that returns null does it
 * query AdvertisingIdClient and pass the answer to AdTools.storeGID.
 */
package com.tellato.android.ads.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.tellato.android.ads.AdTools;
import com.tellato.android.ads.CCLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class IdAsync extends AsyncTask<Activity , Integer, String>{
	OnFinishCallback onFinishCallback;
	public IdAsync(OnFinishCallback onFinishCallback){
		this.onFinishCallback = onFinishCallback;
	}
	@Override
	protected void onPreExecute() {
		CCLog.i("On pre Exceute......");
	}

	@Override
	protected String doInBackground(Activity... params) {
		CCLog.i("On doInBackground...");
		// Only the first Activity argument is used, so execute must be given at least one.
		String gid = AdTools.getGID(params[0]);
		if (gid == null) {
			try {
				AdvertisingIdClient.Info adInfo =AdvertisingIdClient.getAdvertisingIdInfo(params[0]);
				gid= adInfo.getId();
				AdTools.storeGID(params[0], gid);
			} catch (Exception e) {
				// On failure gid stays null, so the callback receives null.
				CCLog.e("Failed to get id", e);
			}
		}
		return gid;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		CCLog.i("You are in progress update ... " + values[0]);
	}


	@Override
	protected void onPostExecute(String result) {
		CCLog.i("Advertising id: " + result);
		onFinishCallback.onPostExecute(result);
	}
	
}
