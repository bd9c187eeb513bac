/*
 * Named model with a path and a map from strings to Matrix4 transforms.
 */
package config;

import com.badlogic.gdx.math.Matrix4;
import app.ads2.t_2;

public class Model {
    public String name;
    public String path;
    public t_2<String, Matrix4> matrices;
}
