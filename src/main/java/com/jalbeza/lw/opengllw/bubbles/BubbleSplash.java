/*
 * Plays a one-shot splash animation at a fixed point, using every region of the preloaded
 * bubble_splash atlas as a frame. Time advances by the frame delta on each render call, and a
 * caller can poll isAnimationFinished to know when to drop the splash.
 */
package com.jalbeza.lw.opengllw.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;

public class BubbleSplash extends Actor implements Const {

    private static final int SplashBlue = 0;

    private static final int SplashGreen = 1;

    private static final int SplashOrange = 2;

    private static final int SplashPink = 3;

    private static final int SplashRed = 4;

    private static final int SplashYellow = 5;

    private Animation animation;

    private TextureAtlas textureAtlas;

    private float elapsedTime = 0;
    private float x;
    private float y;

    public BubbleSplash(int typeSplash, float x, float y, boolean rainbowBubble) {
        super();
        this.x = x;
        this.y = y;

        textureAtlas = Assets.assetManager.get("bubbles/bubble_splash.pack");

        // Each atlas region becomes one frame lasting 0.1 s, so an atlas of 8 regions plays for
        // 0.8 s.
        animation = new Animation(0.1f, textureAtlas.getRegions());
    }

    public void render(SpriteBatch batch) {
        elapsedTime += Gdx.graphics.getDeltaTime();

        // Uses the size of the first region to centre the frame horizontally on x and to place a
        // quarter of its height below y; integer division applies to the packed sizes.
        batch.draw((TextureRegion) animation.getKeyFrame(elapsedTime, false),
                x - textureAtlas.getRegions().get(0).packedWidth / 2,
                y - textureAtlas.getRegions().get(0).packedHeight / 4);
    }


    public boolean isAnimationFinished() {
        return animation.isAnimationFinished(elapsedTime);
    }
}
