package com.fasterxml.aalto;

import com.fasterxml.aalto.i.u;

import j.b.a.h_2;
import j.b.a.n.f_2;

import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.stream.XMLStreamException;

/**
 * Stream reader that gets its input through an input feeder
 * ({@link #getInputFeeder}) instead of reading it from a stream.
 */
public interface AsyncXMLStreamReader<F extends a>
    extends h_2
{
    /**
     * Event type returned when not enough input has been fed
     * to complete the next event.
     */
    public final static int EVENT_INCOMPLETE = 257;

    /**
     * Typed by F, so a caller gets the concrete feeder type without a cast.
     */
    public F getInputFeeder();

    public void closeCompletely();

    public f_2 validateAgainst(j.b.a.n.e_2 schema);

    public f_2 stopValidatingAgainst(j.b.a.n.e_2 schema);

    public f_2 stopValidatingAgainst(f_2 validator);

    public boolean setProperty(String name, Object value);

    public j.b.a.n.b setValidationProblemHandler(j.b.a.n.b h);

    public boolean isPropertySupported(String name);

    public u getConfig();

    public j.b.a.c getLocationInfo();

    public j.b.a.a getAttributeInfo();

    @Override
    public j.b.a.b getDTDInfo();

    @Override
    public i.d.a.a getNonTransientNamespaceContext();

    public void skipElement();

    public int getDepth();

    public String getPrefixedName();

    public boolean isEmptyElement();

    /**
     * Typed attribute getters address an attribute by its index; getAttributeIndex maps a
     * namespace URI and local name to such an index.
     */
    public void getAttributeAs(int index, j.b.a.l.d_2 value)
        throws j.b.a.l.e_2;

    /**
     * getAttributeAsArray and the typed array getters declare no j.b.a.l.e_2, unlike the scalar
     * attribute getters.
     */
    public int getAttributeAsArray(int index, j.b.a.l.c decoder);

    public byte[] getAttributeAsBinary(int index) throws j.b.a.l.e_2;

    public byte[] getAttributeAsBinary(int index, j.b.a.l.a base64Variant) throws j.b.a.l.e_2;

    public boolean getAttributeAsBoolean(int index) throws j.b.a.l.e_2;

    public BigDecimal getAttributeAsDecimal(int index) throws j.b.a.l.e_2;

    public double getAttributeAsDouble(int index) throws j.b.a.l.e_2;

    public double[] getAttributeAsDoubleArray(int index);

    public float getAttributeAsFloat(int index) throws j.b.a.l.e_2;

    public float[] getAttributeAsFloatArray(int index);

    public int getAttributeAsInt(int index) throws j.b.a.l.e_2;

    public int[] getAttributeAsIntArray(int index);

    public BigInteger getAttributeAsInteger(int index) throws j.b.a.l.e_2;

    public long getAttributeAsLong(int index) throws j.b.a.l.e_2;

    public long[] getAttributeAsLongArray(int index);

    public i.d.a.b getAttributeAsQName(int index) throws j.b.a.l.e_2;

    public int getAttributeIndex(String namespaceURI, String localName);

    public void getElementAs(j.b.a.l.d_2 value)
        throws j.b.a.l.e_2;

    public boolean getElementAsBoolean() throws j.b.a.l.e_2;

    public BigDecimal getElementAsDecimal() throws j.b.a.l.e_2;

    public double getElementAsDouble() throws j.b.a.l.e_2;

    public float getElementAsFloat() throws j.b.a.l.e_2;

    public int getElementAsInt() throws j.b.a.l.e_2;

    public BigInteger getElementAsInteger() throws j.b.a.l.e_2;

    public long getElementAsLong() throws j.b.a.l.e_2;

    public i.d.a.b getElementAsQName() throws j.b.a.l.e_2;

    /**
     * Deprecated; named settings also go through setProperty and isPropertySupported.
     */
    @Deprecated
    public Object getFeature(String name);

    @Deprecated
    public void setFeature(String name, Object value);

    /**
     * Writes the current text to w instead of returning it as a String, and may throw
     * com.fasterxml.aalto.h.c.
     */
    public int getText(Writer w, boolean preserveContents)
        throws com.fasterxml.aalto.h.c;

    public int readElementAsArray(j.b.a.l.c decoder)
        throws XMLStreamException;

    /**
     * From here on, the element readers declare XMLStreamException rather than j.b.a.l.e_2.
     */
    public byte[] getElementAsBinary() throws XMLStreamException;
    public byte[] getElementAsBinary(j.b.a.l.a base64Variant) throws XMLStreamException;

    /**
     * Writes into resultBuffer starting at offset, bounded by maxLength; the overload after it
     * also takes a j.b.a.l.a variant.
     */
    public int readElementAsBinary(byte[] resultBuffer, int offset, int maxLength)
        throws XMLStreamException;

    public int readElementAsBinary(byte[] resultBuffer, int offset, int maxLength,
            j.b.a.l.a base64Variant)
        throws XMLStreamException;

    /**
     * Each array reader fills value starting at index from, for up to length entries.
     */
    public int readElementAsIntArray(int[] value, int from, int length)
        throws XMLStreamException;

    public int readElementAsLongArray(long[] value, int from, int length)
        throws XMLStreamException;

    public int readElementAsFloatArray(float[] value, int from, int length)
        throws XMLStreamException;

    public int readElementAsDoubleArray(double[] value, int from, int length)
        throws XMLStreamException;
}
