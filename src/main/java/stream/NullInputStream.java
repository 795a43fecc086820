package stream;

import java.io.ByteArrayInputStream;

/**
 * Final byte-array stream; the protected constructor limits creation to
 * this package.
 */
public final class NullInputStream
    extends ByteArrayInputStream
{
    protected NullInputStream() {
        super(null);
    }
}
