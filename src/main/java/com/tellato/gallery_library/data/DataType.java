package com.tellato.gallery_library.data;

/**
 * Path segments of the gallery API, appended after the app's package name.
 */
public class DataType {

    public static final String NEW = "new";
    public static final String TOP = "top";
    public static final String TOP_MONTH = "top-month";
    public static final String APP_VERSION = "app-version";
    /**
     * Joined as package/type, e.g. "<package>/top-month".
     */
    public static final String CURRENT_MONTH_PATH = "current-month-path";
}
