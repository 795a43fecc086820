package io.base;

import java.io.OutputStream;
import java.util.ResourceBundle;

public abstract class BaseByteOutputStream
    extends OutputStream
{
    // Loads the localized strings bundle when the class is initialized
    static {
        // The result is discarded. A missing bundle throws MissingResourceException, which fails
        // class initialization.
        ResourceBundle.getBundle("javax.servlet.LocalStrings");
    }

    protected BaseByteOutputStream()
    {
    }
}
