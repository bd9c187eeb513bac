/*
 * Data holder for an actor: a name, five state textures, a scale, a sounds list of Sprite entries,
 * and a speed factor that defaults to 1.
 */
package config;

import app.ads2.BallList;
import app.graphics.b_2;

public class ActorConfig {
    public String name;
    public b_2 idleTexture;
    public b_2 walkTexture;
    public b_2 attackTexture;
    public b_2 deathTexture;
    public b_2 hitTexture;
    public float scale;

    public BallList<Sprite> sounds;

    public float speedFactor = 1f;
}
