/*
 * Models one animated bug that enters from a random screen edge, crosses with a small sideways
 * drift, reverses when it meets another bug and reacts to taps. The constructor sizes the bug from
 * the first atlas region, places it with setEntityFirstPosition and animates every region except
 * the last, which is kept as the still sprite drawn after splashing. The owner calls update,
 * render and isNeedToRemove on every frame. A splashed bug no longer moves; a tapped one fades
 * over five seconds, while one that leaves the screen is reported for removal on the next check.
 */
package com.jalbeza.lw.opengllw.bugs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.FrameAnimation;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

public class Bug implements Const {

    protected static final int speedUpInterval = 3000;

    private Sprite sprite;

    protected OrthoCamera orthoCamera;

    protected FrameAnimation animation;

    protected TextureAtlas textureAtlas;

    /**
     * Sideways drift added each update, drawn from -1.5 to 1.5 when the bug is placed.
     */
    protected float y;

    protected long updateTime;

    /**
     * Time of the last tap that hit this bug, used for the 250 ms debounce in touch.
     */
    protected long currentUpdate;

    protected Vector2 pos;

    protected Rectangle rectangle;

    /**
     * Spawn edge: 1 left, 2 bottom, 3 right, 4 top.
     */
    protected int posIndex;

    protected float bWidth;
    protected float bHeight;

    protected float rotation;

    protected Vector2 direction;

    /**
     * Spawn point; rotation is the heading from here to the current position.
     */
    protected Vector2 start;

    protected float speed;

    protected float initSpeed;

    /**
     * Once true, bounces only reverse direction instead of also scaling it by 1.15.
     */
    protected boolean speedUp;

    /**
     * Offset subtracted from the heading; each bounce adds 180 so the sprite turns around.
     */
    protected float angle;

    protected float cameraWidth;
    protected float cameraHeight;

    protected float sizeDivider;

    /**
     * Index of the atlas region whose size sets the draw origin and size in render; its default is
     * 0.
     */
    protected int texturePos;

    /**
     * True while the current contact has already been handled, so one overlap lasting many frames
     * flips direction only once.
     */
    protected boolean isStillCollision;

    private boolean isSplashed;

    private long splashedTime;


    public Bug(float speed, float sizeDivider, TextureAtlas textureAtlas, OrthoCamera orthoCamera) {
        this.orthoCamera = orthoCamera;
        this.textureAtlas = textureAtlas;

        // The speed argument is a lower bound: with 2 the bug moves between 2 and 4 units per
        // update.
        this.speed = MathUtils.random(speed, speed * 2f);

        this.sizeDivider = sizeDivider;

        bWidth = textureAtlas.getRegions().get(0).packedWidth / sizeDivider;
        bHeight = textureAtlas.getRegions().get(0).packedHeight / sizeDivider;

        rectangle = new Rectangle();

        isStillCollision = false;

        pos = new Vector2();
        direction = new Vector2(speed, 0f);

        cameraWidth = orthoCamera.viewportWidth;
        cameraHeight = orthoCamera.viewportHeight;

        setEntityFirstPosition();

        createAnimation();

        sprite = new Sprite(this.textureAtlas.getRegions().get(this.textureAtlas.getRegions().size - 1));
        sprite.setBounds(pos.x, pos.y,
                textureAtlas.getRegions().get(this.textureAtlas.getRegions().size - 1).getRegionWidth() / sizeDivider,
                textureAtlas.getRegions().get(this.textureAtlas.getRegions().size - 1).getRegionHeight() / sizeDivider);
        sprite.setOriginCenter();
    }

    /**
     * Picks an edge and puts the bug just outside it, moving inward at speed with the drift y
     * across that axis; for example, edge 3 sets x to cameraWidth + bWidth and direction.x to
     * -speed.
     */
    public void setEntityFirstPosition() {
        y = MathUtils.random(-1.5f, 1.5f);
        posIndex = MathUtils.random(1, 4);

        if (posIndex == 1) {
            pos.y = MathUtils.random(0, cameraHeight);
            pos.x = -bWidth;
            direction.x = speed;
            direction.y = y;
            start = new Vector2(pos);
            angle = 90;
        } else if (posIndex == 2) {
            pos.y = -bHeight;
            pos.x = MathUtils.random(0, cameraWidth);
            direction.x = y;
            direction.y = speed;
            start = new Vector2(pos);
            angle = 90;
        } else if (posIndex == 3) {
            pos.y = MathUtils.random(0, cameraHeight);
            pos.x = cameraWidth + bWidth;
            direction.x = -speed;
            direction.y = y;
            start = new Vector2(pos);
            angle = 90;
        } else if (posIndex == 4) {
            pos.y = cameraHeight + bHeight;
            pos.x = MathUtils.random(0, cameraWidth);
            direction.x = y;
            direction.y = -speed;
            start = new Vector2(pos);
            angle = 90;
        }

        initSpeed = speed;

        // Position equals start here, so atan2(0, 0) is 0 and rotation begins at -90.
        rotation = (float) (Math.atan2(pos.y - start.y, pos.x - start.x) * 180 / Math.PI) - angle;
    }

