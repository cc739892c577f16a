/*
 * Shows a loading dialog the user cannot cancel, and checks on a background thread how many
 * interstitial networks report an ad ready. It then dismisses the dialog and either asks
 * AdsWrapper to show an interstitial or starts the caller's action directly. Three paths lead to
 * fireTheAd: a 1.5 second timer started in onPreExecute, onPostExecute after checking ends, and
 * onCancelled. The adFired flag lets only the first of these act. A HomeWatcher started in the
 * constructor sets that flag when Home is pressed, so leaving the app drops the pending action
 * instead of running it later.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDialog;

import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.ads.interstitials.ShowInterstital;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.view.AnimatedSquaresView;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class LoadInterstitalTask extends AsyncTask<Void, Integer, Void> implements OnHomePressedListener
{
	/**
	 * The loop runs while its counter is at most this value, so it makes up to five passes of 200
	 * ms each.
	 */
	final static int TOTAL_ATTEMPTS = 4;
	private ActionAdListener actionAdListener;
	private Activity activity;
	private AppCompatDialog progressDialog;
	/**
	 * Set by whichever comes first: the timer, completion, cancellation or a Home press. It is
	 * never cleared, so one task fires at most once.
	 */
	private boolean adFired;
	private HomeWatcher homeWatcher;
	private boolean showInterstitial;

	public LoadInterstitalTask(final Activity activity, final ActionAdListener actionAdListener, boolean showInterstitial)
	{
		this.activity = activity;
		this.actionAdListener = actionAdListener;
		this.showInterstitial = showInterstitial;
		homeWatcher = new HomeWatcher(activity);
		homeWatcher.setOnHomePressedListener(this);
		homeWatcher.startWatch();
		CCLog.i("LoadInterstitalTask executed");
	}

	@Override
	protected void onPreExecute()
	{
		try
		{
			if (activity != null && !activity.isFinishing())
			{
				progressDialog = new AppCompatDialog(activity);
				progressDialog.setContentView(R.layout.loading_dialog);
				progressDialog.setCancelable(false);
				progressDialog.show();
				AnimatedSquaresView squaresView = (AnimatedSquaresView) progressDialog.findViewById(R.id.animated_squares);
				squaresView.runAnimation(0);
				CCLog.i("LoadInterstitalTask dialog shown");
			}
		}
		catch (Exception e)
		{
			CCLog.e("Failed to show dialog." + e);
		}
		// Fallback that fires after 1500 ms even if checking is still running. It is created on
		// the UI thread, so onFinish also runs there.
		new CountDownTimer(1500, 1500)
		{
			@Override
			public void onTick(final long l)
			{
			}

			@Override
			public void onFinish()
			{
				CCLog.i("LoadInterstitalTask status: " + getStatus());
				fireTheAd();
			}
		}.start();

	}

	@Override
	protected void onCancelled(Void aVoid)
	{
		super.onCancelled(aVoid);
		fireTheAd();
	}

	private void fireTheAd()
	{
		// Example: onPostExecute fires at about 1000 ms and sets the flag, so the timer's call at
		// 1500 ms does nothing.
		if (!adFired)
		{
			CCLog.i("LoadInterstitalTask fireTheAd");
			adFired = true;
			try
			{
				// progressDialog stays null when the activity was finishing in onPreExecute.
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				homeWatcher.stopWatch();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (actionAdListener != null)
						{
							if (showInterstitial)
							{
								AdsWrapper.loadInterstitialWithAction(activity, actionAdListener);
							}
							else
							{
								actionAdListener.startAction();
							}
						}
					}
				});
			}
			catch (Exception e)
			{
				CCLog.e("Failed to dismiss or show dialog.");
			}
		}
	}

	@Override
	protected Void doInBackground(Void... voids)
	{
		// Without an early exit, the loop sleeps 5 × 200 ms, about 1000 ms, plus the time each
		// availability check takes.
		int i = 0;
		try
		{
			CCLog.i("LoadInterstitalTask total: " + TOTAL_ATTEMPTS);
			while (i <= TOTAL_ATTEMPTS)
			{
				Thread.sleep(200);
				i++;
				int available = checkInterstitialAvailibility();
				// more available networks than attempts ends the wait early
				if (available > TOTAL_ATTEMPTS)
				{
					// Setting i past TOTAL_ATTEMPTS ends the loop after this iteration. For
					// example, available = 5 sets i = 5 and the loop exits.
					i = available;
				}
				CCLog.i("LoadInterstitalTask counter:" + i);
				CCLog.i("LoadInterstitalTask available:" + available);
			}
		}
		catch (InterruptedException e)
		{
			CCLog.e("LoadInterstitalTask " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{

	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		CCLog.i("LoadInterstitalTask onPostExecuted");
		fireTheAd();
	}

	private int checkInterstitialAvailibility()
	{
		// The count is an AtomicInteger and the semaphore starts with zero permits. The acquire
		// below therefore blocks until the UI-thread runnable has finished counting and called
		// release.
		final AtomicInteger total = new AtomicInteger(0);
		final Semaphore mutex = new Semaphore(0);
		final ImmutableList<ShowInterstital> list = ImmutableList.copyOf(AdsWrapper.nets);
		// the networks are queried on the UI thread; this background thread waits for the count
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				for (ShowInterstital net : list)
				{
					if (net.isAvailable())
					{
						total.incrementAndGet();
					}
				}
				mutex.release();
			}
		});
		try
		{
			// If interrupted, this returns the count reached so far, which may be 0.
			mutex.acquire();
		}
		catch (InterruptedException e)
		{
			CCLog.e("LoadInterstitalTask " + e.getMessage());
		}
		return total.get();
	}


	@Override
	public void onHomePressed()
	{
		homePressActionLaunch();
	}

	@Override
	public void onHomeLongPressed()
	{
		homePressActionLaunch();
	}

	private void homePressActionLaunch()
	{
		CCLog.i("LoadInterstitalTask home pressed");
		// Marking the ad as fired makes later timer, completion or cancellation calls skip
		// fireTheAd, so no ad is shown and no action follows.
		adFired = true;
		homeWatcher.stopWatch();
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
}
