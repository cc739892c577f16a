package com.jalbeza.lw.opengllw.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A particle effect whose emitters, read from the effect file, are CustomParticleEmmitter.
 */
public class CustomParticleEffect extends ParticleEffect {

    @Override
    protected ParticleEmitter newEmitter(BufferedReader reader) throws IOException {
        // Called for each emitter section of the effect file, so every emitter of this effect is a
        // CustomParticleEmmitter and casts to that class hold.
        return new CustomParticleEmmitter(reader);
    }
}
