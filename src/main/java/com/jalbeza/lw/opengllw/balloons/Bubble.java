package com.jalbeza.lw.opengllw.balloons;

import com.badlogic.gdx.e;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.d;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

/**
 * Rising sprite with two kinds of touch response chosen by id. Ids 0 to 3 play a one-shot splash,
 * while higher ids speed up once per trip up the screen.
 */
public class Bubble implements Const {
    private OrthoCamera orthoCamera;

    private Animation animation;
    private float elapsedTime;

    private k textureAtlas;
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

    private k splashAtlas;
    private Animation splash;

    private boolean loopingAnimation;
    private int id;

    public Bubble(float speed, float sizeDivider, k textureAtlas, OrthoCamera orthoCamera, int id) {
        this.orthoCamera = orthoCamera;
        this.textureAtlas = textureAtlas;
        this.splashAtlas = Assets.getTextureAtlas("bubbles/bubble_splash.pack");
        this.rectangle = new Rectangle();
        this.id = id;

        this.creationTime = System.currentTimeMillis();

        this.speed = speed;
        this.sizeDivider = sizeDivider;
        this.texturePos = 0;
        // Only used to size and offset the splash. The splash animation itself plays all regions.
        this.texturePosSplash = d.a(0, splashAtlas.a().b - 1);

        // Animates over every region in the atlas at 0.2 s per frame. The size comes from region
        // 0, so all frames are assumed to be the same size.
        this.animation = new Animation<>(0.2f, textureAtlas.a());

        bWidth = textureAtlas.a().a(0).e / sizeDivider;
        bHeight = textureAtlas.a().a(0).f / sizeDivider;

        this.x = d.a(0f, orthoCamera.viewportWidth);
        this.y = d.a(-orthoCamera.viewportHeight, (-bHeight));

        this.speed = d.a(speed, (2 * speed));
        dir = 0f;

        this.initSpeed = this.speed;
        this.initDir = 0;
        this.rotation = 0f;
        this.speedMultiplier = speed;

        loopingAnimation = true;

        splash = new Animation<>(0.1f, splashAtlas.a());
    }

    public void render(j batch) {
        // The splash plays non-looping from elapsedTime 0, which is set when the hit occurs. After
        // its last frame it holds until a wrap clears hit.
        if (hit) {
            batch.a(
                    (l) splash.a(elapsedTime, false),
                    x - splashAtlas.a().a(texturePosSplash).getRegionWidth() / 4,
                    y - splashAtlas.a().a(texturePosSplash).getRegionHeight() / 4,
                    splashAtlas.a().a(texturePosSplash).getRegionWidth() / sizeDivider,         // Width
                    splashAtlas.a().a(texturePosSplash).getRegionHeight() / sizeDivider);       // Height
        } else {
            batch.a(
                    (l) animation.a(elapsedTime, loopingAnimation),
                    x, y,                                                                  // Position
                    textureAtlas.a().a(texturePos).getRegionWidth() / 2 / sizeDivider,     // Center
                    textureAtlas.a().a(texturePos).getRegionHeight() / 2 / sizeDivider,    // Center
                    textureAtlas.a().a(texturePos).getRegionWidth() / sizeDivider,         // Width
                    textureAtlas.a().a(texturePos).getRegionHeight() / sizeDivider,        // Height
                    1f, 1f, rotation);
        }
    }

    public void update() {
        y = y + speed;
        x = x + dir;

        // The wrap clears both hit and touch, so each bubble can react again on its next pass.
        if (y > (orthoCamera.viewportHeight + bHeight)) {
            hit = false;
            touch = false;
            y = d.a((-bHeight * 2), -bHeight);
            x = d.a(0f, orthoCamera.viewportWidth);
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

        elapsedTime += e.b.f();
    }

    public void hit(float _x, float _y) {
        // Skipped while the splash is showing, so repeated taps do not restart it.
        if (!hit && id < 4) {
            rectangle.a(x, y, bWidth, bHeight);
            if (rectangle.a(_x, _y)) {
                elapsedTime = 0.0f;
                hit = true;
            }
        }

        // Tripling happens at most once per pass, because touch stays set until the bubble wraps.
        if (!touch && id > 3) {
            rectangle.a(x, y, bWidth, bHeight);
            if (rectangle.a(_x, _y)) {
                speed *= 3;
                dir *= 3;
                touch = true;
            }
        }
    }

    private void moveToBottom() {
        this.x = d.a(0f, orthoCamera.viewportWidth);
        this.y = d.a(-orthoCamera.viewportHeight, (-bHeight));

        hit = false;
    }

    public void dispose() {
        this.textureAtlas.dispose();
    }

    public void resize() {
        orthoCamera.update();
    }

    public Rectangle getRectangle() {
        rectangle.a(x, y, bWidth, bHeight);
        return rectangle;
    }

}
