/*
 * Entry screen with a promotion list box, a banner, a rating prompt, and a start button that leads
 * to the wallpaper settings. The start path is a chain: account permission, then overlay
 * permission, then an interstitial, then WallpaperPreferenceActivity. Each step resumes from its
 * result callback, so a denied permission stops the chain until the button is pressed again.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.apprater.AppRater;
import com.jalbeza.app.flies_lock_screen.InitializeListViewAds;
import com.jalbeza.app.flies_lock_screen.R;
import com.jalbeza.app.flies_lock_screen.wallpaper.WallpaperPreferenceActivity;

/**
 * @category activity that shows entries point in the application
 */
public class LauncherActivity extends BaseActivity {

    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    @BindView(R.id.textViewRecommendedAppsHelper)
    RelativeLayout textViewRecommendedAppsHelper;
    @BindView(R.id.list_view_box)
    RelativeLayout list_view_box;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);

        mContext = this;
        list_view_box.addView(new InitializeListViewAds(this));
        // AppRater is skipped when the activity is already finishing. It waits at least 3 days and
        // 3 launches before it prompts.
        if (!isFinishing()) {
            new AppRater(this).
                    setMinDays(3).
                    setMinLaunches(3).
                    setNotifications(getResources().
                            getStringArray(R.array.apprater_notifications)).
                    setIconResource("ic_launcher").
                    setFlatIconResource("ic_launcher").
                    setLaunchingActivity("activities.SplashActivity").
                    setAppTitle(getString(R.string.app_name)).
                    setShowNotifications(true).
                    setShowRateDialog(true).
                    init();
        }
        enableAdmob(bannerContainer);
        // Tapping the recommended-apps area opens the full offerwall list.
        textViewRecommendedAppsHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        Intent intentCrossPromo = new Intent(LauncherActivity.this, CrosspromoActivity.class);
                        startActivity(intentCrossPromo);
            }
        });
    }

    /**
     * Start-button entry point of the permission chain.
     */
    @OnClick(R.id.buttonStart)
    void start() {
        checkAccountPermission();
    }

    /**
     * GET_ACCOUNTS is requested at runtime only from Marshmallow on; older releases go straight to
     * the overlay check. The request uses code 1234, which onRequestPermissionsResult answers.
     */
    private void checkAccountPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                checkDrawOverlayPermission();
            } else {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 1234);
            }
        } else {
            checkDrawOverlayPermission();
        }
    }

    /**
     * Uses code 5463 for the overlay settings screen. onActivityResult reads canDrawOverlays again
     * instead of trusting the result code.
     */
    private void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 5463);
            } else
                startPreferencesActivity();
        } else {
            startPreferencesActivity();
        }
    }

    /**
     * The preferences screen opens only when the ads manager calls startAction after its
     * interstitial.
     */
    private void startPreferencesActivity() {

        adsManager.showInterstitial(LauncherActivity.this, new ActionAdListener() {
            @Override
            public void startAction() {
                Intent intent = new Intent(LauncherActivity.this, WallpaperPreferenceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 5463) {
                if (Settings.canDrawOverlays(this)) {
                    startPreferencesActivity();
                }
            }
        }
    }

    /**
     * Only the first result is checked because one permission was requested. An empty array, which
     * the platform can deliver when the request is cancelled, stops the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1234:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        checkDrawOverlayPermission();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adsManager.onDestroy(this);
        super.onDestroy();
    }
}
