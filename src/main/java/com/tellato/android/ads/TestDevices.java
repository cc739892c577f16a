package com.tellato.android.ads;

import java.util.Collection;
import java.util.Collections;

/**
 * Ids of the devices that get test ads; no test devices are known.
 */
public final class TestDevices {

    /**
     * Holds constants only. The lists are immutable: add() throws UnsupportedOperationException,
     * so replace a list instead.
     */
    private TestDevices() {}

    /** AdMob test device ids. */
    public static final Collection<String> TEST_DEVICES = Collections.emptyList();

    /** Facebook Audience Network test device hashes. */
    public static final Collection<String> TEST_DEVICES_FB = Collections.emptyList();

    /** ANDROID_ID values of the company's own test devices. */
    public static final Collection<String> CM_TEST_DEVICES = Collections.emptyList();
}
