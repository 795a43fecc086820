/*
 * An XmlBeans object type with one no-argument void apply operation.
 */
package ooxml.signature;

import org.apache.xmlbeans.XmlObject;

public interface SignatureRequest extends XmlObject
{
    void apply();
}
