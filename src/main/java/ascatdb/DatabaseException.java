package ascatdb;

/**
 * Thrown by the lookup DAO when a category operation fails.
 */
public class DatabaseException extends Exception {

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
