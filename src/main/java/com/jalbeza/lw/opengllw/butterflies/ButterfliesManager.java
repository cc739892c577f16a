/*
 * Keeps a flock of butterflies whose count, speed and size come from three preference strings and
 * whose textures come from the stored "prefs_butterflies" types. The constructor starts loading
 * the assets, and each render call checks on that loading; when it finishes, render fills the
 * flock. Until then the list is empty, so update, blow and dispose have nothing to act on. After
 * that, render draws every butterfly, update moves them and blow passes a touch point to each one.
 */
package com.jalbeza.lw.opengllw.butterflies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class ButterfliesManager implements Const {
    private List<String> types;
    private List<Butterfly> butterflies = new ArrayList<Butterfly>();
    private OrthoCamera orthoCamera;
    private boolean isLoading;
    private int quantityPrefs;
    private float sizeDividerPrefs;
    private float speedPrefs;

    public ButterfliesManager(OrthoCamera orthoCamera, String quantity, String speed, String size) {
        this.orthoCamera = orthoCamera;
        types = Tools.getTypesStoredValues("prefs_butterflies");
        initializeSettings(quantity, speed, size);
        Assets.load(types, "prefs_butterflies");
        // isLoading stays true until render sees the loading complete, so initializeButterflies
        // runs only once.
        isLoading = true;
    }

    private void initializeButterflies() {
        // Adds butterflies until there are quantityPrefs of them, each with a randomly chosen
        // type. At least one type must exist, because the index is drawn from 0 to types.size() -
        // 1 inclusive.
        while (butterflies.size() < quantityPrefs) {
            int index = MathUtils.random(0, types.size() - 1);
            Butterfly butterfly = new Butterfly(speedPrefs, sizeDividerPrefs, getButterflyTextureAtlas(index), orthoCamera);
            butterflies.add(butterfly);
        }
    }

    public void render(SpriteBatch batch) {
        if (butterflies.size() > 0) {
            for (Butterfly butterfly : butterflies) {
                butterfly.render(batch);
            }
        }

        // Butterflies are drawn before the loading check, so the frame that finishes loading draws
        // none and the new flock appears on the next render.
        if (isLoading) {
            if (Assets.assetManager.update()) {
                initializeButterflies();
                isLoading = false;
            }
        }
    }

    public void update() {
        for (Butterfly butterfly : butterflies) {
            butterfly.update();
        }
    }

    private TextureAtlas getButterflyTextureAtlas(int index) {
        return Assets.getTextureAtlas(types, "prefs_butterflies", index);
    }

    /**
     * A string that matches no case leaves its field at 0, and a quantity of 0 builds no
     * butterflies. A null string makes the switch throw NullPointerException.
     */
    private void initializeSettings(String quantityPref, String speedPref, String sizePref) {
        // Quantity prefs
        switch (quantityPref) {
            case "few":
                quantityPrefs = 5;
                break;
            case "medium":
                quantityPrefs = 10;
                break;
            case "many":
                quantityPrefs = 20;
                break;
        }

        // Speed prefs
        switch (speedPref) {
            case "slow":
                speedPrefs = 0.5f;
                break;
            case "normal":
                speedPrefs = 1.0f;
                break;
            case "fast":
                speedPrefs = 2.0f;
                break;
        }

        // Size prefs
        switch (sizePref) {
            case "small":
                sizeDividerPrefs = 1.25f;
                break;
            case "medium":
                sizeDividerPrefs = 1.0f;
                break;
            case "large":
                sizeDividerPrefs = 0.75f;
                break;
        }
    }

    public void blow(float eventX, float eventY) {
        for (Butterfly butterfly : butterflies) {
            butterfly.blow(eventX, eventY);
        }
    }

    public void dispose() {
        for (Butterfly butterfly : butterflies) {
            butterfly.dispose();
        }
        butterflies.clear();
    }
}
