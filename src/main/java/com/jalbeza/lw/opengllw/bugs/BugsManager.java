/*
 * Owns the list of bugs, chooses which bug types appear from two optional preference sets, flies
 * and insects, and drives the bugs each frame. render runs loadAssetsForEntities until a prefs
 * object is set. It then adds at most one bug per call through initializeBugs, loading a random
 * type for the next bug, until the configured count is reached, and it refills the list after
 * removals. update checks collisions through the collisionFlag field, moves live bugs and drops
 * finished ones. touch forwards taps to bugs under the point.
 */
package com.jalbeza.lw.opengllw.bugs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class BugsManager implements Const {

    /**
     * Result of the last checkCollision call, read right after by the bug update it was computed
     * for.
     */
    private boolean collisionFlag;

    private int quantityFlies = 0;

    private int quantityInsects = 0;

    private List<Bug> bugs = new ArrayList<>();

    /**
     * Type names read from one preference key; reused for flies, then insects.
     */
    private ArrayList<String> types = new ArrayList<>();

    /**
     * Candidate type names for all bugs, flies and insects together; each new bug uses one chosen
     * at random.
     */
    private ArrayList<String> entities = new ArrayList<>();

    /**
     * Type whose assets were requested most recently; the next bug created uses its atlas.
     */
    private String lastType;

    private BugsPrefs prefsFlies;

    private BugsPrefs prefsInsects;

    private int speedFlies;

    private float sizeDividerFlies;

    private int speedInsects;

    private float sizeDividerInsects;

    private OrthoCamera orthoCamera;

    /**
     * When true, the next render call runs initializeBugs.
     */
    private boolean isLoading;

    private boolean areEntitiesLoaded;

    public BugsManager(OrthoCamera orthoCamera) {
        this.orthoCamera = orthoCamera;
        this.isLoading = true;
        this.areEntitiesLoaded = false;
    }

    /**
     * If the prefs_bugs value is missing or Random, stores Random under this prefs object's key
     * and flushes it.
     */
    public void setFliesPrefs(BugsPrefs prefsFlies) {
        this.prefsFlies = prefsFlies;

        if(prefs.getString("prefs_bugs", "Random").trim().equals("Random")) {
            prefs.putString(this.prefsFlies.getPrefs(), "Random");
            prefs.flush();
        }
    }

    public void setInsectsPrefs(BugsPrefs prefsInsects) {
        this.prefsInsects = prefsInsects;

        if(prefs.getString("prefs_insects", "Random").trim().equals("Random")) {
            prefs.putString(this.prefsInsects.getPrefs(), "Random");
            prefs.flush();
        }
    }

    private void loadAssetsForEntities() {
        if (prefsFlies != null) {
            types = Tools.getTypesStoredValues(prefsFlies.getPrefs());
            if (types.contains("Random")) {
                types.clear();
                // Random for flies means every known type except the last two, which form the
                // insect set.
                for (int i = 0; i < Assets.bugsTypes.size() - 2; i++) {
                    entities.add(Assets.bugsTypes.get(i));
                }
            } else {
                for (int i = 0; i < types.size(); i++) {
                    entities.add(types.get(i));
                }
            }
        }

        if (prefsInsects != null) {
            types = Tools.getTypesStoredValues(prefsInsects.getPrefs());
            if (types.contains("Random")) {
                types.clear();
                for (int i = Assets.bugsTypes.size() - 2; i < Assets.bugsTypes.size(); i++) {
                    entities.add(Assets.bugsTypes.get(i));
                }
            } else {
                for (int i = 0; i < types.size(); i++) {
                    entities.add(types.get(i));
                }
            }
        }

        // Runs once either prefs object is present: reads counts and speeds, then requests assets
        // for a first random type so the first bug has an atlas ready.
        if (prefsFlies != null || prefsInsects != null) {
            initializeSettings();
            isLoading = true;

            int pos = MathUtils.random(0, entities.size() - 1);

            lastType = entities.get(pos);
            Assets.load(lastType);

            areEntitiesLoaded = true;
        }
    }

    private void initializeBugs() {
        // Adds at most one bug per call, flies first until quantityFlies, then insects; with 3
        // flies and 7 insects, the list reaches 10 after ten calls.
        if (bugs.size() < quantityFlies + quantityInsects) {

            if (prefsFlies != null && bugs.size() < quantityFlies) {
                Bug bug = new Bug(speedFlies, sizeDividerFlies, Assets.getTextureAtlas(lastType), orthoCamera);
                bugs.add(bug);

            } else if (prefsInsects != null && (((prefsFlies != null && bugs.size() >= quantityFlies) ||
                            prefsFlies == null && bugs.size() < quantityInsects))) {

                Bug bug = new Bug(speedInsects, sizeDividerInsects, Assets.getTextureAtlas(lastType), orthoCamera);
                bugs.add(bug);
            }

            // Picks and requests the type for the next bug, and sets isLoading so the next frame
            // continues filling.
            if (entities != null && !entities.isEmpty()) {
                lastType = entities.get(MathUtils.random(0, entities.size() - 1));
                Assets.load(lastType);
                isLoading = true;
            }
        } else {
            // Keeps checking on every frame so that removed bugs are replaced.
            isLoading = true;
        }
    }

    public void render(SpriteBatch batch) {
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        // Sets the blend mode for every batch drawn after this call.
        Gdx.gl.glBlendFunc(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);

        if (!areEntitiesLoaded)
            loadAssetsForEntities();

        if (isLoading && areEntitiesLoaded) {
            isLoading = false;
            initializeBugs();
        }

        // Splashed bugs are drawn first so live bugs appear on top of them.
        for (Bug bug : bugs) {
            if (bug.isSplashed())
                bug.render(batch);
        }

        for (Bug bug : bugs) {
            if (!bug.isSplashed())
                bug.render(batch);
        }
    }

    public void update() {
        for (Bug bug : bugs) {
            if (!bug.isSplashed()) {
                // Sets collisionFlag, which bug.update reads on the next line.
                checkCollision(bug, bugs);
                bug.update(collisionFlag);
            }
        }

        // Removals are collected first because removing during iteration would break the loop;
        // isNeedToRemove also updates each bug's fade alpha.
        List<Bug> bugsToRemove = new ArrayList<>();

        for (int i = 0; i < bugs.size(); i++) {
            if (bugs.get(i).isNeedToRemove())
                bugsToRemove.add(bugs.get(i));
        }

        for (int j = 0; j < bugsToRemove.size(); j++) {
            bugs.remove(bugsToRemove.get(j));
        }
    }

    /**
     * Maps preference words to numbers: speed slow, normal, fast gives 1, 2, 3; size small,
     * medium, large gives divider 2, 1.5, 1; quantity few, medium, many gives 3, 7, 10.
     * Unrecognised words leave the previous values.
     */
    private void initializeSettings() {
        if (prefsFlies != null) {
            switch (prefsFlies.getSpeed()) {
                case "slow":
                    speedFlies = 1;
                    break;

                case "normal":
                    speedFlies = 2;
                    break;

                case "fast":
                    speedFlies = 3;
                    break;
            }

            switch (prefsFlies.getSize()) {
                case "small":
                    sizeDividerFlies = 2f;
                    break;

                case "medium":
                    sizeDividerFlies = 1.5f;
                    break;

                case "large":
                    sizeDividerFlies = 1f;
                    break;
            }

            switch (prefsFlies.getQuantity()) {
                case "few":
                    quantityFlies = 3;
                    break;

                case "medium":
                    quantityFlies = 7;
                    break;

                case "many":
                    quantityFlies = 10;
                    break;
            }

            // Fast and large together caps the count at 7, so many becomes 7 while few stays at...
            // rather, few rises to 7 as well.
            if (prefsFlies.getSpeed().equals("fast") &&
                    prefsFlies.getSize().equals("large")) quantityFlies = 7;
        }

        if (prefsInsects != null) {
            switch (prefsInsects.getSpeed()) {
                case "slow":
                    speedInsects = 1;
                    break;

                case "normal":
                    speedInsects = 2;
                    break;

                case "fast":
                    speedInsects = 3;
                    break;
            }

            switch (prefsInsects.getSize()) {
                case "small":
                    sizeDividerInsects = 2f;
                    break;

                case "medium":
                    sizeDividerInsects = 1.5f;
                    break;

                case "large":
                    sizeDividerInsects = 1f;
                    break;
            }

            switch (prefsInsects.getQuantity()) {
                case "few":
                    quantityInsects = 3;
                    break;

                case "medium":
                    quantityInsects = 7;
                    break;

                case "many":
                    quantityInsects = 10;
                    break;
            }

            if (prefsInsects.getSpeed().equals("fast") &&
                    prefsInsects.getSize().equals("large")) quantityInsects = 7;
        }

    }

    public void touch(float touchX, float touchY) {
        for (Bug bug : bugs) {
            // Pre-filters by the bug's rectangle; Bug.touch then applies its own debounce and hit
            // test.
            if (bug.getRectangle().contains(touchX, touchY))
                bug.touch(touchX, touchY);
        }
    }

    public void dispose() {
        // Disposes each bug's atlas and then empties the list.
        for (Bug bug : bugs) {
            bug.dispose();
        }
        bugs.clear();
    }

    public void resize() {
        for (Bug bug : bugs) {
            bug.resize();
        }
    }

    /**
     * Sets collisionFlag when bug is near any live bug other than itself, and stops at the first
     * match.
     */
    public void checkCollision(Bug bug, List<Bug> bugs) {
        collisionFlag = false;

        Vector2 bugVector = new Vector2();
        Vector2 otherBugVector = new Vector2();

        for (Bug otherBug : bugs) {

            if (otherBug.isSplashed()) continue;

            // Shrinks the hit box to a centred core: a 60 by 60 box at (100, 100) becomes 40 by 40
            // at (115, 115).
            Rectangle bugShort = new Rectangle(
                    MathUtils.round(bug.getRectangle().getX() + bug.getRectangle().getWidth() / 4f),
                    MathUtils.round(bug.getRectangle().getY() + bug.getRectangle().getHeight() / 4f),
                    MathUtils.round(bug.getRectangle().getWidth() / 1.5f),
                    MathUtils.round(bug.getRectangle().getHeight() / 1.5f));

            Rectangle otherBugShort = new Rectangle(
                    MathUtils.round(otherBug.getRectangle().getX() + otherBug.getRectangle().getWidth() / 4f),
                    MathUtils.round(otherBug.getRectangle().getY() + otherBug.getRectangle().getHeight() / 4f),
                    MathUtils.round(otherBug.getRectangle().getWidth() / 1.5f),
                    MathUtils.round(otherBug.getRectangle().getHeight() / 1.5f));

            bugShort.getCenter(bugVector);
            otherBugShort.getCenter(otherBugVector);

            // Counts as contact when the core centres are closer than the core height, or when the
            // cores overlap.
            if (Math.sqrt(Math.pow(otherBugVector.x - bugVector.x, 2.0) + Math.pow(otherBugVector.y - bugVector.y, 2.0)) <
                    bugShort.getHeight() && !bug.equals(otherBug)) {
                collisionFlag = true;
                break;
            } else if (bugShort.overlaps(otherBugShort) && !bug.equals(otherBug)) {
                collisionFlag = true;
                break;
            } else collisionFlag = false;
        }
    }
}
