/*
 * Plays a copied particle effect once, starting it immediately and removing this actor from its
 * parent when the effect's completion callback fires.
 */
package com.badlogic.gdx.uibase.extendcls.actors;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.extendcls.particle.UParticleActor;

public class EffectParticleOnce extends UParticleActor
{
	public EffectParticleOnce(String partiName)
	{
		super(RM.getParticleEffectCopy(partiName));

		start();

		completeCall = new CallBackObj<UParticleActor>()
		{
			@Override
			public void call(UParticleActor obj)
			{
				EffectParticleOnce.this.remove();
			}
		};

	}
}
