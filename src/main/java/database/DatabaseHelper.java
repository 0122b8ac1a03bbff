package database;

import app.dao.BaseDao;
import app.db.Cursor;
import app.db.Database;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's database: on first open (or when the stored version is older) it runs the setup
 * script and stores the version in PRAGMA user_version. The DAOs read and write their tables
 * through it under logical names ("card_info", "user_info", ...), mapped here to the SQL tables.
 */
public class DatabaseHelper {

    /** Logical names whose SQL table has another name; any other name is its own SQL table. */
    private static final Map<String, String> SQL_TABLES = Map.of("card_info", "card", "user_info", "userdata");

    private final Database db;
    private final Map<String, Map<String, String>> columns = new HashMap<>();

    public DatabaseHelper(Database db, String setupScript, int version) throws IOException {
        this.db = db;
        // The script only creates what is missing (IF NOT EXISTS, INSERT OR IGNORE), so running it
        // again on an older version keeps the stored rows.
        if (getVersion() < version) {
            for (String statement : readScript(setupScript)) {
                db.exec(statement);
            }
            db.exec("PRAGMA user_version = " + version);
        }
    }

    public Database getConnection() {
        return db;
    }

    /** The version stored by the last setup, 0 for a new database. */
    public int getVersion() {
        Cursor c = db.query("PRAGMA user_version");
        try {
            return c.next() ? c.getRow().getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Binds a DAO to the SQL table of its logical name; fails when that table does not exist. */
    public void registerTable(String name, BaseDao dao) {
        if (!name.equals(dao.getTable())) {
            throw new IllegalArgumentException("DAO of table " + dao.getTable() + " registered as " + name);
        }
        dao.open();
    }

    public String sqlTable(String name) {
        return SQL_TABLES.getOrDefault(name, name);
    }

    /** Column names of an SQL table in table order, each with its declared type; empty if no such table. */
    public synchronized Map<String, String> columns(String sqlTable) {
        Map<String, String> cols = columns.get(sqlTable);
        if (cols == null) {
            cols = new LinkedHashMap<>();
            Cursor c = db.query("PRAGMA table_info(\"" + sqlTable + "\")");
            try {
                int nameIndex = -1;
                int typeIndex = -1;
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if ("name".equals(c.getColumnName(i))) {
                        nameIndex = i;
                    } else if ("type".equals(c.getColumnName(i))) {
                        typeIndex = i;
                    }
                }
                while (c.next()) {
                    String type = c.getRow().getString(typeIndex);
                    cols.put(c.getRow().getString(nameIndex), type == null ? "" : type.toUpperCase());
                }
            } finally {
                c.close();
            }
            if (!cols.isEmpty()) {
                columns.put(sqlTable, cols);
            }
        }
        return cols;
    }

    /** The statements of a script resource: split at semicolons outside quotes, "--" comments dropped. */
    static List<String> readScript(String resource) throws IOException {
        String text;
        try (InputStream in = DatabaseHelper.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Setup script not found: " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            text = out.toString(StandardCharsets.UTF_8);
        }
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
                current.append(ch);
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
                current.append(ch);
            } else if (ch == '-' && text.startsWith("--", i)) {
                int end = text.indexOf('\n', i);
                i = end < 0 ? text.length() : end;
                current.append('\n');
            } else if (ch == ';') {
                addStatement(statements, current);
            } else {
                current.append(ch);
            }
        }
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        String statement = current.toString().trim();
        if (!statement.isEmpty()) {
            statements.add(statement);
        }
        current.setLength(0);
    }
}
