/*
 * Runs the lock screen in libGDX. create() builds the camera, the sprite batch, the PIN keyboard
 * and one manager for each scene whose setting in prefs is not "None". Each frame, render()
 * updates and draws the keyboard and then each scene that exists, in a fixed order inside one
 * batch. Touches are turned into world coordinates and passed to the keyboard and every scene that
 * exists. A null manager means its scene is off, so resize, dispose and input check for null
 * first. showPinResetDialog and showInterstitialEnd forward to the listener, and the keyboard
 * manager is given this instance.
 */
package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.jalbeza.lw.opengllw.balloons.BubbleBallonsManager;
import com.jalbeza.lw.opengllw.bugs.BugsManager;
import com.jalbeza.lw.opengllw.bugs.BugsPrefs;
import com.jalbeza.lw.opengllw.butterflies.ButterfliesManager;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.keyboards.KeyboardManager;
import com.jalbeza.lw.opengllw.leaves.LeavesPetalsManager;
import com.jalbeza.lw.opengllw.particles.ParticlesManager;
import com.jalbeza.lw.opengllw.snow.SnowParticleManager;
import com.jalbeza.lw.opengllw.spiders.SpiderManager;

/**
 * The lock screen's libGDX application: the PIN keyboard with every scene that is switched on in
 * the settings drawn over it, and the touches handed to both.
 */
public class OpenGLWallpaper extends ApplicationAdapter implements InputProcessor, Const {
    /**
     * Receives the PIN-reset and interstitial requests; it is set once, in the constructor.
     */
    private GameEventListener listener;
    private boolean isPreview;

    private OrthoCamera orthoCamera;
    private SpriteBatch batch;
    private KeyboardManager keyboardManager;
    private BugsManager bugsManager;
    private SpiderManager spiderManager;
    private ButterfliesManager butterfliesManager;
    /**
     * Both fields are the same class, told apart by the prefs key passed in. The leaves and snow
     * managers, and the stars and particle managers, are paired the same way.
     */
    private BubbleBallonsManager balloonsManager, bubblesManager;
    private LeavesPetalsManager leavesManager, snowManager;
    private SnowParticleManager snowParticleManager;
    private ParticlesManager starsManager, particlesManager;

    public OpenGLWallpaper(GameEventListener listener, boolean isPreview) {
        this.listener = listener;
        this.isPreview = isPreview;
    }

    @Override
    public void create() {
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        batch = new SpriteBatch();
        // Always built, unlike the scenes. "keyboard01" is used when no keyboard is stored.
        keyboardManager = new KeyboardManager(this, orthoCamera, prefs.getString("prefs_keyboard", "keyboard01"));

        // Flies and insects default to "Random", so they are on unless set to "None". Every other
        // scene defaults to "None" and stays off until it is chosen.
        boolean flies = isOn("prefs_bugs", "Random");
        boolean insects = isOn("prefs_insects", "Random");
        // One BugsManager serves both groups, and each group gets its settings only when it is on.
        if (flies || insects) {
            bugsManager = new BugsManager(orthoCamera);
            if (flies) bugsManager.setFliesPrefs(bugsPrefs("prefs_bugs"));
            if (insects) bugsManager.setInsectsPrefs(bugsPrefs("prefs_insects"));
        }
        // The spider count is read directly so that its default is "3 spiders" and not the
        // "medium" that quantity() would give for the same key.
        if (isOn("prefs_spiders", "None"))
            spiderManager = new SpiderManager(orthoCamera, prefs.getString("prefs_spiders_quantity", "3 spiders"),
                    speed("prefs_spiders"), size("prefs_spiders"), "prefs_spiders");
        if (isOn("prefs_butterflies", "None"))
            butterfliesManager = new ButterfliesManager(orthoCamera, quantity("prefs_butterflies"),
                    speed("prefs_butterflies"), size("prefs_butterflies"));
        if (isOn("prefs_balloons", "None"))
            balloonsManager = new BubbleBallonsManager(orthoCamera, quantity("prefs_balloons"),
                    speed("prefs_balloons"), size("prefs_balloons"), "prefs_balloons");
        if (isOn("prefs_bubbles", "None"))
            bubblesManager = new BubbleBallonsManager(orthoCamera, quantity("prefs_bubbles"),
                    speed("prefs_bubbles"), size("prefs_bubbles"), "prefs_bubbles");
        if (isOn("prefs_leaves", "None"))
            leavesManager = new LeavesPetalsManager(orthoCamera, quantity("prefs_leaves"),
                    speed("prefs_leaves"), size("prefs_leaves"), "prefs_leaves");
        // Snow turns on two managers: a particle layer, and flakes drawn by LeavesPetalsManager
        // under the snow key.
        if (isOn("prefs_snow", "None")) {
            snowParticleManager = new SnowParticleManager(orthoCamera);
            snowManager = new LeavesPetalsManager(orthoCamera, quantity("prefs_snow"),
                    speed("prefs_snow"), size("prefs_snow"), "prefs_snow");
        }
        if (isOn("prefs_stars", "None"))
            starsManager = new ParticlesManager(orthoCamera, quantity("prefs_stars"),
                    speed("prefs_stars"), size("prefs_stars"), "prefs_stars");
        if (isOn("prefs_particle", "None"))
            particlesManager = new ParticlesManager(orthoCamera, quantity("prefs_particle"),
                    speed("prefs_particle"), size("prefs_particle"), "prefs_particle");

        // Set last, so no touch reaches a manager before all of them exist.
        Gdx.input.setInputProcessor(this);
    }

