package io.base;

/**
 * Checked exception that wraps another throwable as its cause.
 */
public final class WrappedStreamException
    extends Exception
{
    /**
     * The message becomes cause.toString(), or null when cause is null.
     */
    public WrappedStreamException(Throwable cause) {
        super(cause);
    }
}
