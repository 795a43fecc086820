package ooxml.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

/**
 * A document containing one relationshipReference element.
 */
public interface RelationshipReferenceDoc extends XmlObject 
{
    // Schema type loaded from the compiled type system
    SchemaType relationshipReference = (SchemaType) androidx.browser.browseractions.a_2.i(RelationshipReferenceDoc.class,
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078", "relationshipreference8903doctype");
}
