package xml.attr;

import java.text.MessageFormat;

import names.QualifiedName;
import util.NumberFormats;

public final class AttributeSet2
{
    /**
     * Initial capacity of the attribute and offset arrays.
     */
    private final static int INITIAL_CAPACITY = 12;

    /**
     * Initial size of the char buffer: 10 times the initial number of
     * attributes.
     */
    private final static int INITIAL_BUFFER_SIZE = (INITIAL_CAPACITY * 10);

    // // // Actual attribute state

    /**
     * This is the array used for storing attributes; initialized
     * when first needed, reused when possible.
     */
    private PrefixedName[] attributes = null;

    /**
     * Raw characters of all values, back to back. The caller writes into the array returned by
     * addAttribute and growTextBuffer.
     */
    private char[] textBuffer = null;

    /**
     * Hash area, if hashing is used; null to indicate that
     * no hashing has been taken in use.
     */
    protected int[] hashTable = null;

    /**
     * Array used for markers for boundaries between values in the
     * text buffer.
     */
    private int[] offsets = null;

    // // // Temporary state

    /**
     * Flag that indicates whether attributes are ready to return, or
     * whether they are still being added.
     */
    private boolean finished = true;

    /**
     * Message naming the duplicate pair and their indexes.
     */
    private String duplicateError = null;

    /**
     * Cached string of all attribute values; null until built.
     */
    private String valueCache = null;
    
    /**
     * Number of attributes added to the current set.
     */
    private int count = 0;

    /*
    /////////////////////////////////////////////////////////////////
    // Life-cycle
    /////////////////////////////////////////////////////////////////
     */

    protected AttributeSet2()
    {
    }

    /*
    /////////////////////////////////////////////////////////////////
    // Public API
    /////////////////////////////////////////////////////////////////
     */

    /**
     * Method called to finish incremental insertion of attributes.
     * 
     * @return number of attributes if all went well; -1 if a duplicate
     *   attribute was found; 0 if attributes were already finished.
     */
    public final int finishAttributes(int rawInputPos)
    {
        // Unnecessary call?
        if (finished) {
            // Also returned when no attribute was added since the last finish, which is the
            // initial state.
            return 0;
        }
        finished = true;

        int count = this.count;
        // offsets[k] is the end of value k in textBuffer; this closes the last value.
        offsets[count-1] = rawInputPos; // position after last value

        /* If there are enough attributes, we will also build a hash
         * index; both to find duplicates and to make searching faster.
         */
        if (count < 3) { // not hashing if less than 3 attributes
            // getIndex scans linearly when hashSize is 0.
            hashSize = 0;
            // But let's do simple matching now only for 2 attributes
            if (count == 2
                && attributes[0].boundEquals(attributes[1])) {
                reportDuplicate(0, 1);
                return -1;
            }
            return count;
        }

        PrefixedName[] attributes = this.attributes;
        int[] prevHash = this.hashTable;

        // Primary area: power of two, at least 8 and above 1.25 x count
        int hashSize = (count >> 2) + count;
        int i = 8;
        while (i < hashSize) {
            i += i;
        }
        this.hashSize = i;
        /* Let's allocate combined area: primary area, followed by a
         * small area for chain entries (grown when needed)
         */
        int alloc = i + (i >> 4);

        if (prevHash == null || prevHash.length < alloc) {
            prevHash = new int[alloc];
        } else {
            // let's just clear the primary area; chain entries
            // get overwritten as needed
            prevHash[7] = 0; prevHash[6] = 0; prevHash[5] = 0; prevHash[4] = 0;
            prevHash[3] = 0; prevHash[2] = 0; prevHash[1] = 0; prevHash[0] = 0;
            // The primary area is at least 8, so the unrolled clears above stay in bounds.
            for (int j = 8; j < i; ++j) {
                prevHash[j] = 0;
            }
        }

        int primEnd = i;
        int secEnd = primEnd;
        for (int i2 = 0; i2 < count; ++i2) {
            PrefixedName attr = attributes[i2];
            int hash = attr.localName.hashCode();
            // The mask works only because primEnd is a power of two.
            int ix = (hash & (primEnd-1));
            int currIx = prevHash[ix];
            if (currIx != 0) {
                // Primary slot stores index offset by one
                --currIx;
                if (attributes[currIx].boundEquals(attr) && duplicateError == null) {
                    reportDuplicate(currIx, i2);
                }
                /* Let's link this attribute into the chain area, checking
                 * earlier chain entries with the same hash first
                 */
                if (secEnd + 1 >= prevHash.length) {
                    // Two free slots are needed for the pair written below.
                    prevHash = NumberFormats.growIntArray(8, prevHash);
                }

                int bucket = primEnd;
                while (bucket < secEnd) {
                    if (prevHash[bucket] == hash) {
                        PrefixedName pAttr = attributes[prevHash[bucket+1]];
                        if (pAttr.boundEquals(attr)) {
                            if (duplicateError == null) {
                                reportDuplicate(prevHash[bucket+1], i2);
                            }
                            // One reported duplicate is enough; the attribute is still chained
                            // below.
                            break;
                        }
                    }
                    bucket += 2;
                }
                // Chain entries store the raw index, unlike primary slots, which store index plus
                // one.
                prevHash[secEnd++] = hash;
                prevHash[secEnd++] = i2;
            } else {
                // Offset by one so that zero marks an empty slot.
                prevHash[ix] = 1+i2;
            }
        }
        // getIndex scans the chain only up to this limit.
        hashLimit = secEnd;
        hashTable = prevHash;

        if (duplicateError != null) {
            return -1;
        }
        return count;
    }

