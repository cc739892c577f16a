package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Shared settings of the wallpaper: libGDX's view of the "wallpaper-prefs" file that the settings
 * screen writes.
 */
public interface Const {
    /**
     * Set when the interface is first used, so Gdx.app must already exist by then. Touch it only
     * after libGDX has started.
     */
    Preferences prefs = Gdx.app.getPreferences("wallpaper-prefs");
}