    private boolean isOn(String key, String defaultValue) {
        // The value is trimmed first, so " None " also counts as off. Any other value, even an
        // empty string, counts as on.
        return !prefs.getString(key, defaultValue).trim().equals("None");
    }

    /**
     * A group's settings come from its key plus suffixes: "prefs_bugs" reads
     * "prefs_bugs_quantity", "prefs_bugs_speed" and "prefs_bugs_size".
     */
    private BugsPrefs bugsPrefs(String key) {
        return new BugsPrefs(key, quantity(key), speed(key), size(key));
    }

    /**
     * The defaults are "medium" for quantity, "normal" for speed and "medium" for size.
     */
    private String quantity(String key) {
        return prefs.getString(key + "_quantity", "medium");
    }

    private String speed(String key) {
        return prefs.getString(key + "_speed", "normal");
    }

    private String size(String key) {
        return prefs.getString(key + "_size", "medium");
    }

    @Override
    public void render() {
        // Clears to black with zero alpha before any drawing.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        orthoCamera.update();
        // The batch uses the camera's matrix, refreshed just above, so drawing is in the same
        // world coordinates that touches are turned into.
        batch.setProjectionMatrix(orthoCamera.combined);
        // Frame time in seconds; only the two particle managers receive it.
        float delta = Gdx.graphics.getDeltaTime();

        // Everything draws inside one begin/end pair, and draw order sets the layering: the
        // keyboard goes first, at the bottom, and the bugs go last, on top.
        batch.begin();
        keyboardManager.update();
        keyboardManager.render(batch);
        if (leavesManager != null) {
            leavesManager.update();
            leavesManager.render(batch);
        }
        if (snowManager != null) {
            snowManager.update();
            snowManager.render(batch);
        }
        // The snow particle layer is only drawn here and gets no update call.
        if (snowParticleManager != null) snowParticleManager.render(batch);
        if (starsManager != null) {
            starsManager.update();
            starsManager.render(batch, delta);
        }
        if (particlesManager != null) {
            particlesManager.update();
            particlesManager.render(batch, delta);
        }
        if (balloonsManager != null) {
            balloonsManager.update();
            balloonsManager.render(batch);
        }
        if (bubblesManager != null) {
            bubblesManager.update();
            bubblesManager.render(batch);
        }
        if (butterfliesManager != null) {
            butterfliesManager.update();
            butterfliesManager.render(batch);
        }
        if (spiderManager != null) {
            spiderManager.update();
            spiderManager.render(batch);
        }
        if (bugsManager != null) {
            bugsManager.update();
            bugsManager.render(batch);
        }
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // The camera is resized first, so it is current before the managers after it resize.
        orthoCamera.resize();
        keyboardManager.resize();
        // Only the bugs, spider and snow-particle managers are told about the new size.
        if (bugsManager != null) bugsManager.resize();
        if (spiderManager != null) spiderManager.resize();
        if (snowParticleManager != null) snowParticleManager.resize();
    }

    @Override
    public void dispose() {
        // Each manager and the batch are disposed before the asset manager is cleared.
        keyboardManager.dispose();
        if (bugsManager != null) bugsManager.dispose();
        if (spiderManager != null) spiderManager.dispose();
        if (butterfliesManager != null) butterfliesManager.dispose();
        if (balloonsManager != null) balloonsManager.dispose();
        if (bubblesManager != null) bubblesManager.dispose();
        if (leavesManager != null) leavesManager.dispose();
        if (snowManager != null) snowManager.dispose();
        if (snowParticleManager != null) snowParticleManager.dispose();
        if (starsManager != null) starsManager.dispose();
        if (particlesManager != null) particlesManager.dispose();
        batch.dispose();
        // The textures belong to this GL context; a new wallpaper loads its own.
        Assets.assetManager.clear();
    }

    public void showPinResetDialog() {
        listener.pinReset();
    }

    public void showInterstitialEnd() {
        listener.loadInterstitialWithAction(this, true);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Screen pixels, with y pointing down, become camera world coordinates, so every manager
        // gets the same point.
        Vector2 touch = orthoCamera.unprojectCoordinates(screenX, screenY);
        keyboardManager.touchScreen(touch.x, touch.y);
        if (bugsManager != null) bugsManager.touch(touch.x, touch.y);
        if (spiderManager != null) spiderManager.touch(touch.x, touch.y);
        // Each scene has its own reaction. The particle scene gets both onTouchParticleEffect and
        // blowParticles at the point.
        if (butterfliesManager != null) butterfliesManager.blow(touch.x, touch.y);
        if (balloonsManager != null) balloonsManager.blowLeaves(touch.x, touch.y);
        if (bubblesManager != null) bubblesManager.blowLeaves(touch.x, touch.y);
        if (leavesManager != null) leavesManager.blowLeaves(touch.x, touch.y);
        if (snowManager != null) snowManager.touchSnow(touch.x, touch.y);
        if (snowParticleManager != null) snowParticleManager.touch(touch.x, touch.y);
        if (starsManager != null) starsManager.touch(touch.x, touch.y);
        if (particlesManager != null) {
            particlesManager.onTouchParticleEffect(touch.x, touch.y);
            particlesManager.blowParticles(touch.x, touch.y);
        }
        // Returns true even when no scene is on, because the keyboard always takes the touch.
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Only the particle scene follows drags. Without it, the drag is reported as not handled.
        if (particlesManager == null) return false;
        Vector2 touch = orthoCamera.unprojectCoordinates(screenX, screenY);
        particlesManager.updateEmitter(touch.x, touch.y);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Lifts, keys, mouse moves and scrolling are not used, so each of these returns false.
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
