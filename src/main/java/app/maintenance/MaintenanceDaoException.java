package app.maintenance;

/**
 * Thrown by the maintenance DAO when a database operation fails.
 */
public class MaintenanceDaoException extends Exception {

    public MaintenanceDaoException(Throwable cause) {
        super(cause);
    }
}
