/*
 * Unchecked game exception whose constructors hand their message and cause on to RuntimeException,
 * so code that throws it need not declare it.
 */
package com.game.common.util;

public class LudoException extends RuntimeException
{
    public LudoException()
    {
    }

    public LudoException(String message)
    {
        super(message);
    }

    public LudoException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LudoException(Throwable cause)
    {
        super(cause);
    }
}
