/*
 * Moves one bubble sprite upward through the viewport, looping through every region of its atlas,
 * and recycles it below the screen after it leaves the top. A touch reacts according to id. Ids
 * below 4 switch to a one-shot splash animation from a fixed splash atlas, while ids above 3
 * triple their speed once. The hit and touch flags are cleared on every wrap or horizontal exit,
 * so a bubble can react again on its next pass. update drives both the motion and the elapsedTime
 * clock that render reads for whichever animation is showing.
 */
package com.jalbeza.lw.opengllw.balloons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

public class Bubble implements Const {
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
    private int texturePosSplash;
    public long creationTime;

    private boolean hit;
    private boolean touch;

    private TextureAtlas splashAtlas;
    private Animation splash;

    private boolean loopingAnimation;
    private int id;

    public Bubble(float speed, float sizeDivider, TextureAtlas textureAtlas, OrthoCamera orthoCamera, int id) {
        this.orthoCamera = orthoCamera;
        this.textureAtlas = textureAtlas;
        // Every bubble takes its splash atlas from Assets by the same fixed path. One of its
        // regions is chosen at random only to size and offset the splash drawing.
        this.splashAtlas = Assets.getTextureAtlas("bubbles/bubble_splash.pack");
        this.rectangle = new Rectangle();
        this.id = id;

        this.creationTime = System.currentTimeMillis();

        this.speed = speed;
        this.sizeDivider = sizeDivider;
        this.texturePos = 0;
        this.texturePosSplash = MathUtils.random(0, splashAtlas.getRegions().size - 1);

        // Frames are all regions of the bubble atlas at 0.2 s each. Bounds use region 0's packed
        // size, and texturePos stays 0, so render's centre and size also come from region 0.
        this.animation = new Animation<>(0.2f, textureAtlas.getRegions());

        bWidth = textureAtlas.getRegions().get(0).packedWidth / sizeDivider;
        bHeight = textureAtlas.getRegions().get(0).packedHeight / sizeDivider;

        this.x = MathUtils.random(0f, orthoCamera.viewportWidth);
        this.y = MathUtils.random(-orthoCamera.viewportHeight, (-bHeight));

        this.speed = MathUtils.random(speed, (2 * speed));
        dir = 0f;

        this.initSpeed = this.speed;
        this.initDir = 0;
        this.rotation = 0f;
        this.speedMultiplier = speed;

        loopingAnimation = true;

        splash = new Animation<>(0.1f, splashAtlas.getRegions());
    }

    public void render(SpriteBatch batch) {
        // The splash is drawn without rotation and shifted left and down by a quarter of its
        // scaled size. A region 200 wide with divider 2 is drawn 100 wide, starting 25 left of x.
        // Because it does not loop, it stays on its last frame until the flag clears.
        if (hit) {
            batch.draw(
                    (TextureRegion) splash.getKeyFrame(elapsedTime, false),
                    x - splashAtlas.getRegions().get(texturePosSplash).getRegionWidth() / 4 / sizeDivider,
                    y - splashAtlas.getRegions().get(texturePosSplash).getRegionHeight() / 4 / sizeDivider,
                    splashAtlas.getRegions().get(texturePosSplash).getRegionWidth() / sizeDivider,         // Width
                    splashAtlas.getRegions().get(texturePosSplash).getRegionHeight() / sizeDivider);       // Height
        } else {
            batch.draw(
                    (TextureRegion) animation.getKeyFrame(elapsedTime, loopingAnimation),
                    x, y,                                                                  // Position
                    textureAtlas.getRegions().get(texturePos).getRegionWidth() / 2 / sizeDivider,     // Center
                    textureAtlas.getRegions().get(texturePos).getRegionHeight() / 2 / sizeDivider,    // Center
                    textureAtlas.getRegions().get(texturePos).getRegionWidth() / sizeDivider,         // Width
                    textureAtlas.getRegions().get(texturePos).getRegionHeight() / sizeDivider,        // Height
                    1f, 1f, rotation);
        }
    }

    public void update() {
        y = y + speed;
        x = x + dir;

        // Besides respawning below the screen, wrapping clears both flags, so the bubble can be
        // hit or sped up again.
        if (y > (orthoCamera.viewportHeight + bHeight)) {
            hit = false;
            touch = false;
            y = MathUtils.random((-bHeight * 2), -bHeight);
            x = MathUtils.random(0f, orthoCamera.viewportWidth);
            speed = initSpeed;
        }

        if (x < (-bWidth * 1.5f)) {
            hit = false;
            touch = false;
            rotation = 0f;
        }

        if (x > (orthoCamera.viewportWidth + (bWidth * 0.5f))) {
            hit = false;
            touch = false;
            rotation = 0f;
        }

        elapsedTime += Gdx.graphics.getDeltaTime();
    }

    public void hit(float _x, float _y) {
        // Resetting elapsedTime starts the splash from its first frame. The !hit check keeps later
        // touches from restarting it mid-play.
        if (!hit && id < 4) {
            rectangle.set(x, y, bWidth, bHeight);
            if (rectangle.contains(_x, _y)) {
                elapsedTime = 0.0f;
                hit = true;
            }
        }

        // touch limits the speed-up to one per pass, where Balloon uses a timed limit instead. dir
        // starts at 0, so tripling it leaves horizontal motion unchanged.
        if (!touch && id > 3) {
            rectangle.set(x, y, bWidth, bHeight);
            if (rectangle.contains(_x, _y)) {
                speed *= 3;
                dir *= 3;
                touch = true;
            }
        }
    }

    /**
     * Places the bubble below the screen in the same range the constructor uses and clears hit,
     * but leaves touch and speed as they are.
     */
    private void moveToBottom() {
        this.x = MathUtils.random(0f, orthoCamera.viewportWidth);
        this.y = MathUtils.random(-orthoCamera.viewportHeight, (-bHeight));

        hit = false;
    }

    public void dispose() {
        this.textureAtlas.dispose();
    }

    public void resize() {
        orthoCamera.update();
    }

    public Rectangle getRectangle() {
        rectangle.set(x, y, bWidth, bHeight);
        return rectangle;
    }

}
