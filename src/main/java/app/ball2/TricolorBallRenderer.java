/*
 * Draws a three-color ball whose flags bits 0 to 2 mark which colors remain. The image is chosen
 * from the highest cleared bit. Static helpers map set bits to color numbers, pick a remaining
 * color, test whether a color is allowed, and clear the bit for a removed color. Bit 0 maps to
 * color 3, bit 1 to color 1, and bit 2 to color 0.
 */
package app.ball2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ball.BallActor;
import app.ball.RollBall;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.util.RandomUtil;

public class TricolorBallRenderer extends BallRenderer
{
    final TextureRegion[] colorImages = {
            ResourceManager.loadTexture("images/game/balleffect/ball_tricolor/nei-sanse1.png"),
            ResourceManager.loadTexture("images/game/balleffect/ball_tricolor/nei-sanse1-3.png"),
            ResourceManager.loadTexture("images/game/balleffect/ball_tricolor/nei-sanse1-2.png"),
            ResourceManager.loadTexture("images/game/balleffect/ball_tricolor/nei-sanse1-1.png"),
    };

    /**
     * Checks bits from highest to lowest: with flags 5 (bits 0 and 2 set), bit 2 is set and bit 1
     * is not, so the result is colorImages[2]. With all three bits set, the result is
     * colorImages[0].
     */
    private TextureRegion pickImage(int flags)
    {
        if (!hasBit(flags, 2))
            return colorImages[1];
        if (!hasBit(flags, 1))
            return colorImages[2];
        if (!hasBit(flags, 0))
            return colorImages[3];
        return colorImages[0];
    }

    public static ArrayList<Integer> getColorIndices(RollBall ball)
    {
        ArrayList<Integer> colorIndices = new ArrayList<>();
        for (int i = 0; i < 3; ++i)
        {
            // The expression gives 3 for bit 0, 1 for bit 1 and 0 for bit 2, the same mapping as
            // colorMap; flags 6 gives the list [1, 0].
            if (hasBit(ball.flags, i))
                colorIndices.add(i == 0 ? 3 : 2 - i);
        }
        return colorIndices;
    }

    // 标志位 -> 颜色
    private static final HashMap<Integer, Integer> colorMap = new HashMap<>();

    static
    {
        colorMap.put(0, 3);
        colorMap.put(1, 1);
        colorMap.put(2, 0);
    }

    /**
     * Returns -1 when no color bit is set, and otherwise a uniformly random entry.
     */
    public static int pickRandomColor(RollBall ball)
    {
        ArrayList<Integer> seq = getColorIndices(ball);
        if (seq.isEmpty())
            return -1;
        return seq.get(RandomUtil.randomIndex(seq.size()));
    }

    public static int firstColor(RollBall ball)
    {
        ArrayList<Integer> seq = getColorIndices(ball);
        // With no bits set, this returns 0 instead of -1.
        if (seq.isEmpty())
            return 0;
        return seq.get(0);
    }

    public static boolean hasBit(int value, int bit)
    {
        // Shift binds tighter than &, so this tests value & (1 << bit).
        return (value & 1 << bit) != 0;
    }

    public static boolean isColorAllowed(int color, RollBall ball)
    {
        switch (color)
        {
        case 0:
            return !hasBit(ball.flags, 2);
        case 1:
            return !hasBit(ball.flags, 1);
        case 3:
            return !hasBit(ball.flags, 0);
        }
        // Any color other than 0, 1 or 3 is always allowed.
        return true;
    }

    public static void removeColor(RollBall ball, int colorType)
    {
        for (Map.Entry<Integer, Integer> entry : colorMap.entrySet())
        {
            // Clears every bit whose mapped color equals colorType; for color 1, bit 1 is cleared,
            // and an unmapped color changes nothing.
            if (entry.getValue() == colorType)
            {
                ball.flags = clearBit(ball.flags, entry.getKey());
            }
        }
    }

    private static int clearBit(int value, int bit)
    {
        return value & ~(1 << bit);
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        actor.setRotation(actor.getRotation());
        renderTexture(pickImage(actor.owner.flags), actor, batch, alpha);
    }
}
