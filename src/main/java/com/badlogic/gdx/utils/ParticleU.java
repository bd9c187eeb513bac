/*
 * Caches loaded particle effects by file name in a lazily created singleton. Each file is loaded
 * once; every call then gets a new PacParticleEffect built from the cached one rather than the
 * cached object itself. createPA and createParticleActor wrap that instance in two different actor
 * types.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.manager.PacParticleEffect;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;

import java.util.HashMap;
import java.util.Map;

public class ParticleU {
    private static ParticleU instance;

    /**
     * Cached effects keyed by file name; nothing in this class removes entries.
     */
    private Map<String, PacParticleEffect> pool = new HashMap<>();

    private PacParticleEffect _get(String fileName) {
        PacParticleEffect pe = pool.get(fileName);
        if (pe == null) {
            pe = new PacParticleEffect();
            FileHandle file = TextureMgr.getFileHandle(fileName);
            pe.load(file, "particles/");
            pool.put(fileName, pe);
        }
        // The cached instance stays in the pool, so changes to the returned effect don't reach
        // later callers' source.
        return new PacParticleEffect(pe);
    }

    public static GIParticleActor createPA(String fileName) {
        return new GIParticleActor(getInstance()._get(fileName));
    }

    public static ParticleEffectActor createParticleActor(String fileName) {
        return new ParticleEffectActor(getInstance()._get(fileName));
    }

    public static PacParticleEffect getPacParticle(String fileName) {
        return getInstance()._get(fileName);
    }

    private ParticleU() {
    }

    private static ParticleU getInstance() {
        if (instance == null) {
            instance = new ParticleU();
        }
        return instance;
    }
}
