/*
 * Owns either drifting particle effects or animated stars for the viewport, chosen by the prefs
 * string, plus an optional touch burst effect. The constructor turns the quantity, speed and size
 * strings into numbers. It queues star atlases with Assets when prefs holds "prefs_stars" and
 * loads the touch effect when it holds "prefs_particle". No objects are created there: render
 * polls the asset manager each frame and fills the lists once loading reports done. After that,
 * update moves every object, touch and blowParticles pass on a touch point, and dispose releases
 * everything.
 */
package com.jalbeza.lw.opengllw.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

import java.util.ArrayList;
import java.util.List;

public class ParticlesManager implements Const {


    private List<Particle> particles = new ArrayList<Particle>();
    private List<Stars> stars = new ArrayList<Stars>();
    private CustomParticleEffect particleEffect;
    private CustomParticleEmmitter particleEmitter;

    private OrthoCamera orthoCamera;

    private boolean isLoading;
    private String prefs;
    private String quantity, speed, size;

    private List<String> types;

    private int quantityPrefs, speedPrefs;
    private float sizeDividerPrefs;



    public ParticlesManager(OrthoCamera orthoCamera, String quantity, String speed, String size, String prefs) {

        this.particleEffect = new CustomParticleEffect();

        this.orthoCamera = orthoCamera;

        this.prefs = prefs;

        this.quantity = quantity;
        this.speed = speed;
        this.size = size;

        initializeSettings(quantity, speed, size);

        // contains is used here, so a prefs string holding both markers loads both sets of assets,
        // while initializeParticle switches on the exact value.
        if (prefs.contains("prefs_stars")) {

            types = Assets.starsTypes;

            Assets.load(types, prefs);
        }

        if (prefs.contains("prefs_particle")) {


            particleEffect.load(Gdx.files.internal("effects/emitparticle.p"), Gdx.files.internal("effects"));
            // The touch effect's first emitter is used for scaling and for updateEmitter.
            particleEmitter = (CustomParticleEmmitter) particleEffect.getEmitters().first();

            float f = particleEmitter.getScale().getHighMax();
            f /= sizeDividerPrefs;

            particleEmitter.getScale().setHighMax(f);

        }

        isLoading = true;
    }




    /**
     * Any prefs value other than the two exact cases creates nothing. Each loop fills its list up
     * to quantityPrefs, so a repeat call adds only the missing objects.
     */
    private void initializeParticle() {

        switch (prefs) {

            case "prefs_particle":

                while (particles.size() < quantityPrefs) {

                    // Re-reading the settings for each object gives every object its own divider
                    // between 0.5 and 2 when the size is "random". Fixed sizes give the same
                    // values every time.
                    initializeSettings(quantity, speed, size);

                    Particle particle = new Particle(speedPrefs, sizeDividerPrefs, orthoCamera);

                    particles.add(particle);

                }


                break;

            case "prefs_stars":

                while (stars.size() < quantityPrefs) {

                    initializeSettings(quantity, speed, size);

                    int pos = MathUtils.random(0, types.size() - 1);

                    Stars star = new Stars(speedPrefs, sizeDividerPrefs, getTextureAtlas(pos), orthoCamera,
                            prefs);

                    stars.add(star);

                }


                break;

        }

    }




    /**
     * Restarts the burst at the touch point only after the previous one has finished, so touches
     * during a burst are ignored.
     */
    public void onTouchParticleEffect(float x, float y) {
        if (particleEffect.isComplete()) {
            particleEffect.setPosition(x, y);
            particleEffect.start();
        }
    }






    public void render(SpriteBatch spriteBatch, float dt) {

        if (particles.size() > 0) for (Particle particle: particles) particle.render(spriteBatch, dt);
        if (stars.size() > 0) for (Stars star: stars) star.render(spriteBatch);

        // Objects are built on the first frame that Assets.assetManager.update() returns true, and
        // clearing isLoading stops further polling. Until then, both lists are empty and nothing
        // is drawn from them.
        if (isLoading && Assets.assetManager.update()) {

            initializeParticle();

            isLoading = false;
        }


        // Drawn after the particles and stars so the burst appears on top of them.
        if (!particleEffect.isComplete()) {
            particleEffect.draw(spriteBatch, dt);
        }



    }




    public void updateEmitter(float x, float y) {
        // particleEmitter is null unless prefs contained "prefs_particle", in which case the call
        // does nothing.
        if (particleEmitter != null) particleEmitter.setPosition(x, y);
    }




    public void update() {

        for (Particle particle: particles) particle.update();
        for (Stars star: stars) star.update();

    }




    private TextureAtlas getTextureAtlas(int pos) {

        return Assets.getTextureAtlas(types, prefs, pos);

    }





    /**
     * An unmatched string leaves its field unchanged, so before any match the field stays zero,
     * and a zero quantity creates no objects. Example: "many", "fast" and "large" give 30 objects
     * that move 3 units per update and are drawn at double scale, since the divider is 0.5.
     */
    private void initializeSettings(String quantity, String speed, String size) {

        switch (quantity) {
            case "few":
                quantityPrefs = 10;
                break;
            case "medium":
                quantityPrefs = 20;
                break;
            case "many":
                quantityPrefs = 30;
                break;
        }

        switch (speed) {
            case "slow":
                speedPrefs = 1;
                break;
            case "normal":
                speedPrefs = 2;
                break;
            case "fast":
                speedPrefs = 3;
                break;
        }

        switch (size) {
            case "small":
                sizeDividerPrefs = 2;
                break;
            case "medium":
                sizeDividerPrefs = 1;
                break;
            case "large":
                sizeDividerPrefs = 0.5f;
                break;
            case "random":
                sizeDividerPrefs = MathUtils.random(0.5f, 2);
                break;
        }

    }



    /**
     * Reaches only Particle objects, just as touch reaches only Stars, so each call does nothing
     * in the other mode.
     */
    public void blowParticles(float x, float y) {

        for (Particle particle: particles) particle.blow(x, y);

    }



    public void touch(float x, float y) {

        for (Stars star: stars) star.blow(x, y);

    }



    public void dispose() {

        if (particleEffect != null) particleEffect.dispose();
        for (Particle particle: particles) particle.dispose();
        for (Stars star: stars) star.dispose();

    }


}
