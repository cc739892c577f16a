package com.tellato.android.common.gtm;

/**
 * Has only static members; the private constructor below stops instances being made.
 */
public class TagManagerHelper {
    private static final String TAG = TagManagerHelper.class.getCanonicalName();

    /**
     * private constructor for helper to avoid instanciation for static methods.
     */
    private TagManagerHelper() {
    }

}
