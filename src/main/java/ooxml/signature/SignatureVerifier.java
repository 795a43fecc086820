/*
 * An XmlBeans object type with one no-argument void verify operation.
 */
package ooxml.signature;

import org.apache.xmlbeans.XmlObject;

public interface SignatureVerifier extends XmlObject
{
    void verify();
}
