package com.jalbeza.lw.opengllw.snow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.j;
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

		// Reloads the effect file each time, so calling this again from resize() rebuilds the
		// effect for the current viewport.
		particleEffect.a(Gdx.e.b("effects/snoweffect.p"), Gdx.e.b("effects"));
		// Placed at the horizontal centre of the top edge of the viewport.
		particleEffect.a(camera.viewportWidth/2, camera.viewportHeight);

		// Each emitter gets the full viewport width so the effect spans the screen.
		for (ParticleEmitter emitter : particleEffect.c()) {
			emitter.d().a(camera.viewportWidth);
		}

		particleEffect.a();

	}

	public void render(j spriteBatch) {

		if (!particleEffect.b()) {
			particleEffect.a(spriteBatch, Gdx.b.f());
		}

	}

	public void dispose() {
		if(particleEffect != null){
			particleEffect.dispose();
		}
	}

	public void touch(float touchX, float touchY) {

	}

	/**
	 * Resizing re-runs the full setup rather than adjusting the existing emitters.
	 */
	public void resize() {
		initEffects();
	}
}
