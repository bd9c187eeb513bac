/*
 * Particle parameters whose load reads the minimum and maximum particle counts from the
 * minParticleCount and maxParticleCount keys.
 */
package particles;

import effects.ParticleParams;

import app.ads2.o0_2;
import app.ads2.q0_2;

public abstract class ParticleEmitterParams extends ParticleParams {
    public int minParticles;
    /**
     * The 4 holds only until load runs and assigns the configured value.
     */
    public int maxParticles = 4;

    @Override
    public void load(o0_2 config, q0_2 parseContext) {
        minParticles = config.n("minParticleCount", int.class, parseContext);
        maxParticles = config.n("maxParticleCount", int.class, parseContext);
    }
}
