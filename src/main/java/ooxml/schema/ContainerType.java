/*
 * An XmlBeans object type with two no-argument void operations whose behaviour lives in
 * implementations.
 */
package ooxml.schema;

import org.apache.xmlbeans.XmlObject;

public interface ContainerType extends XmlObject 
{
    void resetContent();

    void clearValue();
}
