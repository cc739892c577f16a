/*
 * Runs a snowfall particle effect loaded from an internal effect file, placed at the top centre of
 * the camera viewport with each emitter's spawn width stretched to the viewport width; render
 * advances and draws it with the frame delta, and resize rebuilds it.
 */
package com.jalbeza.lw.opengllw.snow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

public class SnowParticleManager {

	private ParticleEffect particleEffect;
	private OrthoCamera camera;

	public SnowParticleManager(OrthoCamera camera) {

		particleEffect = new ParticleEffect();
		this.camera = camera;
		initEffects();

	}

	private void initEffects() {

		particleEffect.load(Gdx.files.internal("effects/snoweffect.p"), Gdx.files.internal("effects"));
		particleEffect.setPosition(camera.viewportWidth/2, camera.viewportHeight);

		for (ParticleEmitter emitter : particleEffect.getEmitters()) {
			// Raising the high spawn width to the full viewport width lets flakes appear across
			// the whole top edge, not only around the centre point set above.
			emitter.getSpawnWidth().setHigh(camera.viewportWidth);
		}

		particleEffect.start();

	}

	public void render(SpriteBatch spriteBatch) {

		// Once every emitter has finished, drawing stops; only initEffects starts the effect
		// again.
		if (!particleEffect.isComplete()) {
			particleEffect.draw(spriteBatch, Gdx.graphics.getDeltaTime());
		}

	}

	public void dispose() {
		if(particleEffect != null){
			particleEffect.dispose();
		}
	}

	public void touch(float touchX, float touchY) {

	}

	public void resize() {
		// The same effect object is disposed and reloaded so its position and spawn width use the
		// camera's current viewport size.
		particleEffect.dispose();
		initEffects();
	}
}
