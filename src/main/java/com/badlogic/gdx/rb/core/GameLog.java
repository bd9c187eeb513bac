/*
 * Static logger that prints debug and error messages to swappable streams, each gated by its own
 * switch. Arguments are printed separated by spaces with one newline at the end, and arrays are
 * expanded element by element, recursing into nested arrays. The format variants use English
 * locale formatting. The call-stack helpers capture a fresh stack trace and always write to the
 * error stream, ignoring the error switch.
 */
package com.badlogic.gdx.rb.core;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Locale;

/**
 * 日志管理器 会根据配置来输出不同等级的日志
 *
 * */
public class GameLog
{
    /** 是否开启Debug日志打印 */
    public static boolean      isDebugLogOn   = true;
    /** 是否开启Error日志打印 */
    public static boolean      isErrorLogOn   = true;
    /** Debug日志输出流 */
    public static PrintStream  streamDebug    = System.out;
    /** Error日志输出流 */
    public static PrintStream  streamError    = System.err;

    /** 输出对象 */
    private static void _outputObject(PrintStream output, Object obj)
    {
        // Prints "null" for a null element instead of failing on getClass.
        if(obj == null)
        {
            output.print(obj);
        }
        else if(obj.getClass().isArray())
        {// 输出数组
            output.print('[');
            // Reflection handles both object and primitive arrays; each element is followed by a
            // comma, so new int[]{1,2} prints "[1,2,]" and an empty array prints "[]".
            for(int i = 0;i < Array.getLength(obj);++i)
            {
                _outputObject(output, Array.get(obj, i));
                output.print(',');
            }
            output.print(']');
        }
        else
        {
            output.print(obj);
        }
    }

    /**
     * 输出 消息
     * @param objs 输出对象
     * */
    public static void debug(Object... objs)
    {
        if(isDebugLogOn)
        {
            // With no arguments nothing is printed, not even a newline.
            for(int index = 0;index < objs.length;++index)
            {
                _outputObject(streamDebug, objs[index]);
                if(index < objs.length - 1)
                {
                    streamDebug.print(' ');
                }
                else
                {
                    streamDebug.println();
                }
            }
        }
    }

    /**
     * 第一个参数 为 格式化输入
     * @param formatStr 格式化
     * @param objs 输出对象
     * */
    public static void debugFormat(String formatStr, Object... objs)
    {
        if(isDebugLogOn)
        {
            // Locale.ENGLISH keeps decimals with a dot, so %.1f of 1.5 prints "1.5" whatever the
            // device locale.
            streamDebug.println(String.format(Locale.ENGLISH, formatStr, objs));
        }
    }

    public static void error(Object... objs)
    {
        if(isErrorLogOn)
        {
            for(int index = 0;index < objs.length;++index)
            {
                _outputObject(streamError, objs[index]);
                if(index < objs.length - 1)
                {
                    streamError.print(' ');
                }
                else
                {
                    streamError.println();
                }
            }
        }
    }

    /**
     * 第一个参数 为 格式化输入
     * @param formatStr 格式化
     * @param objs 输出对象
     * */
    public static void errorFormat(String formatStr, Object... objs)
    {
        if(isErrorLogOn)
        {
            streamError.println(String.format(Locale.ENGLISH, formatStr, objs));
        }
    }

    /**
     * 调用堆栈 默认 五层
     * */
    public static void printCallStack()
    {
        printCallStack(5);
    }

    /**
     * 调用堆栈 指定第几层
     *
     * @param index 第几层
     * */
    public static void printCallStackAt(int index)
    {
        // Frame 0 is this method and frame 1 its caller, so index 1 prints the line that called
        // printCallStackAt.
        StackTraceElement[] stacks = new Exception().getStackTrace();
        if(stacks.length > index)
        {
            streamError.println("\t=>at " + stacks[index]);
        }
        else
        {
            streamError.println("\t=!out range of stack[" + stacks.length + "]!");
        }
    }

    /**
     * 调用堆栈 指定广度
     *
     * @param size 层数
     * */
    public static void printCallStack(int size)
    {
        StackTraceElement[] stacks = new Exception().getStackTrace();
        // Skips two frames, which for the no-argument overload are the two printCallStack frames,
        // so output starts at its caller and prints up to size frames, fewer if the stack is
        // shorter.
        for(int i = 2;i < stacks.length && i < size + 2;++i)
        {
            streamError.println("\t=>at " + stacks[i]);
        }
    }
}
