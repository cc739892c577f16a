/*
 * Builds and drives a set of falling sprites from user settings, loading their atlases before any
 * sprite is created. The constructor maps the quantity, speed and size strings to numbers, reads
 * the selected types from the preferences key and starts loading those atlases. render() then
 * polls the asset manager each frame and fills the list once loading ends. update(), render() and
 * the touch handlers forward to every leaf, and dispose() releases their textures and empties the
 * list.
 */
package com.jalbeza.lw.opengllw.leaves;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class LeavesPetalsManager implements Const {
    private List<Leaf> leaves = new ArrayList<Leaf>();
    private OrthoCamera orthoCamera;
    /**
     * Preferences key; through the "prefs_snow" substring it also selects the larger snow counts.
     */
    private String prefs;
    private List<String> types;
    private int quantityPrefs, speedPrefs;
    private float sizeDividerPrefs;
    /**
     * Stays true until the asset manager reports loading finished, so initializeLeaves() runs
     * once.
     */
    private boolean isLoading;

    public LeavesPetalsManager(OrthoCamera orthoCamera, String quantity, String speed, String size, String myPrefs) {
        this.orthoCamera = orthoCamera;
        this.prefs = myPrefs;//used for Assets.load()

        types = Tools.getTypesStoredValues(myPrefs);//the user selected leaf type (...).

        initializeSettings(quantity, speed, size);//quantityPrefs, speedPrefs, sizeDividerPrefs are used for initializeLeaves()

        // The atlases become usable only when assetManager.update() returns true in render().
        Assets.load(types, prefs);

        isLoading = true;
    }

    private void initializeLeaves() {
        // Tops the list up to quantityPrefs. Each leaf gets a random selected type and, through
        // getLeafTexture(), a random region of that type's atlas. When quantityPrefs is 0, no leaf
        // is made.
        while (leaves.size() < quantityPrefs) {
            int type_index = MathUtils.random(0, types.size() - 1);
            Leaf leaf = new Leaf(speedPrefs, sizeDividerPrefs, getLeafTexture(type_index), orthoCamera);
            leaves.add(leaf);
        }
    }

    public void render(SpriteBatch batch) {
        //Don't forget: initializeLeaves() must be called AFTER Assets.load(types) (init here) because textures come from TextureAtlas
        //that means: I need a list of leaves, but textures to initialize them.
        //So after Assets.load(types), I wait till Assets is ready.
        //So in theory an empty screen is shown (no leaves)
        if (leaves.size() > 0)
            for (Leaf leaf : leaves)
                leaf.render(batch);

        // Polling comes after drawing, so leaves first appear on the render after the one where
        // loading finishes. Until then the list is empty, and nothing is drawn or updated.
        if (isLoading && Assets.assetManager.update()) {
            initializeLeaves();

            isLoading = false;
        }
    }

    public void update() {
        // Does nothing until loading has filled the list.
        for (Leaf leaf : leaves) leaf.update();
    }

    private TextureAtlas.AtlasRegion getLeafTexture(int position) {
        TextureAtlas atlas = Assets.getTextureAtlas(types, prefs, position);
        // Picks a region uniformly from the type's atlas, so one type can mix several images.
        int rand = MathUtils.random(0, atlas.getRegions().size - 1);
        return atlas.getRegions().get(rand);
    }

    private void initializeSettings(String quantity, String speed, String size) {
        // Unrecognised strings leave the matching field at its default of zero. For example,
        // "medium" gives 34 leaves when the key contains "prefs_snow" and 20 otherwise.
        switch (quantity) {
            case "few":
                quantityPrefs = 10;//leaves number
                if (prefs.contains("prefs_snow"))
                    quantityPrefs = 18;
                break;
            case "medium":
                quantityPrefs = 20;//leaves number
                if (prefs.contains("prefs_snow"))
                    quantityPrefs = 34;
                break;
            case "many":
                quantityPrefs = 30;//leaves number
                if (prefs.contains("prefs_snow"))
                    quantityPrefs = 50;
                break;
        }

        switch (speed) {
            case "slow":
                speedPrefs = 1;
                break;
            case "normal":
                speedPrefs = 2;
                break;
            case "fast":
                speedPrefs = 3;
                break;
        }
        // A larger divider makes smaller sprites: "small" halves each side, while "large" keeps
        // the atlas size.
        switch (size) {
            case "small":
                sizeDividerPrefs = 2.0f;
                break;
            case "medium":
                sizeDividerPrefs = 1.5f;
                break;
            case "large":
                sizeDividerPrefs = 1.0f;
                break;
        }
    }

    //blow the leaves
    public void blowLeaves(float touchX, float touchY) {
        // Every leaf tests the same touch point against its own position.
        for (Leaf leaf : leaves) {
            leaf.blow(touchX, touchY);
        }
    }

    public void touchSnow(float touchX, float touchY) {
        for (Leaf leaf : leaves) {
            leaf.touch(touchX, touchY);
        }
    }

    public void dispose() {
        for (Leaf leaf : leaves) {
            leaf.dispose();
        }
        // Once loading has finished, isLoading is false, so render() does not refill the cleared
        // list.
        leaves.clear();
    }
}
