/*
 * Runs when Firebase issues a new token. It subscribes to the package topic and stores the token
 * under GCM_TOKEN_KEY. For initialised debug builds or test devices whose token changed, it also
 * registers the token with the server at BASE_URL for the package and for each custom topic, and
 * subscribes to those topics. Registration is a plain GET whose path carries the app id and the
 * token.
 */
package com.tellato.android.messaging.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tellato.android.common.tools.CMTools;
import com.tellato.android.messaging.CMMessaging;
import com.tellato.android.messaging.Const;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Service for getting the push Token
 * */
public class CMFirebaseInstanceIDService extends FirebaseInstanceIdService implements Const {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Dots become underscores because this name is used as a Firebase topic, so a.b.c gives
        // a_b_c.
        final String currentTopic = getApplicationContext().getPackageName().replaceAll("\\.", "_");
        FirebaseMessaging.getInstance().subscribeToTopic(currentTopic);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The stored token is read before the new one is stored, so the comparison below sees a new
        // token and registers it once.
        String storedToken = sharedPref.getString(GCM_TOKEN_KEY, "null");
        sharedPref.edit().putString(GCM_TOKEN_KEY, refreshedToken).apply();
        Log.d(TAG, "Subscribed to topic: " + currentTopic);

        // CMMessaging state is static, so if initialise has not run in this process the token is
        // stored but never sent to the server.
        if (CMMessaging.isInitialised()) {
            String installerPackage = CMMessaging.getApplicationContext().getPackageManager().getInstallerPackageName(CMMessaging.getApplicationContext().getPackageName());
            Log.d(TAG, "package: " + CMMessaging.getApplicationContext().getPackageName() + "; installer: " + installerPackage);

            // The default "null" used when reading the stored token keeps storedToken non-null, so
            // this equals call cannot throw when nothing was stored.
            if ((CMMessaging.isInitialisedDebug() || CMTools.isCMTestDevice(getApplicationContext())) && !storedToken.equals(refreshedToken)) {
                Log.d(TAG, "Registering new test device");
                sendRegistrationToServer(refreshedToken, CMMessaging.getApplicationContext().getPackageName());
                sharedPref.edit().putString(GCM_TOKEN_KEY, refreshedToken).apply();

                String[] customTopics = CMMessaging.getCustomTopics();
                if (customTopics != null && customTopics.length > 0) {
                    for (int i = 0; i < customTopics.length; i++) {
                        // The server receives the raw topic name with its dots, while Firebase
                        // receives the underscored form.
                        sendRegistrationToServer(refreshedToken, customTopics[i]);
                        final String topic = customTopics[i].replaceAll("\\.", "_");
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                        Log.d(TAG, "Subscribed to custom topic: " + topic);
                    }
                }
            }
        }
    }

    /**
     * Sends a blocking GET on the caller's thread; for appId a.b and token t1 the URL is BASE_URL
     * + "/a.b/t1". Every exception is printed and swallowed, so callers never learn whether
     * registration worked.
     */
    private void sendRegistrationToServer(String token, String appId) {
        HttpURLConnection httpURLConnection = null;
        try {
            // Registration request: GET <BASE_URL>/<appId>/<pushToken>
            String urlStr = BASE_URL +"/"+ appId +"/"+ token;
            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-Agent", "User-Agent");
            // getResponseCode sends the request; for error status codes getInputStream below
            // throws an IOException, which the catch handles.
            int responseCode = httpURLConnection.getResponseCode();

            Log.d(TAG,"Sending 'GET' request to URL : " + url);
            Log.d(TAG,"Response Code : " + responseCode);

            BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            // print result
            Log.d(TAG,response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // disconnect runs in finally so the connection is released on failure as well.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
