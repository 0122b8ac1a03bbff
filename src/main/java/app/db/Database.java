package app.db;

import app.widget.App;

import java.io.IOException;

/**
 * Platform database handle obtained through open, which hands creation to App.
 */
public abstract class Database {

    /**
     * Returns whether this platform supports databases at custom paths.
     * @return True if database names may contain path separators.
     */
    public static boolean isCustomPathSupported() {
        return App.getInstance().supportsCustomPaths();
    }

    /**
     * Opens a database with the specified name.
     *
     * A database name may not contain "/" or "\" characters unless the platform
     * supports custom database paths.
     *
     * @param name The name for the database.
     * @return The database created by the platform.
     */
    public static Database open(String name) {
        // Validation runs first, so a rejected name throws before App creates anything.
        checkDatabaseName(name);
        return App.getInstance().createDatabase(name);
    }

    /**
     * Validates the database name.
     * @param name The name of the database.
     */
    private static void checkDatabaseName(String name) {
        // Either separator is rejected: "data/app.db" and "data\app.db" throw, while "app.db"
        // passes. When custom paths are supported, no check runs. Otherwise a null name fails in
        // indexOf.
        if (!isCustomPathSupported() && (name.indexOf("/") != -1 || name.indexOf("\\") != -1)) {
            throw new IllegalArgumentException("This platform does not support custom database paths.  The database name cannot contain file separators.");
        }
    }

    /**
     * Closes the database.
     */
    public abstract void close();

    /**
     * Executes the given SQL.
     * @param sql The SQL to execute.
     * @throws IOException If there is an error executing the SQL.
     */
    public abstract void exec(String sql) throws IOException;

    /**
     * Executes the given SQL with the given arguments.
     * @param sql The SQL to execute.
     * @param args The arguments for the statement.
     * @throws IOException If there is an error executing the SQL.
     */
    public abstract void execWithArgs(String sql, Object... args) throws IOException;

    /**
     * Executes a query and returns a cursor for the results.
     * @param sql The SQL query.
     */
    public abstract Cursor query(String sql);

    /**
     * Executes a query with the given arguments and returns a cursor for the results.
     * @param sql The SQL query to call.
     * @param args The arguments for the query.
     * @return A cursor which can be used to get the data.
     */
    public abstract Cursor queryWithArgs(String sql, String[] args);

}
