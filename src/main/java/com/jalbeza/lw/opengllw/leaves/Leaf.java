/*
 * Moves one falling sprite across an orthographic camera's viewport: it drifts sideways, spins,
 * and respawns above the top once it leaves the screen. The owner calls update() each frame to
 * advance x and y, then render() to draw. The constructor fixes the spawn point, size, and initial
 * speed and direction, and every respawn restores those values. blow() and touch() react to a
 * touch point through a shared circle a quarter of the viewport wide, rewriting speed and dir
 * until the next respawn.
 */
package com.jalbeza.lw.opengllw.leaves;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

public class Leaf implements Const {
    private Sprite sprite;
    private float x, y;
    private float maxSpeed = 0;     //it will be setted..
    private float minSpeed;
    private int updateDuration = 100;
    private int minUpdateDuration = 2000, maxUpdateDuration = 5000;
    private float dir;
    private long current, updateTime, currentUpdate;
    private float initDir;
    /**
     * Reused hit area for blow() and touch(). Only its centre changes per call; the radius is set
     * once from the viewport width, so a viewport 1080 wide gives 270.
     */
    private Circle circle = new Circle();
    private OrthoCamera orthoCamera;
    private TextureAtlas.AtlasRegion texture;
    private float initSpeed;
    private float speed;
    private boolean touch;
    private static final int TouchInterval = 3000;//3 seconds

    public Leaf(int speedMin, float sizeDivider, TextureAtlas.AtlasRegion texture, OrthoCamera orthoCamera) {
        this.orthoCamera = orthoCamera;
        circle.radius = orthoCamera.viewportWidth * 0.25f;

        this.texture = texture;
        x = MathUtils.random(0, orthoCamera.viewportWidth);
        // Spawns between one and two viewport heights up, above the visible area, so leaves enter
        // from the top at staggered times.
        y = MathUtils.random(orthoCamera.viewportHeight, 2 * orthoCamera.viewportHeight);
        minSpeed = speedMin;
        maxSpeed = speedMin * 2;
        // With speedMin 2, the fall speed is drawn from 2 to 4 pixels per update.
        speed = MathUtils.random(minSpeed, maxSpeed);

        current = System.currentTimeMillis();
        sprite = new Sprite(texture);
        sprite.setSize(sprite.getWidth() / sizeDivider, sprite.getHeight() / sizeDivider);
        // The rotation pivot is the sprite size divided by a random value between one and three
        // times sizeDivider. With sizeDivider 2, the pivot lies between a sixth and a half of the
        // width and height, so each leaf spins about a different point.
        float divider = MathUtils.random(1f * sizeDivider, 3f * sizeDivider);
        sprite.setOrigin(sprite.getWidth() / divider, sprite.getHeight() / divider);
        initDir = Tools.getRandomNegativePositive();//-1 or +1
        dir = initDir;
        // Kept so that respawns can undo the changes blow() and touch() make to speed.
        initSpeed = speed;
    }


    /**
     * Called once per frame. It moves x by dir and y down by speed, so a negative speed after
     * blow() makes the leaf rise. It then respawns the leaf if it is off screen, spins it by dir
     * and syncs the sprite.
     */
    public void update() {
        long currentT = System.currentTimeMillis();
        x += dir;
        y -= speed;

        //touch set to false if the leaf reaches the limit (in every side) on screen
        if (sprite.getY() < 0 - (sprite.getHeight() * 1.5f)) {
            // The bottom test reads the sprite position set on the previous update, so a leaf
            // respawns one frame after passing 1.5 sprite heights below the bottom.
            y = orthoCamera.viewportHeight + MathUtils.random(0, sprite.getHeight() * 2);
            x = MathUtils.random(0, orthoCamera.viewportWidth);
            dir = initDir;
            speed = initSpeed;
            touch = false;
        }
        // Side exits use the same 1.5 sprite-width margin. Each respawn puts the leaf up to two
        // sprite heights above the top and restores the initial dir and speed, dropping any blow
        // or touch boost.
        if (x < 0 - (sprite.getWidth() * 1.5f)) {
            y = orthoCamera.viewportHeight + MathUtils.random(0, sprite.getHeight() * 2);
            x = MathUtils.random(0, orthoCamera.viewportWidth);
            dir = initDir;
            speed = initSpeed;
            touch = false;
        }
        if (x > orthoCamera.viewportWidth + (sprite.getWidth() * 1.5f)) {
            y = orthoCamera.viewportHeight + MathUtils.random(0, sprite.getHeight() * 2);
            x = MathUtils.random(0, orthoCamera.viewportWidth);
            dir = initDir;
            speed = initSpeed;
            touch = false;
        }
        // Spin follows horizontal drift: dir +1 turns the sprite one degree clockwise per update,
        // and dir -1 turns it counterclockwise.
        rotate(dir);

        sprite.setPosition(x, y);
    }

