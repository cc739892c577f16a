/*
 * Moves one animated sprite up the camera viewport with a sideways drift. The heading is rotation
 * in degrees, kept in a band of 20–70 that drifts left or a band of 290–340 that drifts right.
 * update derives the per-frame steps dir (x) and speed (y) from that heading. Leaving the top
 * respawns the sprite below the bottom, and crossing a side edge swings it into the band that
 * heads back. blow triples the steps when a touch lands on the sprite, and the blow flag pauses
 * steering until an edge is crossed.
 */
package com.jalbeza.lw.opengllw.butterflies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

/**
 * Generate random butterfly
 */
public class Butterfly {
    private static final float LimitRatio = 5f;
    private static final int BlowInterval = 3000;
    private TextureAtlas textureAtlas;
    private Animation animation;
    private float elapsedTime;
    private float bWidth;
    private float bHeight;
    private float x;
    private float y;
    private float dir;
    private float initDir;
    private float speed;
    private float initSpeed;
    private float rotation;
    private float sizeDivider;
    private float speedMultiplier;
    private long currentUpdate;
    private long updateTime;
    private long updateRotation;
    private float rotationMultiplier;
    private Rectangle rectangle;
    private boolean blow;

    private OrthoCamera orthoCamera;

    /**
     * Create a new instance of the butterfly
     *
     * @param speed        speed of the butterfly
     * @param sizeDivider: 1f = normal size; 0.5f = Big size, 2f = small size
     * @param orthoCamera  camera
     */
    public Butterfly(float speed, float sizeDivider, TextureAtlas textureAtlas, OrthoCamera orthoCamera) {
        this.orthoCamera = orthoCamera;
        this.textureAtlas = textureAtlas;
        this.rectangle = new Rectangle();
        this.speed = speed;
        this.sizeDivider = sizeDivider;
        // Frames advance every 0.1 s of elapsedTime. The first region's packed size sets the
        // unscaled width and height, so the atlas needs at least one region.
        this.animation = new Animation<>(0.1f, textureAtlas.getRegions());
        bWidth = textureAtlas.getRegions().get(0).packedWidth;
        bHeight = textureAtlas.getRegions().get(0).packedHeight;
        x = MathUtils.random(0f, orthoCamera.viewportWidth);
        y = MathUtils.random(0f, orthoCamera.viewportHeight);

        // Speed is drawn between the given speed and twice it, and dir is half of that with a
        // random sign. speedMultiplier keeps the given value, and steering in update later
        // replaces both steps.
        this.speed = MathUtils.random(speed, speed * 2f);
        this.dir = this.speed * Tools.getRandomNegativePositive() / 2f;
        this.initSpeed = this.speed;
        this.initDir = MathUtils.random(speed, speed * 2f) * Tools.getRandomNegativePositive() / 4f;
        int degMin;
        int degMax;
        if (MathUtils.randomBoolean()) {
            degMin = 290;
            degMax = 340;
        } else {
            degMin = 20;
            degMax = 70;
        }
        // MathUtils.random(int, int) includes both ends, so the starting heading may sit exactly
        // on a band edge.
        rotation = MathUtils.random(degMin, degMax);
        speedMultiplier = speed;
        updateRotation = MathUtils.random(1000, 3000);
        rotationMultiplier = MathUtils.random(-0.5f, 0.5f);
    }

    /**
     * Render over Batch
     *
     * @param batch SpriteBatch
     */
    public void render(SpriteBatch batch) {
        // The origin is half the scaled size, so rotation pivots about the sprite's centre.
        batch.draw((TextureRegion) animation.getKeyFrame(elapsedTime, true), x, y, bWidth / 2f / sizeDivider, bHeight / 2f / sizeDivider, bWidth / sizeDivider, bHeight / sizeDivider, 1f, 1f, rotation);
    }

