package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the toolkit's CSV parser (a Codename One style CSVParser that can't be had here):
 * comma-separated rows; a field that starts with a double quote runs to its closing quote, with ""
 * for a quote inside it and commas and line breaks kept. A quote inside an unquoted field is kept.
 */
public class CsvParser {

    public String[][] parse(Reader source) throws IOException {
        Reader reader = new BufferedReader(source);
        List<String[]> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean fieldStart = true;
        int c;
        while ((c = reader.read()) != -1) {
            if (quoted) {
                if (c != '"') {
                    field.append((char) c);
                    continue;
                }
                int next = reader.read();
                if (next == '"') {
                    field.append('"');
                    continue;
                }
                quoted = false;
                if (next == -1) {
                    break;
                }
                c = next;
            }
            if (c == '"' && fieldStart) {
                quoted = true;
                fieldStart = false;
            } else if (c == ',') {
                row.add(field.toString());
                field.setLength(0);
                fieldStart = true;
            } else if (c == '\n') {
                row.add(field.toString());
                rows.add(row.toArray(new String[0]));
                row = new ArrayList<>();
                field.setLength(0);
                fieldStart = true;
            } else if (c != '\r') {
                field.append((char) c);
                fieldStart = false;
            }
        }
        if (!fieldStart || field.length() > 0 || !row.isEmpty()) {
            row.add(field.toString());
            rows.add(row.toArray(new String[0]));
        }
        return rows.toArray(new String[0][]);
    }
}
