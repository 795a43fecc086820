package xml.event;

import org.codehaus.stax2.ri.evt.BaseEventImpl;
import com.fasterxml.aalto.impl.LocationImpl;

import java.io.Writer;

import org.codehaus.stax2.XMLStreamWriter2;

/**
 * Placeholder event returned by the allocator for event type 257.
 */
public final class SentinelEvent extends BaseEventImpl
{
    /**
     * The single shared instance; getInstance always returns it, so equality by identity holds for
     * it.
     */
    private final static SentinelEvent INSTANCE = new SentinelEvent();

    protected SentinelEvent() {
        super(LocationImpl.getEmptyLocation());
    }
    
    public static SentinelEvent getInstance() {
        return INSTANCE;
    }

    /**
     * Writing this event produces no output, through either writer method.
     */
    @Override
    public final void writeUsing(XMLStreamWriter2 w) { }
    
    @Override
    public final boolean equals(Object o) { return (o == this); }
    @Override
    public final int getEventType() { return 257; }

    /**
     * Constant hash, consistent with equals, which matches only the same object.
     */
    @Override
    public final int hashCode() { return 42; }

    @Override
    public final void writeAsEncodedUnicode(Writer w) {
    }
}
