/*
 * Level data: a name, a two-element flags array, and lists of skins, actor configs, groups and
 * stages. The fields are final, so only their contents change.
 */
package config;

import app.ads2.BallList;

public class Level {
    public String name;

    public final short[] flags = new short[2];
    public final BallList<Skin> skins = new BallList<>();
    public final BallList<ActorConfig> animations = new BallList<>();
    public final BallList<Group> groupsList = new BallList<>();
    public final BallList<Stage> stages = new BallList<>();

}
