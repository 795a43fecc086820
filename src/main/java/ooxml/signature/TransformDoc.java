package ooxml.signature;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/**
 * A document containing one transform element.
 */
public interface TransformDoc extends XmlObject 
{
    // Schema type loaded from the compiled type system
    SchemaType transform = (SchemaType) XmlBeans.typeSystemForClassLoader(TransformDoc.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("transforme335doctype");

    /**
     * Returns the single transform element held by this document.
     */
    Transform getTransform();

    /**
     * Static parser for this document type.
     */
    final class Factory 
    {
        /**
         * @return the document parsed from the given node
         */
        public static TransformDoc parse(Node responseNode, XmlOptions defaultOptions) throws XmlException 
        {
            // Reads an existing DOM node as a transform document; XmlException reaches the caller
            // when parsing fails.
            return (TransformDoc) XmlBeans.getContextTypeLoader().parse(responseNode, TransformDoc.transform, defaultOptions);
        }
    }
}
