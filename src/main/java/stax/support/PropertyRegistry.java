package stax.support;

import java.util.HashMap;

/**
 * Base class for support classes that need to store and validate
 * StAX2 properties.
 */
public abstract class PropertyRegistry
{
    // Constants for StAX2 (and Sun) property ids:
    
    final static int PROP_IMPLNAME = 1;
    final static int PROP_IMPLVERSION = 2;
    final static int PROP_SUPPORTS_XML11 = 3;
    final static int PROP_SUPPORT_XMLID = 4;

    /**
     * Maps full property names to ids. It is filled once in the static block and only read
     * afterwards.
     */
    static final HashMap<String,Integer> PROPERTY_IDS = new HashMap<String,Integer>(16); 
    static {
        // The Sun implementation-name key shares this id, so both names return the same value.
        Integer id = Integer.valueOf(PROP_IMPLNAME);
        PROPERTY_IDS.put(stax2("implName"), id);
        PROPERTY_IDS.put(stax2("implVersion"), Integer.valueOf(PROP_IMPLVERSION));
        PROPERTY_IDS.put(stax2("supportsXml11"), Integer.valueOf(PROP_SUPPORTS_XML11));
        PROPERTY_IDS.put(stax2("supportXmlId"), Integer.valueOf(PROP_SUPPORT_XMLID));

        PROPERTY_IDS.put("http://java.sun.com/xml/stream/properties/implementation-name", id);
    }
    
    /*
     ///////////////////////////////////////////////////////////
     // Half-configurable features
     ///////////////////////////////////////////////////////////
      */
    
    protected int flags;

    /**
     * Bit mask of flags that have been explicitly set through
     * {@link #setFlag}, or given at construction.
     */
    protected int enabledMask;

    /**
     * @param flags Initial set of boolean flags.
     * @param enabledMask Initial bit mask of enabled flags.
     */
    protected PropertyRegistry(int flags, int enabledMask) {
        this.flags = flags;
        this.enabledMask = enabledMask;
    }
    
    /*
     ///////////////////////////////////////////////////////////
     // Simple property access
     ///////////////////////////////////////////////////////////
      */

    /**
     * Returns the value of a known standard property; for unknown
     * properties either throws {@link IllegalArgumentException} or
     * returns null, depending on the second argument.
     */
    public Object getProperty(String name, boolean checkSameNamespace)
    {
        Integer I = PROPERTY_IDS.get(name);
        if (I != null) {
            // Every id stored above has a case here. A new id without one falls through to the
            // unknown-property handling below.
            switch (I.intValue()) {
            case PROP_IMPLNAME:
                return "aalto";
            case PROP_IMPLVERSION:
                return "0.9";
            case PROP_SUPPORTS_XML11:    
                return Boolean.FALSE;
            case PROP_SUPPORT_XMLID:
                return Boolean.FALSE;
            }
        }
        // Need to throw an exception?
        if (checkSameNamespace) {
            throw new IllegalArgumentException("Unrecognized property '"+name+"'");
        }
        return null;
    }

    /**
     * Method for checking whether specified property is recognized
     * by this implementation.
     * 
     * @param name Name of property to check.
     * 
     * @return True if implementation knows about such a property
     */
    public boolean hasProperty(String name)
    {
        return PROPERTY_IDS.containsKey(name);
    }
    
    /**
     * obj is ignored. Only the name is checked, with the same message getProperty uses.
     */
    public void requireProperty(Object obj, String name)
    {
        if (PROPERTY_IDS.get(name) == null) {
            throw new IllegalArgumentException("Unrecognized property '"+name+"'");
        }
    }
    
    /*
     ///////////////////////////////////////////////////////////
     // Flag access
     ///////////////////////////////////////////////////////////
     */
    
    /**
     * Method for checking if specified boolean flag is set and
     * also present in {@link #enabledMask}.
     * 
     * @param flag Boolean flag of interest
     * 
     * @return True if the flag is currently enabled; false if not
     */
    protected final boolean isFlagEnabled(int flag)
    {
        // Example: flag 0b11, flags 0b01, enabledMask 0b10 gives true, because any overlapping bit
        // counts on each side.
        return isFlagSet(flag) && ((flag & enabledMask) != 0);
    }

    /**
     * Method for checking current set status of given feature flag;
     * separate from {@link #isFlagEnabled} in that it does not
     * check {@link #enabledMask}.
     * 
     * @return True if specified flag is currently set; false if not.
     */
    protected final boolean isFlagSet(int flag)
    {
        return (flags & flag) != 0;
    }

    /**
     * Method for enabling or disabling a feature flag.
     * 
     * @param flag {@link Integer} constant for flag to set or clear.
     * @param state Status to set flag to: true to enable, false to disable
     */
    protected final void setFlag(int flag, boolean state)
    {
        // Example: flags 0b0101 with setFlag(0b0100, false) gives flags 0b0001, and 0b0100 is
        // added to enabledMask.
        if (state) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
        // Need to keep track of whether state was changed or not
        enabledMask |= flag;
    }
    
    /*
     ///////////////////////////////////////////////////////////
     // Internal methods
     ///////////////////////////////////////////////////////////
      */

    private static String stax2(String local) {
        // Example: stax2("implName") gives "org.codehaus.stax2.implName".
        return "org.codehaus.stax2."+local;
    }
}