    /*
    /////////////////////////////////////////////////////////////////
    // Internal methods
    /////////////////////////////////////////////////////////////////
     */

    private void reportDuplicate(int first, int second)
    {
        duplicateError = MessageFormat.format("Duplicate attributes \"{0}\" (index {1}), \"{2}\" (index {3})",
                attributes[first].prefixedName, Integer.valueOf(first),
                attributes[second].prefixedName, Integer.valueOf(second));
    }

    public final QualifiedName getQNameAt(int index)
    {
        PrefixedName attr = attributes[index];
        String prefix = attr.prefix;
        NamespaceBinding ns = attr.binding;
        // A missing binding or prefix becomes an empty string for QualifiedName.
        String nsURI = (ns == null) ? null : ns.uri;
        if (nsURI == null) {
            nsURI = "";
        }
        return new QualifiedName(nsURI, attr.localName, prefix == null ? "" : prefix);
    }

    public final String getValueAt(int index)
    {
        int count = this.count;

        // Build the string of all values once, then return substrings
        String v = valueCache;
        // Built once per set from the first offsets[count-1] chars. addAttribute clears it when a
        // new set starts.
        if (v == null) {
            int totalLen = offsets[count-1];
            valueCache = v = (totalLen == 0) ? "" : new String(textBuffer, 0, totalLen);
        }
        int ix1, ix2;

        if (index == 0) { // first?
            if (count == 1) { // only one? Can return the whole thing
                return v;
            }
            ix2 = offsets[0];
            return (ix2 == 0) ? "" : v.substring(0, ix2);
        }
        // Example: offsets {3, 7} over "abcdefg" give "abc" for index 0 and "defg" for index 1.
        ix1 = offsets[index-1];
        ix2 = offsets[index];

        return (ix1 == ix2) ? "" : v.substring(ix1, ix2);
    }

    /**
     * Size of the primary hash area; 0 if no hash is used.
     */
    protected int hashSize;

    /**
     * End of the used chain area that follows the primary area.
     */
    protected int hashLimit;

    /**
     * Returns the value, not the position, of the matching attribute, or null when none matches.
     */
    public final String getIndex(String namespaceURI, String localName)
    {
        int index = -1;
        // Note: hashSize can be zero in couple of cases:
        //  - creating empty instance
        //  - less than 3 attributes (sized 0, 1 and 2)
        int size = hashSize;

        if (size < 1) { // 0 or 1 work equally well for scanning
            int i = 0;
            for (int len = count; i < len; ++i) {
                if (attributes[i].matches(namespaceURI, localName)) {
                    index = i;
                    break;
                }
            }
        } else {
            // Otherwise let's just calc match
            int hash = localName.hashCode();
            int ix = hash & (size-1);
            // Primary hit?
            int i = hashTable[ix];
            if (i > 0) { // stored offset by one; zero means empty
                --i; // adjust back
                if (attributes[i].matches(namespaceURI, localName)) {
                    index = i; // match!
                } else {
                    // Chain entries exist only for buckets whose primary slot is taken. That is
                    // why an empty slot skips the chain search.
                    int end = hashLimit;
                    // Chain pairs run from size up to hashLimit. The hash is compared before the
                    // name.
                    for (ix = size; ix < end; ix += 2) {
                        if (hashTable[ix] == hash
                            && attributes[hashTable[ix+1]].matches(namespaceURI, localName)) {
                            index = hashTable[ix+1];
                            break;
                        }
                    }
                }
            }
        } 
        return index >= 0 ? getValueAt(index) : null;
    }

    /**
     * After finishAttributes, this starts a new set and reuses the arrays. It returns the text
     * buffer so the caller can append the value.
     */
    public final char[] addAttribute(PrefixedName attr, int rawInputPos)
    {
    	int index;
        /* Let's check first if we need to start a new pool. If not
         * that's quick; if so, need bit more work.
         */
        if (finished) {
            finished = false;
            count = 0;
            valueCache = null;
            duplicateError = null;
            // Buffers are allocated once and reused for all later sets.
            if (textBuffer == null) { // very first one
            	attributes = new PrefixedName[INITIAL_CAPACITY];
                textBuffer = new char[INITIAL_BUFFER_SIZE];
                offsets = new int[INITIAL_CAPACITY];
            }
            index = 0;
        } else {
            index = this.count;
            // Doubles both arrays together, for example from 12 to 24; textBuffer grows
            // separately.
            if (index >= offsets.length) { // will have to grow?
                int[] temp = offsets;
                PrefixedName[] att = this.attributes;
                int len = offsets.length;
                int incr = len;
                len += incr;
                offsets = new int[len];
                attributes = new PrefixedName[len];
                int i = 0;
                while (i < incr) {
                    offsets[i] = temp[i];
                    attributes[i] = att[i];
                    ++i;
                }
            }
            // The first attribute has no earlier value to close. The last one is closed in
            // finishAttributes.
            if (index > 0) {
            	offsets[index-1] = rawInputPos; // to end prev. value
            }
        }

        // And then place attribute
        attributes[index] = attr;
        count++;
        return textBuffer;
    }

    /*
    ///////////////////////////////////////////////////
    // Simple accessors, more complex mutators
    ///////////////////////////////////////////////////
     */

    public final String getDuplicateError() {
        return duplicateError;
    }
    
    public final PrefixedName getAttributeAt(int index) {
        return attributes[index];
    }

    /**
     * Method called to grow the internal text buffer.
     */
    public final char[] growTextBuffer()
    {
        // textBuffer is replaced, so callers must continue with the returned array.
        int offset = textBuffer.length;
        textBuffer = NumberFormats.growCharArray(textBuffer, offset);
        return textBuffer;
    }
}
