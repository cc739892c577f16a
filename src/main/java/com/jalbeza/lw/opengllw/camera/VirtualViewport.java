/*
 * Turns a fixed virtual size into the world width and height that match the screen's aspect ratio,
 * keeping one virtual side and stretching the other.
 */
package com.jalbeza.lw.opengllw.camera;

import com.badlogic.gdx.Gdx;

public class VirtualViewport {
    float virtualWidth;
    float virtualHeight;

    public float getVirtualWidth() {
        return virtualWidth;
    }

    public float getVirtualHeight() {
        return virtualHeight;
    }

    public VirtualViewport(float virtualWidth, float virtualHeight) {
        this(virtualWidth, virtualHeight, false);
    }

    public VirtualViewport(float virtualWidth, float virtualHeight, boolean isViewport) {
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
    }

    public float getWidth() {
        return getWidth(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public float getHeight() {
        return getHeight(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public float getWidth(float screenWidth, float screenHeight) {
        float ratioH = virtualWidth / virtualHeight;
        float ratio = screenWidth / screenHeight;
        // If the screen is wider than the virtual aspect, or within 0.01 of it, height stays at
        // virtualHeight and width grows. For example, 720×1280 on a 1200×1600 screen gives
        // 960×1280.
        if (ratio > ratioH || Math.abs(ratio - ratioH) < 0.01f) {
            return virtualHeight * ratio;
        }
        return virtualWidth;
    }

    public float getHeight(float screenWidth, float screenHeight) {
        float ratioH = virtualWidth / virtualHeight;
        float ratio = screenWidth / screenHeight;
        if (ratio > ratioH || Math.abs(ratio - ratioH) < 0.01f) {
            return virtualHeight;
        }
        // Otherwise width stays fixed and height grows. For example, 720×1280 on a 1080×2400
        // screen (ratio 0.45) gives 720×1600.
        return virtualWidth / ratio;
    }
}
