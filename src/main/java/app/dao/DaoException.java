package app.dao;

/**
 * Thrown by the asset and list-item DAO when a database operation fails.
 */
public class DaoException extends Exception {

    public DaoException(Throwable cause) {
        super(cause);
    }
}
