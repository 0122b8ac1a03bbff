package app.io;

import java.io.CharArrayReader;

/* Stand-in for the toolkit's reader over characters (which can't be had here): reads a char array. */
public class CharsReader extends CharArrayReader {
    public CharsReader(char[] chars) {
        super(chars);
    }
}