    public void render(SpriteBatch batch) {
        sprite.draw(batch);
    }

    private void rotate(float dir) {
        sprite.setRotation(sprite.getRotation() - dir);
    }

    /**
     * Replaces the horizontal step; the fall speed is untouched.
     */
    public void setDirection(int dir) {
        this.dir = dir;
        updateDuration = 1000;
    }

    /**
     * Pushes the leaf away from a touch within the circle around its lower-left corner. A touch
     * above makes speed negative so the leaf rises, and a touch on the left makes dir positive so
     * it drifts right. The size of dir becomes initSpeed, e.g. 3. A touch exactly level with or in
     * line with the leaf matches no quadrant and changes only updateDuration.
     */
    public void blow(float touchX, float touchY) {
        circle.x = touchX;
        circle.y = touchY;
        float leafX = sprite.getX(), leafY = sprite.getY();
        if (circle.contains(leafX, leafY)) {
            boolean leftAbo = touchX < leafX && touchY > leafY;//left above
            boolean leftBe = touchX < leafX && touchY < leafY;//left below
            boolean rightAbo = touchX > leafX && touchY > leafY;//right above
            boolean rightBe = touchX > leafX && touchY < leafY;//right below
            if (leftAbo) {
                speed = -MathUtils.random(minSpeed, maxSpeed);
                dir = Math.abs(initDir) * initSpeed;
            }
            if (leftBe) {
                speed = MathUtils.random(minSpeed, maxSpeed);
                dir = Math.abs(initDir) * initSpeed;
            }
            if (rightAbo) {
                speed = -MathUtils.random(minSpeed, maxSpeed);
                dir = -Math.abs(initDir) * initSpeed;
            }
            if (rightBe) {
                speed = MathUtils.random(minSpeed, maxSpeed);
                dir = -Math.abs(initDir) * initSpeed;
            }

            updateDuration = 10000;
        }
    }

    /**
     * Multiplies speed and dir by 1.8 when a touch hits the leaf, e.g. speed 3 becomes 5.4, and
     * hits compound until a respawn. The cooldown restarts only on a hit, so misses leave the leaf
     * ready. currentUpdate starts at 0, so the first touch always passes the check.
     */
    public void touch(float touchX, float touchY) {
        updateTime = System.currentTimeMillis();//actual time

        //based on TouchInterval between one touch and another
        if (updateTime - currentUpdate > TouchInterval) {
            touch = true;
            circle.x = touchX;
            circle.y = touchY;
            float leafX = sprite.getX(), leafY = sprite.getY();
            if (circle.contains(leafX, leafY)) {
                speed *= 1.8f;
                dir *= 1.8f;

                currentUpdate = System.currentTimeMillis();//reset time
            }
        }
    }

    public void resize() {
        // Only refreshes the shared camera. The circle radius and the spawn ranges already used
        // keep the earlier viewport size.
        orthoCamera.update();
    }

    public void dispose() {
        // Disposes the whole Texture behind this leaf's atlas region, not just the region.
        texture.getTexture().dispose();
    }
}
