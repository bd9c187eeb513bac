/*
 * Prints varargs values to the err stream while the static enabled flag is set, expanding arrays
 * recursively so nested arrays show their elements, and can print one chosen frame of the current
 * call stack.
 */
package app.log;

import java.io.PrintStream;
import java.lang.reflect.Array;

/**
 * 调试日志，enabled 为 false 时不打印
 */
public class DebugLog {
    public static boolean enabled =true;

    private static int index;
    public static PrintStream out = System.out;

    public static PrintStream err =  System.err;

    /**
     * Nulls and non-arrays go to print(Object); arrays of any element type are walked with
     * java.lang.reflect.Array, so primitive arrays work too. Each element gets a trailing comma,
     * so int[]{1,2} prints as [1,2,].
     */
    private static void _recurseArray(PrintStream ps, Object value) {
        if (value == null) {
            ps.print(value);
            return;
        }
        if (!value.getClass().isArray()) {
            ps.print(value);
        } else {
            ps.print('[');
            for (int j = 0; j < Array.getLength(value); j++) {
                Object o = Array.get(value, j);
                _recurseArray(ps, o);
                ps.print(',');
            }
            ps.print(']');
        }
    }

    /**
     * Values are separated by one space and the last is followed by a newline; calling with no
     * arguments prints nothing at all.
     */
    public static void print(Object... s) {
        if (enabled) {
            PrintStream ps = err;
            for (int index = 0; index < s.length; index++) {
                Object value = s[index];
                _recurseArray(ps, value);//避免打印多维数组时出现[Ljava.lang;@xxxxxx这种内存地址
                if (index < s.length - 1) {
                    ps.print(' ');
                } else {
                    ps.println();
                }
            }
        }
    }

    public static void printCallerAt(int level) {
        StackTraceElement[] el = new Exception().getStackTrace();
        // level indexes the stack of the Exception made here, so 0 is printCallerAt itself and 1
        // is its caller.
        if (el.length > level) {
            err.println("\t=>at " + el[level]);
        } else {
            err.println("\t=!out range of stack["+el.length+"]!");
        }

    }
}
