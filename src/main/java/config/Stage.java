/*
 * Named stage holding a list of Scene entries, which starts empty.
 */
package config;

import app.ads2.BallList;

public class Stage {
    public String name;
    public BallList<Scene> groups = new BallList<>();
}
