/*
 * Positions scene2d actors along a row, a column, a triangle or a grid by computing coordinates
 * and calling setPosition, setX or setY on each actor. Most methods work from a center point and a
 * span. They either split the span into equal slots and center each actor in its slot, or sum the
 * actor widths and place the actors edge to edge with fixed spacing. The Group-based variants
 * first collect the group's children, sometimes in reverse order, and then reuse the array-based
 * methods with coordinates in the group's own space. Nothing is returned; only actor positions
 * change.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Iterator;

public class LayoutU {
    public LayoutU() {
    }

    /**
     * Spreads the actors so that equal gaps separate them from each other and from the span edges.
     * For example, width 300 with actors 50 and 70 wide gives a total of 120 and a gap of (300 -
     * 120) / 3 = 60, so the left edges fall at centerX - 90 and centerX + 20, leaving 60 up to
     * centerX + 150. If the widths add up to more than width, the gap turns negative and the
     * actors overlap.
     */
    public static void LayoutHChildWidth(float width, float centerX, float y, Actor... actors) {
        if(actors.length == 0) {
            return;
        } else {
            float totalWidth = 0.0F;
            int n = actors.length;

            int i;
            Actor actor;
            for(i = 0; i < n; ++i) {
                actor = actors[i];
                totalWidth += actor.getWidth();
            }

            // Dividing by actors.length + 1 counts the gaps before the first actor and after the
            // last one, as well as those between actors.
            float gap = (width - totalWidth) / (actors.length + 1);
            float x = centerX - width / 2.0F + gap;

            for(n = 0; n < actors.length; ++n) {
                // Align.left: x is the left edge and y is the vertical centre.
                actors[n].setPosition(x, y, Align.left);
                x += actors[n].getWidth() + gap;
            }

        }
    }

    /**
     * Splits height into one slot per actor and centers each actor in its slot at the given x,
     * with index 0 getting the smallest y. For example, 3 actors over height 300 give middle 1,
     * step 100 and centers at centerY - 100, centerY and centerY + 100.
     */
    public static void LayoutV(float height, float x, float centerY, Actor... actors) {
        if(actors.length == 0) {
            return;
        } else {
            float middle = actors.length / 2.0F - 0.5F;
            float step = height / actors.length;

            for(int i = 0; i < actors.length; ++i) {
                actors[i].setPosition(x, centerY + (i - middle) * step, Align.center);
            }

        }
    }

    /**
     * Sets only each actor's y, which in scene2d is the bottom edge, and leaves x untouched.
     */
    public static void alignBottom(float y, Actor... actors) {
        for(int i = 0; i < actors.length; ++i) {
            actors[i].setY(y);
        }

    }

    /**
     * Horizontal counterpart of LayoutV, and it ignores the actors' widths. For example, 4 actors
     * over width 400 give middle 1.5, step 100 and centers at centerX - 150, - 50, + 50 and + 150.
     */
    public static void layoutH(float width, float centerX, float y, Actor... actors) {
        if(actors.length == 0) {
            return;
        } else {
            float middle = actors.length / 2.0F - 0.5F;
            float step = width / actors.length;

            for(int i = 0; i < actors.length; ++i) {
                actors[i].setPosition(centerX + (i - middle) * step, y, Align.center);
            }

        }
    }

    /**
     * Lays the children out in child order across the group's full width, centered vertically. The
     * coordinates are in the group's local space, so the span runs from 0 to the group width.
     */
    public static void layoutHChild(Group group) {
        int size = group.getChildren().size;
        Actor[] actors = new Actor[size];

        for(int i = 0; i < size; ++i) {
            actors[i] = group.getChildren().get(i);
        }

        layoutH(group.getWidth(), group.getWidth() / 2.0F, group.getHeight() / 2.0F, actors);
    }

    /**
     * Packs the actors edge to edge with spacing between neighbours and centers the whole run on
     * centerX. For example, widths 40 and 60 with spacing 10 sum to 120, or 110 without the
     * trailing spacing, so the first left edge is centerX - 55 and the second is centerX - 5.
     */
    public static void layoutHChildSplit(float centerX, float y, int spacing, Actor... actors) {
        if(actors.length == 0) {
            return;
        } else {
            float totalWidth = 0.0F;
            int n = actors.length;

            int i;
            Actor actor;
            for(i = 0; i < n; ++i) {
                actor = actors[i];
                totalWidth += actor.getWidth() + spacing;
            }

            float x = centerX - (totalWidth - spacing) * 0.5F;

            for(int j = 0; j < n; ++j) {
                actor = actors[j];
                actor.setPosition(x, y, Align.left);
                // Reading getRight after setPosition gives this actor's right edge, so the next
                // actor starts exactly spacing units later.
                x = actor.getRight() + spacing;
            }

        }
    }

    /**
     * Uses only three distinct positions, and every actor after the third gets the same spot as
     * the third. With pointUp, the first actor goes to the top at centerX, the second to the lower
     * left and the third to the lower right. Otherwise the first and second sit at the upper left
     * and upper right and the third at bottom center. For side 100, the two offsets come to about
     * 28.87 and 43.30.
     */
    public static void layoutTriangle(float centerX, float centerY, float side, boolean pointUp, Actor... actors) {
        int index = 1;

        for(int i = 0; i < actors.length; ++i) {
            Actor actor = actors[i];
            // offsets for a 30 degree (PI / 6) triangle
            double tanOffset = Math.tan(0.5235987755982988D) * side * 0.5D;
            double cosOffset = Math.cos(0.5235987755982988D) * side * 0.5D;
            if(index == 1) {
                if(!pointUp) {
                    actor.setPosition(centerX - side * 0.5F, (float)(centerY + tanOffset), Align.center);
                } else {
                    actor.setPosition(centerX, (float)(centerY + cosOffset), Align.center);
                }
            } else if(index == 2) {
                if(!pointUp) {
                    actor.setPosition(side * 0.5F + centerX, (float)(centerY + tanOffset), Align.center);
                } else {
                    actor.setPosition(centerX - side * 0.5F, (float)(centerY - tanOffset), Align.center);
                }
            } else if(!pointUp) {
                actor.setPosition(centerX, (float)(centerY - cosOffset), Align.center);
            } else {
                actor.setPosition(side * 0.5F + centerX, (float)(centerY - tanOffset), Align.center);
            }

            ++index;
        }

    }

    /**
     * Fills a grid row by row from the top left, each row from left to right, with actors centered
     * on the grid points. For example, 6 actors in 3 columns over width 200 and height 100 give 2
     * rows, columnGap 100 and rowGap 100. Row one sits at y = center.y + 50 with x = center.x -
     * 100, center.x and center.x + 100, and row two sits at center.y - 50.
     */
    public static void rectangleLayout(int columns, Vector2 center, float width, float height, Actor... actors) {
        // The integer division happens before the float conversion, so 7 actors in 3 columns give
        // 2 rows.
        float rows = actors.length / columns;
        // With fewer than two rows the divisor is 1, so a single row never divides by zero. From
        // two rows on, the rows span exactly height.
        float divisor = rows < 2.0F?1.0F:rows - 1.0F;
        float rowGap = height / divisor;
        // columns - 1 gaps span width, so the first and last columns sit on the two horizontal
        // edges.
        float columnGap = width / (columns - 1);
        float x = center.x - width * 0.5F;
        float y = center.y + height * 0.5F;
        int index = 0;

        for(int row = 0; row < rows && index < actors.length; ++row) {
            for(int column = 0; column < columns && index < actors.length; ++column) {
                actors[index].setPosition(x, y, Align.center);
                x += columnGap;
                ++index;
            }

            y -= rowGap;
            x = center.x - width * 0.5F;
        }

    }

    /**
     * Reverses the child order before laying out, so the last child takes the leftmost slot. Apart
     * from that it works like layoutHChild.
     */
    public static void splitChildHorizon(Group group) {
        int size = group.getChildren().size;
        Actor[] actors = new Actor[size];

        for(int i = 0; i < size; ++i) {
            actors[i] = group.getChildren().get(size - 1 - i);
        }

        splitHorizon(group.getWidth(), group.getWidth() / 2.0F, group.getHeight() / 2.0F, actors);
    }

    public static void splitHorizon(float width, float centerX, float y, Actor... actors) {
        if(actors.length == 0) {
            return;
        } else {
            float middle = actors.length / 2.0F - 0.5F;
            float step = width / actors.length;

            for(int i = 0; i < actors.length; ++i) {
                actors[i].setPosition(centerX + (i - middle) * step, y, Align.center);
            }

        }
    }

    /**
     * Wraps the children, in reverse child order, into rows of perRow actors, each row centered
     * horizontally in the group. rows must be non-zero, or the integer division throws. For
     * example, 5 children in 2 rows of a 300 by 300 group give perRow 3, rowHeight 100 and
     * cellWidth 100. Children 4, 3 and 2 land at x 50, 150 and 250 with y 200, and children 1 and
     * 0 land at x 100 and 200 with y 100.
     */
    public static void splitChildHorizon(Group group, int rows) {
        // Rounds up by adding one when a remainder is left, so 5 children in 2 rows give 3 per
        // row.
        int perRow = group.getChildren().size / rows + (group.getChildren().size % rows == 0?0:1);
        // Dividing by rows + 1 leaves a margin, so the first row starts at y = rows * rowHeight,
        // one rowHeight below the top.
        float rowHeight = group.getHeight() / (rows + 1);
        float cellWidth = group.getWidth() / perRow;
        Array rowActors = new Array();
        float y = rows * rowHeight;
        int count = 0;

        for(int i = 0; i < group.getChildren().size; ++i) {
            rowActors.add(group.getChildren().get(group.getChildren().size - 1 - i));
            ++count;
            if(count >= perRow) {
                splitHorizon(group.getWidth(), group.getWidth() / 2.0F, y, rowActors);
                y -= rowHeight;
                rowActors.clear();
                count = 0;
            }
        }

        // The leftover row gets a span of its own count times cellWidth, so its actors keep the
        // full-row slot width and stay centered instead of spreading across the group. When the
        // last row was full, the array is empty and splitHorizon returns at once.
        splitHorizon(rowActors.size * cellWidth, group.getWidth() / 2.0F, y, rowActors);
        rowActors.clear();
    }

    /**
     * Same slot formula as the varargs version, reading the actors from a libGDX Array.
     */
    public static void splitHorizon(float width, float centerX, float y, Array<? extends Actor> actors) {
        int size = actors.size;
        if(size == 0) {
            return;
        } else {
            float middle = size / 2.0F - 0.5F;
            float step = width / size;

            for(int i = 0; i < actors.size; ++i) {
                actors.get(i).setPosition(centerX + (i - middle) * step, y, Align.center);
            }

        }
    }

    /**
     * Measures and moves only visible children, and changes only their x, so their y stays as it
     * was. centerX is in the group's local coordinates.
     */
    public static void layoutHChildSplit(float centerX,float spacing,  Group group) {
        Iterator iterator = group.getChildren().iterator();

        float totalWidth = 0.0F;
        while(iterator.hasNext()) {
            Actor actor = (Actor)iterator.next();
            if(actor.isVisible()) {
                totalWidth += actor.getWidth() + spacing;
            }
        }

        // From here on, centerX holds the left edge of the first visible child rather than the
        // center.
        centerX -= (totalWidth - spacing) * 0.5F;
        iterator = group.getChildren().iterator();

        while(iterator.hasNext()) {
            Actor actor = (Actor)iterator.next();
            if(actor.isVisible()) {
                actor.setX(centerX);
                centerX = actor.getRight() + spacing;
            }
        }

    }
}
