/*
 * Record with a name, a texture name, a z index, and two m_2 values for bounds and origin.
 */
package config;

import math.m_2;

public class Sprite {
    public String name;
    public String texture;
    public int zIndex;


    public m_2 bounds;
    public m_2 origin;
}
