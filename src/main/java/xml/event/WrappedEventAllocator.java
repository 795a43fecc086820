/*
 * Event reader built from an event allocator and a stream reader, adding nothing beyond its base
 * class.
 */
package xml.event;

import eventreader.BaseEventReader;

import javax.xml.stream.util.XMLEventAllocator;

import org.codehaus.stax2.f_2;

public final class WrappedEventAllocator
    extends BaseEventReader
{
    public WrappedEventAllocator(XMLEventAllocator xea, f_2 sr)
    {
        super(xea, sr);
    }
}
