/*
 * Interface with three abstract methods: reset, return an attribute object, and release.
 */
package stax.source;

public interface AttributeSource
{
    public abstract void reset();

    public abstract Object getAttribute();

    public abstract void release();
}
