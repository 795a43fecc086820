/*
 * XML stream exception built from an IOException as its cause, or from a plain message.
 */
package stax.support;

import java.io.IOException;

final public class StreamIOException
    extends LocatedStreamException
{
    public StreamIOException(IOException ie) {
        super(ie);
    }

    public StreamIOException(String msg)
    {
        super(msg);
    }
}
