/*
 * Drives one drifting particle effect across the camera viewport. The constructor picks a random
 * start point in the viewport and random signed steps, then loads the effect and randomizes its
 * first emitter. Each frame the owner calls update to move and wrap the position, then render to
 * draw it. blow flips the step signs so the particle heads away from a touch point, and dispose
 * releases the effect.
 */
package com.jalbeza.lw.opengllw.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

public class Particle implements Const {


    private float x, y;

    private OrthoCamera orthoCamera;

    private CustomParticleEffect particleEffect;
    private CustomParticleEmmitter particleEmitter;

    private Circle circle;
    private int speed;
    private int dir;

    private float sizeDivider;




    public Particle(int speedPrefs, float sizeDivider, OrthoCamera orthoCamera) {

        this.orthoCamera = orthoCamera;

        circle = new Circle();

        // speed is subtracted from y on each update, and dir, drawn separately below, is added to
        // x. The two signs come from independent random factors, so a particle may drift in any
        // diagonal.
        this.speed = speedPrefs * Tools.getRandomNegativePositive();

        this.sizeDivider = sizeDivider;

        this.x = MathUtils.random(0, orthoCamera.viewportWidth);
        this.y = MathUtils.random(0, orthoCamera.viewportHeight);

        dir = speedPrefs * Tools.getRandomNegativePositive();

        initialize();
    }



    private void initialize() {
        // A zero factor would freeze the particle, so a zero speed becomes 1 and a zero dir
        // becomes -1.
        if (speed == 0) speed ++;
        if (dir == 0) dir --;

        particleEffect = new CustomParticleEffect();
        particleEffect.load(Gdx.files.internal("effects/particle.p"), Gdx.files.internal("effects"));
        particleEffect.setPosition(x, y);

        particleEmitter = (CustomParticleEmmitter) particleEffect.getEmitters().get(0);

        particleEmitter.getLife().setHigh(MathUtils.random(1000, 10000));
        particleEmitter.getLife().setLow(MathUtils.random(1000, 10000));

        particleEmitter.getAngle().setHigh(MathUtils.random(300, 360));

        particleEmitter.getVelocity().setHigh(MathUtils.random(50, 100));

        // Dividing the emitter's maximum high scale by sizeDivider sets the size: a divider of 2
        // halves it, and 0.5 doubles it.
        float f = particleEmitter.getScale().getHighMax();
        f /= sizeDivider;

        particleEmitter.getScale().setHighMax(f);

        particleEffect.start();

    }





    public void render(SpriteBatch spriteBatch, float dt) {

        particleEffect.draw(spriteBatch, dt);

    }





    /**
     * Moves by whole steps per call, not scaled by frame time. The emitter sprite's size is the
     * wrap margin: vertical exits re-enter on the other side with a new random x, and horizontal
     * exits keep y.
     */
    public void update() {

        x += dir;
        y -= speed;

        if (y < - particleEmitter.getSprite().getHeight()) {
            y = orthoCamera.viewportHeight;
            x = MathUtils.random(0, orthoCamera.viewportWidth);
        }

        if (y > orthoCamera.viewportHeight + particleEmitter.getSprite().getHeight()) {
            y = -particleEmitter.getSprite().getHeight();
            x = MathUtils.random(0, orthoCamera.viewportWidth);
        }

        if (x < -particleEmitter.getSprite().getWidth()) {
            x = orthoCamera.viewportWidth;
        }

        if (x > orthoCamera.viewportWidth + particleEmitter.getSprite().getWidth()) {
            x = -particleEmitter.getSprite().getWidth();
        }

        particleEmitter.setPosition(x, y);

    }




    public void blow(float x, float y) {

        circle.x = x;
        circle.y = y;
        circle.radius = orthoCamera.viewportWidth * 0.5f;

        float tx = particleEmitter.getX();
        float ty = particleEmitter.getY();


        if (circle.contains(tx, ty)) {

            // Each flag sets both signs so the particle moves away from the touch. For a touch
            // left of and above it, speed turns positive (y falls) and dir turns positive (x
            // rises). A touch sharing either coordinate with the particle matches no flag and
            // leaves the motion unchanged.
            boolean left_up = (x < tx && y > ty);
            boolean left_down = (x < tx && y < ty);
            boolean right_up = (x > tx && y > ty);
            boolean right_down = (x > tx && y < ty);


            if (left_up) {
                speed = Math.abs(speed);
                dir = Math.abs(dir);   }

            if (left_down) {
                speed = -Math.abs(speed);
                dir = Math.abs(dir);    }

            if (right_up) {
                speed = Math.abs(speed);
                dir = -Math.abs(dir);   }

            if (right_down) {
                speed = -Math.abs(speed);
                dir = -Math.abs(dir);   }

        }



    }



    public void dispose() {

        if (particleEffect != null) particleEffect.dispose();

    }



}
