package xml.attr;

/**
 * Base class for {@link PrefixedName} implementations that carry a
 * precomputed hash code.
 */
public abstract class AbstractAttribute
    extends com.fasterxml.aalto.in.PName
{
    /**
     * Precomputed hash code.
     */
    final protected int hash;

    /*
    ////////////////////////////////////////////
    // Construction, initialization 
    ////////////////////////////////////////////
     */

    protected AbstractAttribute(String pfx, String lName, String nsURI, int hash)
    {
        super(pfx, lName, nsURI);
        // hashCode returns this value as given, so equal instances must be built with equal
        // hashes.
        this.hash = hash;
    }

    /*
    ////////////////////////////////////////////
    // Advanced PrefixedName methods
    ////////////////////////////////////////////
     */
    
    @Override
    public final int hashCode() {
        return hash;
    }

    // Matching methods, implemented by concrete subclasses
    public abstract boolean matchesIndex(int givenHash, int index);
    public abstract boolean matchesIndexes(int givenHash, int[] indices);

    public abstract boolean matchesRange(int givenHash,
                                           int rangeStart, int rangeEnd);
    public abstract boolean matchesRanges(int givenHash,
                                            int rangeStart, int[] ranges);
}
