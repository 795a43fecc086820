package stream;

import java.io.ByteArrayInputStream;

import javax.mail.internet.r_2;

/**
 * Final byte-array stream that also implements r_2; the protected constructor limits creation to
 * this package.
 */
public final class NullInputStream
    extends ByteArrayInputStream
    implements r_2
{
    protected NullInputStream() {
        super(null);
    }
}
