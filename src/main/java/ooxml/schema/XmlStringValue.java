package ooxml.schema;

import org.apache.xmlbeans.XmlString;

/** An XML string type with an additional text accessor. */
public interface XmlStringValue extends XmlString {
  /**
   * Gets the text of this value
   */
  String getText();

}
