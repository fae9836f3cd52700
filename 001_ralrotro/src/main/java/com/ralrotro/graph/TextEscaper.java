package com.ralrotro.graph;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * The tokenizer under the graph text format. A file is a sequence of
 * <code>key: value</code> lines and of <code>key: { ... }</code> blocks. The
 * separator ':' is read as white space, so that a key may be followed by its
 * value with or without it.
 */
public class TextEscaper extends GraphFormatBase {

    /**
     * Opens the reader for parsing.
     */
    protected void open(Reader reader) {
        init(reader);
    }

    /**
     * Returns the tokenizer, which the graph objects use to read their own
     * properties.
     */
    protected StreamTokenizer getReadOptions() {
        return getTokenizer();
    }

    /**
     * Reads the next key, value or brace.
     * @return the token; a number is returned as its text.
     * @throws IOException at the end of the input.
     */
    protected String nextToken() throws IOException {
        StreamTokenizer tokenizer = getTokenizer();

        // A number comes back as its text, so callers read every token as a string.
        switch (tokenizer.nextToken()) {
            case StreamTokenizer.TT_EOF:
                // Every caller expects a further token, so running out of input is a parse error
                // and not a null result.
                throw newParseException("Unexpected end of input");
            case StreamTokenizer.TT_NUMBER:
                double value = tokenizer.nval;
                // Numbers are read as doubles, and whole values lose the ".0": 3.0 gives "3", 2.5
                // gives "2.5".
                return (value == (long) value) ? Long.toString((long) value) : Double.toString(value);
            default:
                // A word or quoted string has its text in sval; any other token, such as a brace,
                // is returned as its single character.
                return (tokenizer.sval != null) ? tokenizer.sval : String.valueOf((char) tokenizer.ttype);
        }
    }

    /**
     * Reads the given key.
     */
    protected void expectKey(String key) throws IOException {
        expectToken(key);
    }

    /**
     * Checks the separator after a key. The tokenizer reads ':' as white space,
     * so it has already been passed.
     */
    protected void expectSeparator() {
    }

    protected void expectBlockStart() throws IOException {
        expectOpenBrace();
    }

    protected void expectBlockEnd() throws IOException {
        expectCloseBrace();
    }

    /**
     * Returns to the tokenizer the token just read, because it is not the
     * optional key that was looked for.
     */
    protected void skipValue() throws IOException {
        // The next nextToken returns the same token again.
        pushBack();
    }

    /**
     * Skips a block, from its opening brace to its closing brace.
     */
    protected void skipSection() throws IOException {
        skipBlock();
    }

    /**
     * After an error inside a block, skips to the end of that block.
     */
    protected void recover() throws IOException {
        skipToClosingBrace();
    }

    protected int readId() throws IOException {
        return readIntValue();
    }

    protected int readResizability() throws IOException {
        return readIntValue();
    }

    /**
     * Reads the rest of the line after a key as it is written.
     */
    protected String readRawValue() throws IOException {
        return value(readLine());
    }

    /**
     * Reads the rest of the line after a key as an escaped text.
     */
    protected String readText() throws IOException {
        return value(readEscapedLine());
    }

    /**
     * Drops the blank written between the separator and the value.
     */
    private static String value(String line) {
        // Only one leading blank is dropped, so further blanks stay in the value: "  a" gives "
        // a".
        return line.startsWith(" ") ? line.substring(1) : line;
    }

    protected IOException newParseException(String message) {
        return createError(message);
    }
}