    public boolean isNeedToRemove() {
        long timeTemp = System.currentTimeMillis() - splashedTime;
        // Alpha falls linearly from 1 to 0 over 5000 ms after splashing, reaching 0.5 at 2500 ms.
        sprite.setAlpha(1 - ((2 * timeTemp) / 10000f));
        return isSplashed && timeTemp > 5000;
    }

    public void update(boolean isCollision) {
        if (isSplashed) return;

        // On the first frame of a contact, nudge the bug by (2, 2) and reverse it so it moves away
        // from the other bug.
        if (isCollision && !isStillCollision) {
            pos.add(2f, 2f);
            if (!speedUp) {
                direction.x = -direction.x * 1.15f;
                direction.y = -direction.y * 1.15f;
                speedUp = true;
            } else {
                direction.x = -direction.x;
                direction.y = -direction.y;
            }
            pos.add(direction);
            animation.update(Gdx.graphics.getDeltaTime());
            angle = angle + 180f;
            isStillCollision = true;
        } else if (isCollision && isStillCollision) {
            pos.add(direction);
            animation.update(Gdx.graphics.getDeltaTime());
        } else {
            isStillCollision = false;
            animation.update(Gdx.graphics.getDeltaTime());
            pos.add(direction);
        }

        // A bug more than 10% of its own size beyond any edge counts as gone.
        if (pos.x < -bWidth * 1.1f || pos.x > (cameraWidth + bWidth * 1.1f) ||
                pos.y < -bHeight * 1.1f || pos.y > (cameraHeight + bHeight * 1.1f)) {
            // Backdating by 10 s makes the elapsed time exceed 5000 ms, so isNeedToRemove reports
            // removal on its next call.
            splashedTime = TimeUtils.millis() - 10000L;
            isSplashed = true;
        }

        rotation = (float) (Math.atan2(pos.y - start.y, pos.x - start.x) * 180 / Math.PI) - angle;
    }

    public void render(SpriteBatch batch) {
        // Live bugs draw the animated frame rotated about its centre; splashed bugs draw the still
        // sprite, whose alpha isNeedToRemove sets.
        if (!isSplashed)
            animation.render(batch, pos.x, pos.y,
                    textureAtlas.getRegions().get(texturePos).getRegionWidth() / 2 / sizeDivider,
                    textureAtlas.getRegions().get(texturePos).getRegionHeight() / 2 / sizeDivider,
                    textureAtlas.getRegions().get(texturePos).getRegionWidth() / sizeDivider,
                    textureAtlas.getRegions().get(texturePos).getRegionHeight() / sizeDivider, 1f, 1f, rotation - 90);
        else {
            sprite.setPosition(pos.x, pos.y);
            sprite.setRotation(rotation - 90);
            sprite.draw(batch);
        }
    }

    public void createAnimation() {
        animation = new FrameAnimation();

        // Stops before the last region, which the constructor reserves for the splashed sprite.
        for (int i = 0; i < textureAtlas.getRegions().size - 1; i++) {
            animation.addFrame(textureAtlas.getRegions().get(i), 0.1f);
        }
    }

    public void touch(float touchX, float touchY) {
        updateTime = System.currentTimeMillis();

        // Taps within 250 ms of the last handled tap are ignored, as are taps on an already
        // splashed bug.
        if (updateTime - currentUpdate > 250L && !isSplashed) {
            rectangle.set(pos.x, pos.y, bWidth, bHeight);
            if (rectangle.contains(touchX, touchY)) {
                // A hit has an even chance to splash and stop the bug or to triple its velocity.
                if (MathUtils.randomBoolean()) {
                    isSplashed = true;
                    direction.x = 0;
                    direction.y = 0;
                    splashedTime = System.currentTimeMillis();

                } else {
                    speedUp = true;
                    direction.x = direction.x * 3f;
                    direction.y = direction.y * 3f;
                }

                currentUpdate = System.currentTimeMillis();
            }
        }
    }

    public void dispose() {
        textureAtlas.dispose();
    }

    public Rectangle getRectangle() {
        rectangle.set(pos.x, pos.y, bWidth, bHeight);
        return rectangle;
    }

    public void resize() {
        // Sets fixed 720 by 1280 bounds in portrait or 1280 by 720 in landscape, replacing the
        // camera viewport size read at construction.
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
            cameraWidth = 720f;
            cameraHeight = 1280f;
        } else {
            cameraWidth = 1280f;
            cameraHeight = 720f;
        }
    }

    public boolean isSplashed() {
        return isSplashed;
    }
}