    /**
     * Updates the position of the butterfly
     */
    public void update() {
        // The steps are added once per call and are not scaled by delta time, so movement follows
        // the frame rate. Only elapsedTime uses delta.
        y += speed;
        x += dir;
        if (y > orthoCamera.viewportHeight + bHeight) {
            blow = false;
            // Respawns one to two sprite heights below the bottom at a random x, with a fresh
            // heading.
            y = MathUtils.random(-(bHeight * 2f), -bHeight);
            x = MathUtils.random(0f, orthoCamera.viewportWidth);
            rotation = MathUtils.randomBoolean() ? MathUtils.random(290, 340) : MathUtils.random(20, 70);
            changeRotationMultiplier();
        }

        // Past the left edge the heading is forced into 290–340, which makes dir positive and
        // sends the sprite back right. The right edge mirrors this with 20–70.
        if (x < -(bWidth * 1.5f)) {
            blow = false;
            rotation = MathUtils.random(290, 340);
            changeRotationMultiplier();
        }
        if (x > orthoCamera.viewportWidth + bWidth * 0.5f) {
            blow = false;
            rotation = MathUtils.random(20, 70);
            changeRotationMultiplier();
        }
        if (!blow) {
            // Inside the open band the heading drifts by rotationMultiplier each frame. Reaching
            // or passing an edge steps it back by three times that drift and draws a new drift.
            if ((rotation > 20f && rotation < 70f) || (rotation > 290f && rotation < 340f)) {
                rotation = rotation + rotationMultiplier;
            } else {
                rotation = rotation - rotationMultiplier * 3f;
                changeRotationMultiplier();
            }
            // Example: rotation 30 gives dir -(30/45)·m ≈ -0.67m and speed (90-30)/45·m ≈ 1.33m,
            // while rotation 315 gives both equal to m, where m is speedMultiplier.
            if (rotation < 90f) {
                dir = -(rotation / 45f) * speedMultiplier;
            }

            if (rotation > 270f) {
                dir = (360f - rotation) / 45f * speedMultiplier;
            }

            if (dir < 0f) {
                speed = (90f - rotation) / 45f * speedMultiplier;
            } else {
                speed = (rotation - 270f) / 45f * speedMultiplier;
            }
        }

        elapsedTime = elapsedTime + Gdx.graphics.getDeltaTime();
    }

    /**
     * Blows the butterfly
     *
     * @param eventX event x coord
     * @param eventY event y coord
     */
    public void blow(float eventX, float eventY) {
        // Every call, hit or miss, sets blow, which keeps the current steps in force until an edge
        // reset in update.
        blow = true;
        updateTime = System.currentTimeMillis();
        // currentUpdate starts at 0, so the first hit always counts. Later hits need more than
        // BlowInterval ms since the last one.
        if ((updateTime - currentUpdate) > BlowInterval) {
            // The hit box spans the packed width and height from (x, y), the sprite's bottom-left
            // corner.
            rectangle.set(x, y, bWidth, bHeight);
            if (rectangle.contains(eventX, eventY)) {
                speed = speed * 3f;
                dir = dir * 3f;
                currentUpdate = System.currentTimeMillis();
            }
        }
    }

    /**
     * Update the rotation multiplier
     */
    private void changeRotationMultiplier() {
        rotationMultiplier = MathUtils.random(-0.5f, 0.5f);
    }

    /**
     * Get the angle between the butterfly's head and the horizontal line of the screen
     */
    private float getFacingAngle() {
        // The angle stays 0 unless speed is positive and dir is nonzero. The atan2 result is
        // converted from radians to degrees, and negative angles are shifted into 0–360.
        double angle = 0;
        if (speed > 0 && dir < 0) {
            // 0 - 90 quadrant
            angle = Math.atan2(y + bHeight, x + bWidth / 2f);
        }
        if (speed > 0 && dir > 0) {
            // 270 - 360 quadrant
            angle = Math.atan2(-(y + bHeight), x + bWidth / 2f);
        }
        angle = angle * 57.29577951308232;
        if (angle < 0) {
            angle = 360 - (-angle);
        }
        return (float) angle;
    }

    /**
     * Progressively increase the speed
     */
    private void increaseSpeed() {
        // Grows speed by 0.9% per call until it reaches twice initSpeed. decreaseSpeed shrinks it
        // the same way, down to half.
        if (speed < initSpeed * 2f) {
            speed = speed + (speed * 0.009f);
        }
    }

    /**
     * Progressively decrease the speed
     */
    private void decreaseSpeed() {
        if (speed > initSpeed / 2f) {
            speed = speed - (speed * 0.009f);
        }
    }

    /**
     * Progressively increase the direction
     */
    private void increaseDir() {
        // Grows the size of dir by 0.9% per call while it stays within five times |initDir| on
        // either side of zero.
        if (dir > -Math.abs(initDir * LimitRatio) && dir < Math.abs(initDir * LimitRatio)) {
            dir = dir + (dir * 0.009f);
        }
    }

    /**
     * Progressively increase the direction
     */
    private void decreaseDir() {
        if (dir > -Math.abs(initDir * LimitRatio) && dir < Math.abs(initDir * LimitRatio)) {
            dir = dir + (dir * 0.009f);
        }
    }

    public void resize(int width, int height) {
    }

    /**
     * Dispose the butterfly texture
     */
    public void dispose() {
        textureAtlas.dispose();
    }
}
