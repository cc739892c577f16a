/*
 * Hosts a libGDX OpenGL scene inside a full-screen system overlay window drawn over the keyguard,
 * and answers the scene's GameEventListener callbacks. onCreate sets window flags and then goes
 * through the overlay-permission check, so launchZipperView runs either at once or from
 * onActivityResult after the user grants the permission in settings. launchZipperView builds
 * windowManagerLayout, attaches it to the WindowManager and inflates the pin-reset dialog, whose
 * buttons later remove it from that same layout. The callbacks run on the UI thread and share
 * windowManager, windowManagerLayout and dialogIsShowing; each removal path checks getParent() so
 * a detached overlay is not removed again.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsManager;
import com.jalbeza.app.flies_lock_screen.R;
import com.jalbeza.app.flies_lock_screen.helpers.LockscreenUtil;
import com.jalbeza.app.flies_lock_screen.helpers.Preferences;
import com.jalbeza.app.flies_lock_screen.mail.MailService;
import com.jalbeza.lw.opengllw.GameEventListener;
import com.jalbeza.lw.opengllw.OpenGLWallpaper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AndroidLauncher extends AndroidApplication implements GameEventListener {

    @BindView(R.id.layoutMain)
    RelativeLayout layoutMain;

    /**
     * Intent extra key read in launchZipperView. True marks a preview run, which turns immersive
     * mode off and is the only case in which onPause and onResume forward to the ads manager.
     */
    public final static String IS_PREVIEW = "is_preview";
    /**
     * Request code for the overlay settings screen; onActivityResult reacts only to this value.
     */
    private static final int REQUEST_CODE_OVERLAY = 5463;

    /**
     * Root of the overlay window. It holds the GL view and later the pin dialog or the black
     * loading region. It stays null until launchZipperView runs, which is why every removal path
     * tests it.
     */
    private RelativeLayout windowManagerLayout;
    private RelativeLayout passwordResetLayout;

    /**
     * Match-parent params that pinReset uses when it adds the dialog into windowManagerLayout.
     */
    private RelativeLayout.LayoutParams relativeParams;

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;

    private RelativeLayout dialog;
    private boolean isPreview;
    private AdsManager adsManager;

    /**
     * pinStringTemp is overwritten by each new one-time pin before that pin is stored and mailed.
     */
    private String pinStringTemp = "pin", newTypedPin = "new";
    /**
     * Lets pinReset add the dialog only once; either dialog button clears it when it removes the
     * dialog.
     */
    private boolean dialogIsShowing = false;
    private boolean accountMatch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // These flags let the activity show over the lock screen and dismiss a keyguard that is
        // not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));

        // From Lollipop on, the status bar is made translucent; older releases get the system-bar
        // background flag instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // All view setup waits on this check. If overlay permission is missing, the activity stays
        // empty until onActivityResult sees the permission granted.
        checkDrawOverlayPermission();
    }

    /**
     * Before Marshmallow there is no runtime overlay check, so the view launches directly. On M
     * and later, when canDrawOverlays is false, the user is sent to this package's overlay
     * settings page.
     */
    private void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_OVERLAY);
            } else
                launchZipperView();
        } else {
            launchZipperView();
        }
    }

    /**
     * Configures libGDX, creates the overlay window params, wraps the GL view in
     * windowManagerLayout and attaches it, then prepares the pin-reset dialog and its two button
     * handlers.
     */
    private void launchZipperView() {
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        Bundle extras = getIntent().getExtras();

        // Without the extra, isPreview stays false and useImmersiveMode keeps the config default.
        if (extras != null && extras.containsKey(IS_PREVIEW)) {
            isPreview = extras.getBoolean(IS_PREVIEW);
            config.useImmersiveMode = !isPreview;
        }

        this.getSharedPreferences("wallpaper-prefs", Context.MODE_MULTI_PROCESS);
        // Asks for eight bits in each of the alpha, blue, green and red channels. The alpha
        // channel together with the translucent surface format set below lets the GL surface be
        // drawn with transparency.
        config.a = 8;
        config.b = 8;
        config.g = 8;
        config.r = 8;

        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        // Full-screen overlay of the system-error window type. FLAG_NOT_FOCUSABLE keeps key input
        // focus out of this window.
        windowManagerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // The status bar is translucent only when both LockscreenUtil checks pass; otherwise
            // the window draws its own system-bar backgrounds.
            if (LockscreenUtil.getInstance(this).isStandardKeyguardState() && LockscreenUtil.getInstance(this).isSoftKeyAvail(this)) {
                windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            } else {
                windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        // Hands the scene to libGDX and gets back the view that renders it. The activity is passed
        // to the scene together with the preview flag.
        View gameView = initializeForView(new OpenGLWallpaper(this, isPreview), config);

        // Only a SurfaceView holder can take a pixel format; other view types are left as they
        // are.
        if (gameView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) gameView;
            surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        final LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        windowManagerLayout = new RelativeLayout(this);
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        windowManagerLayout.addView(gameView, params);
        // Attaching here makes windowManagerLayout.getParent() non-null, which every later removal
        // check relies on.
        windowManager.addView(windowManagerLayout, windowManagerParams);//adds the layout to the window

        if (windowManagerLayout != null) {//hide the soft keyboard
            InputMethodManager inputManager = (InputMethodManager)
                    AndroidLauncher.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(windowManagerLayout.getWindowToken(), 0);
        }

        // Inflated with no parent so it can be added to windowManagerLayout and removed again. It
        // is shown only when pinReset adds it.
        dialog = (RelativeLayout) layoutInflater.inflate(R.layout.confirm_dialog, null);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        Button sendButton = (Button) dialog.findViewById(R.id.sendButton);

        // Removes the dialog and leaves any stored pin alone. The getParent check skips removal
        // once the overlay window has been detached.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (windowManager != null && windowManagerLayout != null) {
                            if (windowManagerLayout.getParent() != null) {
                                windowManagerLayout.removeView(dialog);
                                dialogIsShowing = false;
                            }
                        }
                    }
                });
            }
        });
        // Generates a 4-digit one-time pin, stores it under pin_temp and mails it to the address
        // saved under reset_email. sendMail is asynchronous, so the dialog is removed whatever the
        // later outcome of the mail.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinStringTemp = randomPinGenerator(4);
                Preferences.putString(AndroidLauncher.this, "pin_temp", pinStringTemp);
                // If no reset address is saved, the empty default is still sent as the recipient.
                String email = Preferences.getString(AndroidLauncher.this, "reset_email", "");
                sendMail(null, email, "[Lock Screen Pro] Temporary pin", "<html><body>Your temporary pin:<br><br><b>" + pinStringTemp + "</b><br><br>This pin is one-off. After unlocking the phone please set a new pin</body></html>");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (windowManager != null && windowManagerLayout != null) {
                            if (windowManagerLayout.getParent() != null) {
                                windowManagerLayout.removeView(dialog);
                                dialogIsShowing = false;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Schedules the overlay to be cleared in one second and covers it until then with a black
     * full-screen region. It then shows an interstitial; the activity finishes only when the ads
     * manager calls startAction.
     */
    @Override
    public void loadInterstitialWithAction(OpenGLWallpaper game, boolean actionByGesture) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearView();
                RelativeLayout loadingRegion = new RelativeLayout(AndroidLauncher.this);
                loadingRegion.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                loadingRegion.setBackgroundColor(Color.BLACK);
                windowManagerLayout.addView(loadingRegion, windowManagerParams);

                adsManager.showInterstitial(AndroidLauncher.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Detaches the whole overlay window 1000 ms later rather than at once. new Handler() binds to
     * the calling thread's looper, so the caller must be on a looper thread;
     * loadInterstitialWithAction calls it on the UI thread.
     */
    public void clearView() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (windowManager != null && windowManagerLayout != null) {
                    if (windowManagerLayout.getParent() != null)
                        windowManager.removeViewImmediate(windowManagerLayout);
                }
            }
        }, 1000);
    }

    /**
     * Runs when the overlay settings screen returns. The permission is read again with
     * canDrawOverlays instead of trusting resultCode; if it is still denied, nothing is built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == REQUEST_CODE_OVERLAY) {
                if (Settings.canDrawOverlays(this)) {
                    launchZipperView();
                }
            }
        }
    }

    /**
     * Removes the overlay window 100 ms later and then finishes the activity. If the overlay is
     * already detached or was never attached, the activity is not finished here.
     */
    @Override
    public void removeView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (windowManager != null && windowManagerLayout != null) {
                            if (windowManagerLayout.getParent() != null) {
                                windowManager.removeViewImmediate(windowManagerLayout);
                                finish();
                            }
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Posts an email through the mail REST API with Retrofit and returns at once; the outcome goes
     * only to the log. A non-null file is used as both key and value in the inline and files
     * objects; null leaves both objects empty.
     */
    public void sendMail(String file, String email, String subject, String body) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Read and connect timeouts of 30 seconds each, given in milliseconds.
        httpClient.readTimeout(30000L, TimeUnit.MILLISECONDS);
        httpClient.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        String user = null;
        String pass = null;
        try {
            // Two Base64 constants are decoded as UTF-8 into the user and password for Basic
            // authentication. If the encoding were rejected, both would stay null and credentials
            // would become "null:null".
            byte[] data = Base64.decode("Y29zbWlj", Base64.DEFAULT);
            user = new String(data, "UTF-8");
            byte[] dataPass = Base64.decode("ZnRjdHlkYWNzIyQlcmR0ZGNHRg==", Base64.DEFAULT);
            pass = new String(dataPass, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String credentials = user + ":" + pass;
        // Every request through this client gets the Authorization header and one more fixed
        // header, and keeps its original method and body. header() replaces any existing value
        // rather than adding a second one.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // NO_WRAP keeps the Base64 text on one line; a line break inside a header value
                // would break the header.
                String basicAuthentication = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                // Request customization: add request headers
                Request request = original.newBuilder()
                        .header("Authorization", basicAuthentication)
                        .header("Postman-Token", "f0fcb204-41be-440f-5c8e-efe9af97ab8e")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        }).addInterceptor(logging);
        OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("mail.api.url", "https://api.mailer.example/"))
                .client(client)
                .build();
        MailService mailService = retrofit.create(MailService.class);

        // include file
        JSONObject filesJsonObject = new JSONObject();
        if (file != null) {
            try {
                filesJsonObject.put(file, file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> postBody = new HashMap<>();
        postBody.put("to", email);
        postBody.put("subject", subject);
        postBody.put("message", body);
        // html is true because body is an HTML document.
        postBody.put("html", true);
        postBody.put("inline", filesJsonObject);
        postBody.put("files", filesJsonObject);

        JSONObject jsonObject = new JSONObject(postBody);
        // The map is serialized by org.json, not by the Gson converter, and sent as a raw UTF-8
        // JSON body.
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        Call<ResponseBody> call = mailService.sendMail(body1);
        // Both callbacks only log. A failed send leaves the pin stored but undelivered, and the
        // user gets no message.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("flies-lock-screen", "onResponse");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("flies-lock-screen", "onFailure", t);
            }
        });
    }

    /**
     * Shows the reset dialog over the scene inside the overlay. dialogIsShowing makes repeated
     * calls do nothing while the dialog is visible.
     */
    @Override
    public void pinReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!dialogIsShowing) {
                    windowManagerLayout.addView(dialog, relativeParams);
                    dialogIsShowing = true;
                }
            }
        });
    }

    /**
     * Builds a bound made of length nines, picks a uniform value below it and zero-pads that value
     * to length digits. Example: length 4 gives bound 9999, so values run from 0 to 9998, and 7
     * becomes 0007 through %04d. length must be 1 to 9; any other value makes parseInt throw.
     */
    public String randomPinGenerator(int length) {
        String number = "";
        int value;
        for (int i = 1; i <= length; i++) {
            number += "9";
        }
        SecureRandom r = new SecureRandom();
        value = r.nextInt(Integer.parseInt(number));

        String format = "%0";
        format += length;
        format += "d";

        return String.format(format, value);
    }

    @Override
    protected void onPause() {
        // Ads lifecycle is forwarded only in preview runs. Pause goes to the ads manager before
        // super, and resume goes after it.
        if (isPreview) {
            adsManager.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPreview) {
            adsManager.onResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        // removeView only schedules the detach 100 ms later, so the overlay goes away after
        // destruction has begun. The ads manager is torn down right away.
        removeView();
        adsManager.onDestroy(this);
        super.onDestroy();
    }
}
