package ooxml.signature;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/**
 * A document containing one signature element.
 */
public interface SignatureDoc extends XmlObject 
{
    // Schema type loaded from the compiled type system
    SchemaType signature = (SchemaType) XmlBeans.typeSystemForClassLoader(SignatureDoc.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("signature5269doctype");

    /**
     * Static parser for this document type.
     */
    final class SignatureDocFactory {
        /**
         * @return the document parsed from the given node
         */
        public static SignatureDoc parse( Node responseNode, XmlOptions defaultOptions ) throws XmlException {
            // Reads an existing DOM node as a signature document; XmlException reaches the caller
            // when parsing fails.
            return (SignatureDoc) XmlBeans.getContextTypeLoader().parse( responseNode, SignatureDoc.signature, defaultOptions );
        }
    }
}
