/*
 * Owns the balloons or bubbles of one scene, chosen by the prefs key, and drives their drawing,
 * movement and touch handling. The constructor makes sure the key has a stored value, reads the
 * configured types, turns the quantity, speed and size strings into numbers, and queues the type
 * atlases with Assets. render draws whatever exists and, while loading, polls the asset manager.
 * Objects are created on the first frame the asset manager reports completion, so nothing appears
 * before then. update and blowLeaves forward to every object, and dispose releases each object's
 * atlas and empties both lists.
 */
package com.jalbeza.lw.opengllw.balloons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.bubbles.BubbleSplash;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class BubbleBallonsManager implements Const {
    private List<Balloon> objects;
    private List<Bubble> bubbles;

    private OrthoCamera orthoCamera;

    private String prefs;
    private List<String> types;

    private int quantityPrefs;
    private float sizeDividerPrefs;
    private int speedPrefs;

    private boolean isLoading;
    private Array<BubbleSplash> splashes;

    private String quantity;
    private String speed;
    private String size;

    public BubbleBallonsManager(OrthoCamera orthoCamera, String quantity, String speed, String size, String prefs) {
        objects = new ArrayList<>();
        bubbles = new ArrayList<>();
        splashes = new Array<>();

        this.orthoCamera = orthoCamera;
        this.prefs = prefs;

        this.quantity = quantity;
        this.speed = speed;
        this.size = size;

        // Get Prefs
        String state = Const.prefs.getString(prefs, "None");
        // Writes "None" under this manager's prefs key when that entry is still unset or is
        // "None", then flushes the preferences.
        if (state.trim().equals("None")) {
            Const.prefs.putString(prefs, "None");
            Const.prefs.flush();
        }
        // The type names read here index the atlas lookup in getTextureAtlas and, for bubbles, the
        // ids taken from Assets.bubblesTypes.
        types = Tools.getBubblesTypesStoredValues(prefs);

        initializeSettings(quantity, speed, size);

        // Load assets
        Assets.load(types, prefs);
        isLoading = true;
    }

    /**
     * Fills the list until it holds quantityPrefs items, each with a type picked at random from
     * types. Only the two listed keys create anything, and a quantity of 0 leaves the lists empty.
     */
    private void initializeLeaves(String prefs) {
        switch (prefs) {
            case "prefs_balloons":
                while (objects.size() < quantityPrefs) {
                    int pos = MathUtils.random(0, types.size() - 1);

                    Balloon balloon = new Balloon(speedPrefs, sizeDividerPrefs, getTextureAtlas(pos), orthoCamera);
                    objects.add(balloon);
                }
                break;
            case "prefs_bubbles":
                while (bubbles.size() < quantityPrefs) {
                    // Re-running the settings for each bubble means a "random" size gives each
                    // bubble its own divider in [1, 2], whereas all balloons share one divider.
                    initializeSettings(quantity, speed, size);
                    int pos = MathUtils.random(0, types.size() - 1);
                    String t = types.get(pos);
                    // The id is the type's position in Assets.bubblesTypes, which Bubble uses to
                    // choose between splashing (below 4) and speeding up (above 3). A name missing
                    // from that list gives -1.
                    int id = Assets.bubblesTypes.indexOf(t);

                    Bubble bubble = new Bubble(speedPrefs, sizeDividerPrefs, getTextureAtlas(pos), orthoCamera, id);
                    bubbles.add(bubble);
                }
                break;
        }
    }

    public void render(SpriteBatch spriteBatch) {
        if (objects.size() > 0) {
            for (Balloon b : objects) {
                b.render(spriteBatch);
            }
        }

        if (bubbles.size() > 0) {
            for (Bubble b : bubbles) {
                b.render(spriteBatch);
            }
        }

        // Initialize the leaves.
        if (isLoading) {
            // Objects are created after this frame's drawing, so they first appear on the next
            // render. Clearing isLoading stops the polling and prevents a second creation pass.
            if (Assets.assetManager.update()) {
                initializeLeaves(prefs);
                isLoading = false;
            }
        }
    }

    public void update() {
        for (Balloon b : objects) {
            b.update();
        }

        for (Bubble b : bubbles) {
            b.update();
        }
    }

    private TextureAtlas getTextureAtlas(int position) {
        return Assets.getTextureAtlas(types, prefs, position);
    }

    /**
     * Picks a random region from the atlas that getTextureAtlas returns for the same position.
     */
    private TextureAtlas.AtlasRegion getTextureRegion(int position) {
        TextureAtlas atlas = Assets.getTextureAtlas(types, prefs, position);
        int pos = MathUtils.random(0, atlas.getRegions().size - 1);
        return atlas.getRegions().get(pos);
    }

    /**
     * An unrecognised string leaves its field unchanged, and every field is 0 before the first
     * call. For "medium", "normal" and "small" the result is 10 objects, a base speed of 2 (each
     * object then picks 2 to 4 units per update) and sprites at half their packed size.
     */
    private void initializeSettings(String quantity, String speed, String size) {
        switch (quantity) {
            case "few":
                // Small amount of leaves.
                this.quantityPrefs = 5;
                break;
            case "medium":
                // The leaves amount is kinda average.
                quantityPrefs = 10;
                break;
            case "many":
                // Max amount of leaves.
                quantityPrefs = 20;
                break;
            default:
                break;
        }

        switch (speed) {
            case "slow":
                // Slow falling of the leaves.
                speedPrefs = 1;
                break;
            case "normal":
                // Normal falling of the leaves.
                speedPrefs = 2;
                break;
            case "fast":
                // Falling of the leaves is fast.
                speedPrefs = 3;
                break;
            default:
                break;
        }

        switch (size) {
            case "small":
                // The size of the leaves is small.
                sizeDividerPrefs = 2;
                break;
            case "medium":
                // The size of the leaves is normal.
                sizeDividerPrefs = 1.5f;
                break;
            case "large":
                // The size of the leaves is large.
                sizeDividerPrefs = 1;
                break;
            case "random":
                // The size of the leaves is random.
                sizeDividerPrefs = MathUtils.random(1f, 2f);
                break;
            default:
                break;
        }
    }

    public void blowLeaves(float xTouch, float yTouch) {
        for (Balloon b : objects) {
            // Bounds are tested here and again inside blow and hit, so the touch point must be in
            // the same coordinates as the objects' x and y.
            if (b.getRectangle().contains(xTouch, yTouch)) {
                b.blow(xTouch, yTouch);
            }
        }

        for (Bubble b : bubbles) {
            if (b.getRectangle().contains(xTouch, yTouch)) {
                b.hit(xTouch, yTouch);
            }
        }
    }

    /**
     * Each object disposes the atlas it was given. The lists are then cleared, so later update
     * calls iterate over nothing.
     */
    public void dispose() {
        for (Balloon leaf : objects) {
            leaf.dispose();
        }
        for (Bubble leaf : bubbles) {
            leaf.dispose();
        }
        objects.clear();
        bubbles.clear();
    }

}
