/*
 * Shared constants: the log tag, the token preference key, the registration base URL (which the
 * messaging.registry.url system property can override), and the broadcast action and extra names.
 */
package com.tellato.android.messaging;

public interface Const {
    String TAG = "CMMessaging";
    String GCM_TOKEN_KEY = "userToken";
    String BASE_URL = System.getProperty("messaging.registry.url", "https://api.push-registry.example/api/register");
    String BetaInstallerPackage = "io.crash.air";

    String CM_MESSAGING_INTENT_ACTION = "cm_messaging_action";
    String CM_REMOTE_MESSAGE_DATA = "remote_message_data";
}
