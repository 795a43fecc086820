package stax.support;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;

/**
 * Basic implementation of {@link XMLStreamException}; instances
 * can be constructed with either just plain message, message
 * and location information, or wrap a Throwable that caused
 * the original problem.
 */
public class LocatedStreamException
    extends XMLStreamException
{
    /**
     * Message without location; getMessage appends the location to it.
     */
    final String message;

    public LocatedStreamException(String msg)
    {
        super(msg);
        message = msg;
    }

    public LocatedStreamException(String msg, Location loc)
    {
        super(msg, loc);
        message = msg;
    }

    public LocatedStreamException(Throwable th)
    {
        // th must not be null, since its message is read first.
        super(th.getMessage(), th);
        message = th.getMessage();
        // Make sure the cause is set
        if (getCause() == null) {
            initCause(th);
        }
    }

    /*
    //////////////////////////////////////////
    // Overridden methods
    //////////////////////////////////////////
     */

    @Override
    public final String getMessage()
    {
        Location loc = getLocation();
        String locDesc = (loc == null) ? null : loc.toString();
        // Without a location, the superclass message is returned unchanged.
        if (locDesc == null) {
            return super.getMessage();
        }
        // Example: message "bad" and location "L" give "bad\n at L". The 20 is spare capacity.
        int bufSize = message.length()+20+locDesc.length();
        StringBuilder sb = new StringBuilder(bufSize);
        sb.append(message);
        sb.append('\n');
        sb.append(" at ");
        sb.append(locDesc);
        return sb.toString();
    }

    @Override
    public final String toString()
    {
        return getClass().getName() +": " + getMessage();
    }
}
