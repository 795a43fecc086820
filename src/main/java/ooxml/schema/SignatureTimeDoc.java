package ooxml.schema;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

/**
 * A document containing one signatureTime element.
 */
public interface SignatureTimeDoc extends XmlObject 
{
    // Schema type loaded from the compiled type system
    SchemaType signatureTime = (SchemaType) XmlBeans.typeSystemForClassLoader(SignatureTimeDoc.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("signaturetime9c91doctype");

    /**
     * Gets the "signatureTime" element
     */
    ContainerType getSignatureTime();

    /**
     * Static creator for this document type.
     */
    final class SignatureTimeDocFactory 
    {
        /**
         * @return a new instance of this type
         */
        public static SignatureTimeDoc create() 
        {
            // Creates a new, empty document of the signatureTime schema type, passing no explicit
            // XmlOptions.
            return (SignatureTimeDoc) XmlBeans.getContextTypeLoader().newInstance(SignatureTimeDoc.signatureTime, null);
        }
    }
}
