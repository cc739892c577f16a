/*
 * Shared constants: a log tag, preference key names for the stored user ID and name, two API base
 * URLs and two timeouts.
 */
package com.tellato.gallery_library;

/**
 * App constants
 */
public interface Const {

    String TAG = "gallery-library";
    String PrefsUserUID = "prefs-user-uuid";
    String PrefsUserName = "prefs-user-name";
    String Endpoint = "http://gallery-api.example/api/top/";
    String EndpointValue = "http://gallery-api.example/api/value/";

    Long READ_TIMEOUT = 30000L;
    Long CONNECTION_TIMEOUT = 30000L;

}
