/*
 * Reads the graph text format token by token from a Reader and escapes text for writing. init
 * wires a StreamTokenizer to the reader and must run before any read method, because each reader
 * uses that tokenizer or reader. The typed readers pull one token and check its type, throwing an
 * IOException with the tokenizer's line number on a mismatch. The brace helpers check or skip
 * nested blocks. readLine, readEscapedLine and skipChar read characters straight from the Reader,
 * bypassing the tokenizer.
 */
package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

//The GraphFormatBase Class provides reading, tokenizing and escaping helpers
//for the graph text format

class GraphFormatBase {
    private Reader reader;
    private StreamTokenizer tokenizer;


    protected GraphFormatBase() {
    }


    static void initialize() {
    }


    /**
     * Accepts only the exact words true and false; any other word or a number throws.
     */
    protected boolean readBoolean() throws IOException {
        boolean value = false;
        tokenizer.nextToken();

        if (tokenizer.ttype != StreamTokenizer.TT_WORD)
            throw createError("'true' or 'false' Expected");

        if (tokenizer.sval.equals("true"))
            value = true;
        else if (tokenizer.sval.equals("false"))
            value = false;
        else
            throw createError("'true' or 'false' Expected");

        return value;
    }


    protected double readDouble() throws IOException {
        double value = 0;
        double mantissa;
        tokenizer.nextToken();

        if (tokenizer.ttype != StreamTokenizer.TT_NUMBER)
            throw createError("double Expected");

        mantissa = tokenizer.nval;

        // A number and a following exponent word arrive as two tokens. For example, 1.5E3 gives
        // 1.5 and then E3, readExponent turns E3 into 3, and the result is 1500.
        int exponent = readExponent();

        if (exponent != 0)
            mantissa *= Math.pow(10.0, exponent);

        return mantissa;
    }


    /**
     * Returns 0 when no exponent was read. A token that is not an exponent is pushed back so the
     * next read still sees it. The integer is taken from the word after its first character, e.g.
     * "E-3" gives -3.
     */
    protected int readExponent() throws IOException {
        int value = 0; // denotes that no exponent value was read

        tokenizer.nextToken();

        if (tokenizer.ttype != StreamTokenizer.TT_WORD)
            tokenizer.pushBack();
        else {
            String temp = tokenizer.sval;

            if (temp.charAt(0) == 'E' && temp.charAt(0) == 'e')
                tokenizer.pushBack();
            else {
                try {
                    value = Integer.parseInt(temp.substring(1, temp.length()));
                } catch (Exception excp) {
                    value = 0;
                    tokenizer.pushBack();
                }
            }
        }

        return value;
    }


    protected int readInt() throws IOException {
        return (readIntValue());
    }


    protected int readIntValue() throws IOException {
        int value = 0;
        tokenizer.nextToken();

        if (tokenizer.ttype != StreamTokenizer.TT_NUMBER)
            throw createError("int Expected");

        // The cast drops any fraction, so 3.7 reads as 3.
        value = (int) tokenizer.nval;

        return value;
    }


    /**
     * The terminator is consumed but not kept, so a CR LF pair leaves the LF unread. An empty
     * result can mean either an empty line or end of input.
     */
    protected String readLine() throws IOException {
        StringBuffer line = new StringBuffer(80);
        int aChar = reader.read();

        while ((aChar != -1) && (aChar != '\n') && (aChar != '\r')) {
            line.append((char) aChar);
            aChar = reader.read();
        }

        return (line.toString());
    }


    protected TSConstPoint readPoint() throws IOException {
        expectOpenBrace();

        // The keys must come in the order x then y inside the braces; a colon after a key is also
        // accepted, because init makes colons separators.
        if (!readString().equals("x"))
            throw createError("'x' Expected");

        double x = readDouble();

        if (!readString().equals("y"))
            throw createError("'y' Expected");

        double y = readDouble();

        expectCloseBrace();

        return (new TSConstPoint(x, y));
    }


    protected Reader getReader() {
        return reader;
    }


    protected String readString() throws IOException {
        String value = null;

        tokenizer.nextToken();

        if ((tokenizer.ttype != StreamTokenizer.TT_WORD) &&
                (tokenizer.ttype != '"'))
            throw createError("String Expected");

        value = tokenizer.sval;

        return value;
    }


