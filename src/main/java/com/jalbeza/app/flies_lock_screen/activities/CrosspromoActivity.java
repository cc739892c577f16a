/*
 * Shows a full-screen list of cross-promotion apps for the offerwall location, with a button that
 * closes the screen. The ads lifecycle comes from BaseActivity, and the list contents come from
 * the download task.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.jalbeza.app.flies_lock_screen.R;

/**
 * @category activity that shows the crosspromo ads
 */
public class CrosspromoActivity extends BaseActivity {

    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;
    @BindView(R.id.buttonCloseAds)
    Button buttonCloseAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crosspromo);
        // Binding must follow setContentView so that the annotated views exist.
        ButterKnife.bind(this);

        buttonCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The task fills listViewFreeApps in the background. The click and view callbacks are
        // empty, so only the task's own handling runs.
        DownloadAdsTask downloadAdsTask = new DownloadAdsTask(listViewFreeApps, this, AdLocations.offerwall);
        downloadAdsTask.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd linkedAd) {

            }
        });
        downloadAdsTask.setOnCrossViewListener(new OnCrossViewListener() {
            @Override
            public void onItemView(LinkedAd linkedAd) {

            }
        });
        downloadAdsTask.execute();
    }

    /**
     * Only defers to the default behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
