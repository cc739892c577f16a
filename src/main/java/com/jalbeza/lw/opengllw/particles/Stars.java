package com.jalbeza.lw.opengllw.particles;

import com.badlogic.gdx.e;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.d;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.FrameAnimation;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

/**
 * Animated star that drifts, wraps around the viewport and can be sped up by a touch.
 */
public class Stars implements Const {


    /**
     * Milliseconds between accepted touch boosts.
     */
    private static final int BlowInterval = 3000;

    private k textureAtlas;
    private k starAtlas;

    private FrameAnimation animation;
    private Rectangle rectangle;
    private float sizeDivider;
    private int speed, dir;
    private int initSpeed, initDir;
    private float bWidth, bHeight;

    private float x, y;

    private long updateTime;
    private long currentUpdate;
    private boolean touch;

    private OrthoCamera orthoCamera;
    private float rotation;
    private int texturePos;
    private float elapsedTime;



    public Stars(int speedPrefs, float sizeDivider, k textureAtlas,
                 OrthoCamera orthoCamera, String prefs) {
        this.orthoCamera = orthoCamera;

        this.textureAtlas = textureAtlas;


        this.speed = speedPrefs * Tools.getRandomNegativePositive();
        this.sizeDivider = sizeDivider;

        this.rectangle = new Rectangle();

        this.x = d.a(0, orthoCamera.viewportWidth);
        this.y = d.a(0, orthoCamera.viewportHeight);


        dir = speedPrefs * Tools.getRandomNegativePositive();

        // Frame index used only for size; the animation itself cycles through every region.
        texturePos = d.a(0, textureAtlas.a().b - 1);

        animation = new FrameAnimation();

        for (l region: textureAtlas.a())
            animation.addFrame(region, 0.2f);


        bWidth = ((k.a) textureAtlas.a().a(texturePos)).e / sizeDivider;
        bHeight = ((k.a) textureAtlas.a().a(texturePos)).f / sizeDivider;

        // Saved before initialize(), so a zero start value is restored on wrap and the star stops
        // on that axis.
        this.initSpeed = speed;
        this.initDir = dir;

        initialize();
    }



    private void initialize() {
        if (speed == 0) speed ++;
        if (dir == 0) dir --;

    }


    public void render(j spriteBatch) {

        animation.render(spriteBatch, x, y,
                ((k.a) textureAtlas.a().a(texturePos)).getRegionWidth() / 2 / sizeDivider,
                ((k.a) textureAtlas.a().a(texturePos)).getRegionHeight() / 2 / sizeDivider,
                ((k.a) textureAtlas.a().a(texturePos)).getRegionWidth() / sizeDivider,
                ((k.a) textureAtlas.a().a(texturePos)).getRegionHeight() / sizeDivider,
                1, 1,
                rotation);


    }








    public void update() {

        animation.update(e.b.f());

        x += dir;
        y -= speed;

        // Any wrap clears the touch boost by restoring the starting speed and direction.
        if (y < - bHeight) {
            y = orthoCamera.viewportHeight;
            x = d.a(0, orthoCamera.viewportWidth);
            touch = false;
            speed = initSpeed;
            dir = initDir;
        }

        if (y > orthoCamera.viewportHeight + bHeight) {
            y = -bHeight;
            x = d.a(0, orthoCamera.viewportWidth);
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




        elapsedTime += e.b.f();

    }




    public void blow(float x, float y) {

        updateTime = System.currentTimeMillis();

        // The timestamp updates only after a hit, so misses do not restart the interval.
        if (updateTime - currentUpdate > BlowInterval) {

            touch = true;

            // Hit box spans from the star position by its scaled width and height.
            rectangle.a(this.x, this.y, bWidth, bHeight);

            if (rectangle.a(x, y)) {

                // A hit triples both steps; at speed 2 a second hit after the interval gives 18
                // until the next wrap.
                speed *= 3;
                dir *= 3;

                currentUpdate = System.currentTimeMillis();


            }


        }

    }


    public void dispose() {

        // Disposes the atlas passed in.
        textureAtlas.dispose();

    }


}
