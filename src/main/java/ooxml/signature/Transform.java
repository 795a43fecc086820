/*
 * An XmlBeans object type that declares no members beyond XmlObject.
 */
package ooxml.signature;

import org.apache.xmlbeans.XmlObject;

public interface Transform extends XmlObject {
}
