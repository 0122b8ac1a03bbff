/*
 * Typed access to one result row, where each getter takes a column index as Cursor uses.
 */
package app.db;

public interface Row {
    int getInt(int columnIndex);

    byte[] getBlob(int columnIndex);

    double getDouble(int columnIndex);

    float getFloat(int columnIndex);

    long getLong(int columnIndex);

    short getShort(int columnIndex);

    String getString(int columnIndex);
}
