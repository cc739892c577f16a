// Stand-in for the Vungle SDK: init succeeds and caches a blank video for each placement unless a test
// sets noFill; playing one gives start then a successful end to the listeners (on the main looper), and
// the next video is cached.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    /** Set by a test: no video is ever cached. */
    public static boolean noFill;

    private static final VunglePub INSTANCE = new VunglePub();

    private final Set<String> playable = new HashSet<>();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final String[] placementIds, final VungleInitListener listener) {
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                playable.clear();
                if (fill) {
                    // Cached without onAdAvailabilityUpdate, which Vungle calls as each
                    // placement's ad becomes ready.
                    playable.addAll(Arrays.asList(placementIds));
                }
                listener.onSuccess();
            }
        });
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public void playAd(final String placementId, AdConfig adConfig) {
        final boolean played = playable.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                    if (played) {
                        listener.onAdStart(placementId);
                        listener.onAdEnd(placementId, true, false);
                    } else {
                        listener.onUnableToPlayAd(placementId, "Ad not playable");
                    }
                }
                if (played) {
                    playable.add(placementId);
                }
            }
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