    protected String readEscapedLine() throws IOException {
        StringBuffer line = new StringBuffer(80);
        int aChar;
        char nextChar;

        aChar = reader.read();

        while ((aChar != -1) && (aChar != '\n') && (aChar != '\r')) {
            // Undoes escape: a backslash followed by n, r or another backslash becomes a newline,
            // a carriage return or one backslash. Any other pair, such as backslash-t, stays as
            // both characters.
            if (aChar == '\\') {
                nextChar = (char) reader.read();

                if (nextChar == 'n')
                    line.append('\n');
                else if (nextChar == 'r')
                    line.append('\r');
                else if (nextChar == '\\')
                    line.append('\\');
                else {
                    line.append('\\');
                    line.append(nextChar);
                }
            }
            else
                line.append((char) aChar);

            aChar = reader.read();
        }

        return (line.toString());
    }


    protected StreamTokenizer getTokenizer() {
        return (tokenizer);
    }


    protected void init(Reader aReader) {
        reader = aReader;
        tokenizer = new StreamTokenizer(reader);
        // Every printable non-space ASCII character becomes a word character, so braces and names
        // arrive as TT_WORD tokens; this is why the brace checks compare word text. A brace must
        // be separated from neighbouring text to form its own word. Digits keep their numeric
        // role, so numbers still arrive as TT_NUMBER.
        tokenizer.wordChars('!', '~');
        tokenizer.whitespaceChars(' ', ' ');
        // Colons count as whitespace, so "x: 1" reads the same as "x 1". The later quoteChar call
        // replaces the word role given to double quotes.
        tokenizer.whitespaceChars(':', ':');
        tokenizer.quoteChar('"');
        tokenizer.slashSlashComments(true);
        tokenizer.slashStarComments(true);
    }


    // Create an IOException with an error message
    public IOException createError(String errorMessage) {
        if (tokenizer != null)
            return (new IOException("\"" + errorMessage +
                    "\" at line " + tokenizer.lineno()));
        return (new IOException(errorMessage));
    }

    protected void skipBlock() throws IOException {
        expectOpenBrace();
        skipToClosingBrace();
    }


    protected void skipChar() throws IOException {
        reader.read();
    }


    protected void skipToClosingBrace() throws IOException {
        // The caller has already consumed the opening brace, so the count starts at 1. For "a { b
        // } }" the count goes 1, 2, 1, 0 and the method returns after the last brace. Reaching end
        // of input first throws.
        int braceCount = 1;
        tokenizer.nextToken();

        while (true) {
            if (tokenizer.ttype == StreamTokenizer.TT_EOF)
                throw createError("'}' Expected");
            if (tokenizer.ttype == StreamTokenizer.TT_WORD)
                if (tokenizer.sval.equals("}")) {
                    if (--braceCount == 0)
                        return;
                } else if (tokenizer.sval.equals("{"))
                    braceCount++;

            tokenizer.nextToken();
        }
    }


    protected void expectCloseBrace() throws IOException {
        if (!readString().equals("}"))
            throw createError("'}' Expected");
    }


    protected void expectToken(String token) throws IOException {
        if (!readString().equals(token))
            throw createError("'" + token + "' Expected");
    }

    protected void expectOpenBrace() throws IOException {
        if (!readString().equals("{"))
            throw createError("'{' Expected");
    }


    protected void pushBack() throws IOException {
        // StreamTokenizer holds back only the current token, so two pushBacks in a row still
        // replay it just once.
        tokenizer.pushBack();
    }


    /**
     * Inverse of readEscapedLine: a line break becomes backslash-n and a backslash is doubled, so
     * escaped text stays on one line and reads back unchanged.
     */
    protected static String escape(String line) {
        StringBuffer buffer = new StringBuffer(line.length());
        int i;

        for (i = 0; i < line.length(); i++) {
            switch (line.charAt(i)) {
                case '\n': {
                    buffer.append('\\');
                    buffer.append('n');
                }
                break;
                case '\r': {
                    buffer.append('\\');
                    buffer.append('r');
                }
                break;
                case '\\': {
                    buffer.append('\\');
                    buffer.append('\\');
                }
                break;
                default: {
                    buffer.append(line.charAt(i));
                }
                break;
            }
        }

        return (buffer.toString());
    }

}
