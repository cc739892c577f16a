/*
 * Moves one sprite upward through the camera's viewport and recycles it below the bottom edge once
 * it rises past the top. The sprite draws a single region picked at random from the given atlas.
 * The constructor fixes the region, the scaled size and a random start below the screen. update
 * advances the position by a fixed step per call and advances the animation clock, and render
 * draws the current frame rotated about its centre. blow triples the speed when a touch lands
 * inside the bounds, and the next wrap to the bottom restores the starting speed.
 */
package com.jalbeza.lw.opengllw.balloons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

public class Balloon {
    private OrthoCamera orthoCamera;

    private Animation animation;
    private float elapsedTime;

    private TextureAtlas textureAtlas;
    private Rectangle rectangle;
    private float bWidth;
    private float bHeight;

    private float sizeDivider;

    private float speed;
    private float speedMultiplier;

    private float initSpeed;
    private float initDir;

    private float rotationMultiplier;
    private long updateRotation;

    private float dir;
    private float rotation;
    private float x;
    private float y;

    private static final int BlowInterval = 3000;
    private static final float LimitRatio = 5f;
    private long updateTime;
    private long currentUpdate;
    private int texturePos;
    public long creationTime;

    private boolean blow;

    /**
     * Scaled size is the region's packed size divided by sizeDivider, so a packed width of 200
     * with divider 2 gives bounds 100 wide. The start y lies between one full viewport height and
     * one sprite height below the bottom edge, so sprites enter from below at different times.
     */
    public Balloon(float speed, float sizeDivider, TextureAtlas textureAtlas, OrthoCamera orthoCamera) {
        this.orthoCamera = orthoCamera;
        this.textureAtlas = textureAtlas;
        this.rectangle = new Rectangle();
        this.creationTime = System.currentTimeMillis();

        this.speed = speed;
        this.sizeDivider = sizeDivider;
        this.texturePos = MathUtils.random(0, textureAtlas.getRegions().size - 1);

        this.animation = new Animation<>(0.1f, textureAtlas.getRegions().get(texturePos));

        bWidth = textureAtlas.getRegions().get(texturePos).packedWidth / sizeDivider;
        bHeight = textureAtlas.getRegions().get(texturePos).packedHeight / sizeDivider;

        this.x = MathUtils.random(0f, orthoCamera.viewportWidth);
        this.y = MathUtils.random(-orthoCamera.viewportHeight, (-bHeight));

        // Each instance gets its own speed in [speed, 2*speed]. For speed 2 that is 2 to 4 units
        // per update, and a wrap restores this value.
        this.speed = MathUtils.random(speed, (2 * speed));
        dir = 0f;

        this.initSpeed = this.speed;
        this.initDir = 0;
        this.rotation = 0f;
        this.speedMultiplier = speed;
    }

    public void render(SpriteBatch batch) {
        batch.draw(
                (TextureRegion) animation.getKeyFrame(elapsedTime, true),
                x, y,                                                                  // Position
                textureAtlas.getRegions().get(texturePos).getRegionWidth() / 2 / sizeDivider,     // Center
                textureAtlas.getRegions().get(texturePos).getRegionHeight() / 2 / sizeDivider,    // Center
                textureAtlas.getRegions().get(texturePos).getRegionWidth() / sizeDivider,         // Width
                textureAtlas.getRegions().get(texturePos).getRegionHeight() / sizeDivider,        // Height
                1f, 1f, rotation);
    }

    public void update() {
        // Steps are applied per call and are not scaled by frame time, so the on-screen speed
        // depends on how often update runs.
        y = y + speed;
        x = x + dir;

        // Once the bottom edge is a full height above the top, the sprite respawns one to two
        // heights below the screen at a random x with its original speed.
        if (y > (orthoCamera.viewportHeight + bHeight)) {
            blow = false;
            y = MathUtils.random((-bHeight * 2), -bHeight);
            x = MathUtils.random(0f, orthoCamera.viewportWidth);
            speed = initSpeed;
        }

        if (x < (-bWidth * 1.5f)) {
            blow = false;
            rotation = 0f;
        }

        if (x > (orthoCamera.viewportWidth + (bWidth * 0.5f))) {
            blow = false;
            rotation = 0f;
        }

        elapsedTime += Gdx.graphics.getDeltaTime();
    }

    public void blow(float _x, float _y) {
        blow = true;

        /** Speed up at most once per BlowInterval */
        updateTime = System.currentTimeMillis();
        // currentUpdate starts at 0, so the first touch inside the bounds qualifies; later touches
        // need more than 3000 ms since the last speed-up. Speed 2 becomes 6, and a second
        // qualifying touch makes it 18, until the next wrap resets it.
        if ((updateTime - currentUpdate) > BlowInterval) {
            rectangle.set(x, y, bWidth, bHeight);
            if (rectangle.contains(_x, _y)) {
                speed *= 3;
                dir *= 3;
                currentUpdate = System.currentTimeMillis();
            }
        }
    }

    public void dispose() {
        this.textureAtlas.dispose();
    }

    public void resize() {
        orthoCamera.update();
    }

    /**
     * Returns the same Rectangle instance on every call, refreshed to the current position, so a
     * caller that keeps it sees later changes.
     */
    public Rectangle getRectangle() {
        rectangle.set(x, y, bWidth, bHeight);
        return rectangle;
    }

}
