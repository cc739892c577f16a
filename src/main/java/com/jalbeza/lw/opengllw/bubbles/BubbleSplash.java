package com.jalbeza.lw.opengllw.bubbles;

import com.badlogic.gdx.e;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.scenes.scene2d.b;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;

/**
 * Plays the splash atlas once at a fixed point; the constructor ignores its type and rainbow
 * arguments, so every splash uses the same frames.
 */
public class BubbleSplash extends b implements Const {

    private static final int SplashBlue = 0;

    private static final int SplashGreen = 1;

    private static final int SplashOrange = 2;

    private static final int SplashPink = 3;

    private static final int SplashRed = 4;

    private static final int SplashYellow = 5;

    private Animation animation;

    private k textureAtlas;

    private float elapsedTime = 0;
    private float x;
    private float y;

    public BubbleSplash(int typeSplash, float x, float y, boolean rainbowBubble) {
        super();
        this.x = x;
        this.y = y;

        textureAtlas = Assets.assetManager.a("bubbles/bubble_splash.pack");

        // Every region in the atlas becomes a frame, each shown for 0.1 s.
        animation = new Animation(0.1f, textureAtlas.a());
    }

    public void render(j batch) {
        elapsedTime += e.b.f();

        // Offsets by half the first frame's width but only a quarter of its height, so the splash
        // sits above the given point rather than centred on it.
        batch.a((l) animation.a(elapsedTime, false),
                x - textureAtlas.a().a(0).e / 2,
                y - textureAtlas.a().a(0).f / 4);
    }


    /**
     * True once elapsed time passes the last frame, since the animation is not looping.
     */
    public boolean isAnimationFinished() {
        return animation.c(elapsedTime);
    }
}
