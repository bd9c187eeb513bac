/*
 * Data node with image, tint, mask and label that nests Model children and further Group
 * subgroups.
 */
package config;

import math.j_2;
import math.n_2;

public class Group {
    public String name;
    public n_2 image;
    public j_2 tint;
    public n_2 mask;
    public String label;

    public Model[] children;
    public Group[] subGroups;
}
