package xml.event;

import org.codehaus.stax2.ri.evt.Stax2EventAllocatorImpl;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventAllocator;

public final class LocationCachingAllocator
    extends Stax2EventAllocatorImpl
{
    /**
     * Shared instance that asks the reader for a location on every
     * allocation.
     */
    static final LocationCachingAllocator cachedInstance = new LocationCachingAllocator(true);

    protected Location cachedLocation = null; // != null only when cacheLocation == false
    
    /**
     * True means every allocation asks the reader for its location. False means the first location
     * is kept and reused for every later event.
     */
    protected final boolean cacheLocation;
    
    protected LocationCachingAllocator(boolean cache)
    {
        cacheLocation = cache;
    }
    
    /*
    ///////////////////////////////////////////////
    // Factory methods
    ///////////////////////////////////////////////
     */
    
    /**
     * Returns the shared instance.
     */
    public static LocationCachingAllocator getInstance()
    {
        // The shared instance runs in per-event mode, so it never writes cachedLocation and holds
        // no state from any one reader.
        return cachedInstance;
    }

    /**
     * Creates a new allocator that keeps the first location it resolves
     * and returns it for all later events.
     */
    public static LocationCachingAllocator createUncached()
    {
        // Each call gets its own allocator, so a kept location is never shared between allocators.
        return new LocationCachingAllocator(false);
    }
    
    /*
    ///////////////////////////////////////////////
    // Implementation of abstract methods
    ///////////////////////////////////////////////
     */

    @Override
    public XMLEventAllocator newInstance()
    {
        // Only the mode is copied. The new allocator starts with no kept location.
        return new LocationCachingAllocator(cacheLocation);
    }

    /*
    ///////////////////////////////////////////////
    // Overridden methods
    ///////////////////////////////////////////////
     */

    @Override
    protected final Location getLocation(XMLStreamReader r)
    {
        // Per-event mode: nothing is stored, and cachedLocation stays null.
        if (cacheLocation) {
            return r.getLocation();
        }
        Location l = cachedLocation;
        // The first call stores the reader's location. Later events, even from another reader, get
        // that same object.
        if (l == null) {
            l = r.getLocation();
            cachedLocation = l;
        }
        return l;
    }

    @Override
    public final XMLEvent allocate(XMLStreamReader r) throws XMLStreamException
    {
        // Custom event type 257 maps to the sentinel event
        if (r.getEventType() == 257) {
            // This is checked before the base allocator, so type 257 never reaches it.
            return SentinelEvent.getInstance();
        }
        return super.allocate(r);
    }
}
