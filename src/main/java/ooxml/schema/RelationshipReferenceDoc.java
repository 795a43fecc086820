package ooxml.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

/**
 * A document containing one relationshipReference element.
 */
public interface RelationshipReferenceDoc extends XmlObject 
{
    // Schema type loaded from the compiled type system
    SchemaType relationshipReference = (SchemaType) org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(RelationshipReferenceDoc.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("relationshipreference8903doctype");
}
