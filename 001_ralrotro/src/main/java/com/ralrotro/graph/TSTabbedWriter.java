package com.ralrotro.graph;

import java.io.IOException;
import java.io.Writer;

/**
 * A writer that indents text according to the number
 * of curly braces encountered.
 */
public class TSTabbedWriter extends Writer {

    /**
     * The output writer wrapped by this writer.
     */
    private Writer out;

    /**
     * A flag indicating if the cursor is at the beginning
     * of a line.
     */
    private boolean atLineStart = false;

    /**
     * The current indent level of the writer.
     */
    private int indentLevel = 0;

    /**
     * Constructor.
     * 
     * @param out
     *            The output writer.
     */
    public TSTabbedWriter(Writer out) {
        this.out = out;
    }

    /**
     * Writes the indents at the beginning of the current line.
     */
    private void writeIndent() throws IOException {
        // A negative level from an unmatched '}' writes no tabs.
        for (int i = 0; i < indentLevel; ++i) {
            out.write('\t');
        }
    }

    /**
     * @see java.io.Writer#close()
     */
    public void close() throws IOException {
        out.close();
    }

    /**
     * @see java.io.Writer#flush()
     */
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * @see java.io.Writer#write(int)
     */
    public void write(int c) throws IOException {
        writeChar(c);
    }

    /**
     * @see java.io.Writer#write(String)
     */
    public void write(String str) throws IOException {
        for (int i = 0; i < str.length(); ++i) {
            writeChar(str.charAt(i));
        }
    }

    /**
     * @see java.io.Writer#write(String, int, int)
     */
    public void write(String str, int off, int len) throws IOException {
        for (int i = off; i < off + len; ++i) {
            writeChar(str.charAt(i));
        }
    }

    /**
     * @see java.io.Writer#write(char[])
     */
    public void write(char[] cbuf) throws IOException {
        for (int i = 0; i < cbuf.length; ++i) {
            writeChar(cbuf[i]);
        }
    }

    /**
     * @see java.io.Writer#write(char[], int, int)
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        for (int i = off; i < off + len; ++i) {
            writeChar(cbuf[i]);
        }
    }

    /**
     * Writes the specified character to the stream. If the character is the
     * first of a line, then indentation is added.
     * 
     * @param c
     *            The character to be written.
     */
    private void writeChar(int c) throws IOException {
        // The newline itself gets no indent. Tabs are deferred to the next character, so empty
        // lines carry none.
        if (c == '\n') {
            out.write(c);
            atLineStart = true;
        } else {
            // Decremented before indenting so a closing brace lines up with the line that opened
            // its block. Example: "a {\nb\n}" puts one tab before b and none before }.
            if (c == '}') {
                --indentLevel;
            }
            if (atLineStart) {
                writeIndent();
            }
            // Incremented after indenting so the opening brace's own line keeps the outer level.
            // Braces count wherever they occur, including inside quoted text.
            if (c == '{') {
                ++indentLevel;
            }
            atLineStart = false;
            out.write(c);
        }
    }
}
