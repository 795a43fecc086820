package app.location;

/**
 * Thrown by the location DAO when a database operation fails.
 */
public class LocationDaoException extends Exception {

    public LocationDaoException(Throwable cause) {
        super(cause);
    }
}
