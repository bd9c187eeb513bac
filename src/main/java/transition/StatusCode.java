/*
 * Pairs a few fixed integer codes with shared instances. Without an equals override, two
 * StatusCode objects holding the same number are still unequal.
 */
package transition;

public class StatusCode
{
    public static final StatusCode CODE_1001 = new StatusCode(1001);
    public static final StatusCode CODE_1003 = new StatusCode(1003);
    public static final StatusCode CODE_1004 = new StatusCode(1004);

    public static final StatusCode CODE_2001 = new StatusCode(2001);
    public static final StatusCode CODE_2002 = new StatusCode(2002);

    protected int value;
    public StatusCode(int value)
    {
        this.value = value;
    }
}
