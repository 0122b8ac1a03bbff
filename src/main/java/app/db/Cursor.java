/*
 * Result set of a query: next moves between rows, and getRow returns the current one.
 */
package app.db;

public interface Cursor {
    Row getRow();

    void close();

    int getColumnCount();

    String getColumnName(int columnIndex);

    boolean next();
}
