package app.dao;

import app.db.Cursor;
import app.db.Row;
import database.DatabaseHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the entities of one table. A subclass makes new entities, gives their id and copies them
 * to and from a row map (column name to value); each hook has two spellings, and overriding either
 * one is enough. Rows are read with the value types of the columns' declared types (INTEGER as
 * Integer, REAL as Double, else String; NULL as null); an entity whose id is 0 gets a new id when
 * inserted. Reads throw IOException; a failed write throws UncheckedIOException.
 */
public abstract class BaseDao {

    private final String table;
    private final DatabaseHelper helper;
    private String sqlTable;
    private Map<String, String> columns;

    public BaseDao(String table, DatabaseHelper helper) {
        this.table = table;
        this.helper = helper;
    }

    /** The logical table name. */
    public String getTable() {
        return table;
    }

    public Object newEntity() {
        return newInstance();
    }

    public Object newInstance() {
        return newEntity();
    }

    public abstract long idOf(Object entity);

    public void toMap(Object entity, Map row) {
        saveToMap(entity, row);
    }

    public void saveToMap(Object entity, Map row) {
        toMap(entity, row);
    }

    public void fromMap(Object entity, Map row) {
        loadFromMap(entity, row);
    }

    public void loadFromMap(Object entity, Map row) {
        fromMap(entity, row);
    }

    /** Binds this DAO to its SQL table; throws IllegalStateException when the table does not exist. */
    public synchronized void open() {
        if (columns == null) {
            String name = helper.sqlTable(table);
            Map<String, String> cols = helper.columns(name);
            if (cols.isEmpty()) {
                throw new IllegalStateException("No SQL table " + name + " for " + table);
            }
            sqlTable = name;
            columns = cols;
        }
    }

    /** Every stored entity, in id order. */
    public List loadAll() throws IOException {
        List all = new ArrayList();
        for (Map<String, Object> row : readRows("", new String[0])) {
            all.add(entityOf(row));
        }
        return all;
    }

    public List findAll() throws IOException {
        return loadAll();
    }

    /** The entity with that id, or null; when required, a missing row throws IOException. */
    public Object findById(long id, boolean required) throws IOException {
        List<Map<String, Object>> rows = readRows(" WHERE id = ?", new String[] {String.valueOf(id)});
        if (rows.isEmpty()) {
            if (required) {
                throw new IOException("No row " + id + " in " + sqlTable);
            }
            return null;
        }
        return entityOf(rows.get(0));
    }

    /** Adds the entity as a new row; an id of 0 is replaced by the new row's id. */
    public void insert(Object entity) {
        Map<String, Object> row = rowOf(entity);
        Object id = row.get("id");
        boolean newId = id == null || "0".equals(id.toString());
        if (newId) {
            row.remove("id");
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < row.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        synchronized (helper) {
            write("INSERT INTO " + quote(sqlTable) + " (" + names(row, ", ") + ") VALUES (" + marks + ")", row.values());
            if (newId) {
                // The entity's own values go back with the new id, so only the id changes.
                Cursor c = helper.getConnection().query("SELECT max(id) FROM " + quote(sqlTable));
                try {
                    c.next();
                    row.put("id", c.getRow().getInt(0));
                } finally {
                    c.close();
                }
                fromMap(entity, row);
            }
        }
    }

    /** Writes the entity over the row with its id. */
    public void update(Object entity) {
        Map<String, Object> row = rowOf(entity);
        row.remove("id");
        List<Object> values = new ArrayList<>(row.values());
        values.add(idOf(entity));
        write("UPDATE " + quote(sqlTable) + " SET " + names(row, " = ?, ") + " = ? WHERE id = ?", values);
    }

    /** Updates the entity's row if it has one, else inserts it. */
    public void save(Object entity) {
        long id = idOf(entity);
        boolean stored;
        try {
            stored = id != 0 && findById(id, false) != null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (stored) {
            update(entity);
        } else {
            insert(entity);
        }
    }

    private Object entityOf(Map<String, Object> row) {
        Object entity = newEntity();
        fromMap(entity, row);
        return entity;
    }

    /** The entity's map, keeping only the table's columns. */
    private Map<String, Object> rowOf(Object entity) {
        open();
        Map map = new HashMap();
        toMap(entity, map);
        Map<String, Object> row = new LinkedHashMap<>();
        for (String column : columns.keySet()) {
            if (map.containsKey(column)) {
                row.put(column, map.get(column));
            }
        }
        return row;
    }

    private List<Map<String, Object>> readRows(String where, String[] args) throws IOException {
        open();
        List<Map<String, Object>> rows = new ArrayList<>();
        Cursor c;
        try {
            c = helper.getConnection().queryWithArgs("SELECT * FROM " + quote(sqlTable) + where + " ORDER BY id", args);
        } catch (RuntimeException e) {
            throw new IOException("Reading " + sqlTable + " failed", e);
        }
        try {
            while (c.next()) {
                Row r = c.getRow();
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i);
                    row.put(name, valueOf(r, i, columns.getOrDefault(name, "")));
                }
                rows.add(row);
            }
        } catch (RuntimeException e) {
            throw new IOException("Reading " + sqlTable + " failed", e);
        } finally {
            c.close();
        }
        return rows;
    }

    private static Object valueOf(Row r, int i, String type) {
        if (r.getString(i) == null) {
            return null;
        }
        if (type.contains("INT")) {
            return r.getInt(i);
        }
        if (type.contains("REAL") || type.contains("FLOA") || type.contains("DOUB")) {
            return r.getDouble(i);
        }
        return r.getString(i);
    }

    private void write(String sql, java.util.Collection<Object> values) {
        try {
            helper.getConnection().execWithArgs(sql, values.toArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String names(Map<String, Object> row, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String name : row.keySet()) {
            sb.append(sb.length() == 0 ? "" : separator).append(quote(name));
        }
        return sb.toString();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
