package asstadb;

/**
 * Thrown by the lookup DAO when a status operation fails.
 */
public class AsstaException extends Exception {

    public AsstaException(Throwable cause) {
        super(cause);
    }
}
