/*
 * Animates one star sprite that drifts across the viewport and wraps at its edges. The constructor
 * builds a frame animation from every region of the given atlas and picks one region. That
 * region's size, divided by sizeDivider, sets the hit box and the edge margin. update advances the
 * animation and moves the star, and a star that leaves the screen re-enters on the far side with
 * its starting steps restored. blow can triple the steps when a touch lands on the star, at most
 * once every three seconds.
 */
package com.jalbeza.lw.opengllw.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.FrameAnimation;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

public class Stars implements Const {


    /**
     * Cooldown in milliseconds between successful blows, measured with System.currentTimeMillis.
     */
    private static final int BlowInterval = 3000;

    private TextureAtlas textureAtlas;
    private TextureAtlas starAtlas;

    private FrameAnimation animation;
    private Rectangle rectangle;
    private float sizeDivider;
    private int speed, dir;
    private int initSpeed, initDir;
    private float bWidth, bHeight;

    private float x, y;

    /**
     * Time of the last hit. It starts at 0, so the first blow always passes the cooldown check.
     */
    private long updateTime;
    private long currentUpdate;
    private boolean touch;

    private OrthoCamera orthoCamera;
    private float rotation;
    private int texturePos;
    private float elapsedTime;



    public Stars(int speedPrefs, float sizeDivider, TextureAtlas textureAtlas,
                 OrthoCamera orthoCamera, String prefs) {
        this.orthoCamera = orthoCamera;

        this.textureAtlas = textureAtlas;


        this.speed = speedPrefs * Tools.getRandomNegativePositive();
        this.sizeDivider = sizeDivider;

        this.rectangle = new Rectangle();

        this.x = MathUtils.random(0, orthoCamera.viewportWidth);
        this.y = MathUtils.random(0, orthoCamera.viewportHeight);


        dir = speedPrefs * Tools.getRandomNegativePositive();

        texturePos = MathUtils.random(0, textureAtlas.getRegions().size - 1);

        animation = new FrameAnimation();

        for (TextureRegion region: textureAtlas.getRegions())
            animation.addFrame(region, 0.2f);


        // Packed size divided by the divider, e.g. a 40-pixel region with divider 0.5 gives 80.
        bWidth = textureAtlas.getRegions().get(texturePos).packedWidth / sizeDivider;
        bHeight = textureAtlas.getRegions().get(texturePos).packedHeight / sizeDivider;

        // Saved so that update can undo blow's tripling when the star wraps.
        this.initSpeed = speed;
        this.initDir = dir;

        initialize();
    }



    private void initialize() {
        // A zero factor would freeze the star, so a zero speed becomes 1 and a zero dir becomes
        // -1.
        if (speed == 0) speed ++;
        if (dir == 0) dir --;

    }


    public void render(SpriteBatch spriteBatch) {

        // The region size is divided by sizeDivider here as well, so the drawn size follows the
        // same divider as the hit box.
        animation.render(spriteBatch, x, y,
                textureAtlas.getRegions().get(texturePos).getRegionWidth() / 2 / sizeDivider,
                textureAtlas.getRegions().get(texturePos).getRegionHeight() / 2 / sizeDivider,
                textureAtlas.getRegions().get(texturePos).getRegionWidth() / sizeDivider,
                textureAtlas.getRegions().get(texturePos).getRegionHeight() / sizeDivider,
                1, 1,
                rotation);


    }








    /**
     * Moves by whole steps per call, not scaled by frame time. Each edge check places the star on
     * the opposite side and restores initSpeed and initDir, which clears any blow boost.
     */
    public void update() {

        animation.update(Gdx.graphics.getDeltaTime());

        x += dir;
        y -= speed;

        if (y < - bHeight) {
            y = orthoCamera.viewportHeight;
            x = MathUtils.random(0, orthoCamera.viewportWidth);
            touch = false;
            speed = initSpeed;
            dir = initDir;
        }

        if (y > orthoCamera.viewportHeight + bHeight) {
            y = -bHeight;
            x = MathUtils.random(0, orthoCamera.viewportWidth);
            touch = false;
            speed = initSpeed;
            dir = initDir;
        }

        if (x < -bWidth) {
            x = orthoCamera.viewportWidth;
            touch = false;
            speed = initSpeed;
            dir = initDir;
        }

        if (x > orthoCamera.viewportWidth + bWidth) {
            x = -bWidth;
            touch = false;
            speed = initSpeed;
            dir = initDir;
        }




        elapsedTime += Gdx.graphics.getDeltaTime();

    }




    /**
     * The cooldown restarts only on a hit, so misses never delay the next attempt. The hit box is
     * anchored at the star's x and y. Example: a speed of 2 becomes 6 on a hit, and another hit
     * within 3000 ms is ignored. A later hit makes it 18, and the boost lasts until the star
     * wraps.
     */
    public void blow(float x, float y) {

        updateTime = System.currentTimeMillis();

        if (updateTime - currentUpdate > BlowInterval) {

            touch = true;

            rectangle.set(this.x, this.y, bWidth, bHeight);

            if (rectangle.contains(x, y)) {

                speed *= 3;
                dir *= 3;

                currentUpdate = System.currentTimeMillis();


            }


        }

    }


    public void dispose() {

        // Releases the atlas received in the constructor.
        textureAtlas.dispose();

    }


}
