package com.jalbeza.lw.opengllw.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * An emitter read from an effect file, with its first sprite and its scale under single names.
 */
public class CustomParticleEmmitter extends ParticleEmitter {

    public CustomParticleEmmitter(BufferedReader reader) throws IOException {
        super(reader);
    }

    public Sprite getSprite() {
        // Only the first sprite is returned. An emitter with no sprites makes first() throw.
        return getSprites().first();
    }

    /**
     * The x scale, which also scales y while the effect's y scale is inactive.
     */
    public ScaledNumericValue getScale() {
        return getXScale();
    }
}
