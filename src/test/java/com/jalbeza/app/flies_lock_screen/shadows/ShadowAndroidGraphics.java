package com.jalbeza.app.flies_lock_screen.shadows;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The renderer's stand-in under Robolectric, which has no EGL: GL 2.0 counts as present, so
 * initializeForView returns libGDX's real view; pause and destroy don't wait for a frame that the GL
 * thread never draws.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    /**
     * Always true, so initializeForView takes the GL 2.0 path.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    /**
     * Left empty, like destroy, so neither one blocks waiting for a frame.
     */
    @Implementation
    protected void pause() {
    }

    @Implementation
    protected void destroy() {
    }
}
