/*
 * Abstract InputStream base that adds only a protected no-argument constructor.
 */
package io.base;

import java.io.InputStream;

public abstract class BaseByteInputStream
    extends InputStream
{
    protected BaseByteInputStream()
    {
    }
}
