package ooxml.signature;

import org.apache.xmlbeans.XmlObject;

/**
 * The interface class of the xml signature properties
 */
public interface SignatureProperties extends XmlObject
{
    /**
     * Setting defaults and resetting signatures are separate operations for implementations to
     * provide.
     */
    void setDefaults();

    void resetSignatures();
}
