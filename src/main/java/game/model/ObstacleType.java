/*
 * Lists six obstacle kinds; each constant has an empty body, so all share the enum's default
 * behavior.
 */
package game.model;

public enum ObstacleType {
    Stone{
    },
    Ice{
    },
    Cage{
    },
    Cover{
    },
    Bird{
    },
    Lava{
    };
}
