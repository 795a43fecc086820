package app.query;

/**
 * Builds the SQL of the DAOs' free-form queries.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /**
     * Appends the condition to the select statement.
     */
    public static String concat(String select, String condition) {
        return select + condition;
    }
}
