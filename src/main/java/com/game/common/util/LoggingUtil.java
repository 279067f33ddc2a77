/*
 * Logging facade whose overloads all have empty bodies, so every call does nothing; the enable
 * field is not read here.
 */
package com.game.common.util;

public class LoggingUtil
{
    boolean enable = false;

    public static void log(Object obj)
    {
    }

    public static void log(String msg, String msg2)
    {
    }

    public static void log(String tag, String msg, Throwable e)
    {
    }

    public static void log(String msg)
    {
    }

    public static void log(Throwable e)
    {
    }
}
