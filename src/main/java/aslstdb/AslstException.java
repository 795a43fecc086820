package aslstdb;

/**
 * Thrown by the lookup DAO when a list operation fails.
 */
public class AslstException extends Exception {

    public AslstException(Throwable cause) {
        super(cause);
    }
}
