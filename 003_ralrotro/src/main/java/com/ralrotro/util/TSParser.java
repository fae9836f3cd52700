package com.ralrotro.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Reads the tokens of the text graph format: words, numbers, quoted
 * strings and the brackets "{" and "}". A colon after a key counts as
 * white space, so "width: 20" and "width 20" read the same.
 */
public class TSParser
{
    private Reader reader;
    private StreamTokenizer tokenizer;


    /**
     * Creates a parser that reads from the given reader.
     */
    public TSParser(Reader reader)
    {
        this.reader = reader;
        tokenizer = new StreamTokenizer(reader);
        // Every printable ASCII character joins words, so "{", "}" and "a}" read as words. Digits
        // and "-" still start numbers, since the tokenizer checks for numbers first.
        tokenizer.wordChars('!', '~');
        tokenizer.whitespaceChars(' ', ' ');
        // Set after wordChars, which this overrides. "width:20" thus reads as the word width and
        // the number 20.
        tokenizer.whitespaceChars(':', ':');
        // Set last, so the quote, made a word character above, again delimits strings. sval then
        // holds the text without the quotes.
        tokenizer.quoteChar('"');
    }


    /**
     * Reads a word or a quoted string.
     */
    public String getString() throws IOException
    {
        tokenizer.nextToken();

        // A number token fails here: "20" cannot be read as a string.
        if ((tokenizer.ttype != StreamTokenizer.TT_WORD) && (tokenizer.ttype != '"'))
        {
            throw newIOException("String Expected");
        }

        return tokenizer.sval;
    }


    /**
     * Reads a number; its fraction is cut off, e.g. 3.7 reads as 3.
     */
    public int getInt() throws IOException
    {
        tokenizer.nextToken();

        if (tokenizer.ttype != StreamTokenizer.TT_NUMBER)
        {
            throw newIOException("int Expected");
        }

        // The cast cuts toward zero, so -3.7 reads as -3. Values beyond the int range become
        // Integer.MIN_VALUE or MAX_VALUE.
        return (int)tokenizer.nval;
    }


    /**
     * Reads a number with an optional exponent: the tokenizer splits
     * "2.5E3" into 2.5 and the word "E3", which give 2500.
     */
    public double getDouble() throws IOException
    {
        tokenizer.nextToken();

        if (tokenizer.ttype != StreamTokenizer.TT_NUMBER)
        {
            throw newIOException("double Expected");
        }

        double value = tokenizer.nval;

        // Looks one token ahead for an exponent; anything else is pushed back for the next read.
        tokenizer.nextToken();

        // The length check leaves a lone "E" as its own word.
        if ((tokenizer.ttype == StreamTokenizer.TT_WORD) &&
            (tokenizer.sval.length() > 1) &&
            ((tokenizer.sval.charAt(0) == 'E') || (tokenizer.sval.charAt(0) == 'e')))
        {
            try
            {
                // "e-2" is one word, since "-" joins words, so 2.5e-2 gives 2.5 * 0.01 = 0.025.
                value *= Math.pow(10.0, Integer.parseInt(tokenizer.sval.substring(1)));
            }
            catch (NumberFormatException e)
            {
                // A word such as "Edge" after the number is no exponent and is left for the next
                // read.
                tokenizer.pushBack();
            }
        }
        else
        {
            tokenizer.pushBack();
        }

        return value;
    }


    /**
     * Reads the word "true" or "false".
     */
    public boolean getBoolean() throws IOException
    {
        String value = getString();

        // Case matters: "True" fails.
        if (value.equals("true"))
        {
            return true;
        }
        else if (value.equals("false"))
        {
            return false;
        }

        throw newIOException("'true' or 'false' Expected");
    }


    /**
     * Reads the rest of the current line straight from the reader; the line
     * end is consumed and left out.
     */
    public String getLine() throws IOException
    {
        StringBuffer line = new StringBuffer(80);
        // Reads the reader directly, so the line starts after the character that ended the
        // tokenizer's last token.
        int c = reader.read();

        // Stops at the first \r or \n. With \r\n, the \n stays in the reader.
        while ((c != -1) && (c != '\n') && (c != '\r'))
        {
            line.append((char)c);
            c = reader.read();
        }

        return line.toString();
    }


    /**
     * Reads the rest of the current line as text in which \n, \r and \\
     * stand for a line feed, a carriage return and a backslash.
     */
    public String getText() throws IOException
    {
        StringBuffer line = new StringBuffer(80);
        int c = reader.read();

        while ((c != -1) && (c != '\n') && (c != '\r'))
        {
            if (c == '\\')
            {
                int next = reader.read();

                if (next == 'n')
                {
                    line.append('\n');
                }
                else if (next == 'r')
                {
                    line.append('\r');
                }
                else if (next == '\\')
                {
                    line.append('\\');
                }
                else
                {
                    // An unknown escape keeps both characters: \t stays a backslash and a t.
                    line.append('\\');

                    // A backslash at the end of input is kept alone.
                    if (next == -1)
                    {
                        break;
                    }

                    // An escaped line end is kept in the text instead of ending it.
                    line.append((char)next);
                }
            }
            else
            {
                line.append((char)c);
            }

            c = reader.read();
        }

        return line.toString();
    }


    /**
     * Reads the given word, or fails.
     */
    public void parseInputString(String expected) throws IOException
    {
        if (!getString().equals(expected))
        {
            throw newIOException("'" + expected + "' Expected");
        }
    }


    public void parseOpenBracket() throws IOException
    {
        parseInputString("{");
    }


    public void parseCloseBracket() throws IOException
    {
        parseInputString("}");
    }


    /**
     * Skips a whole block, from its "{" to the matching "}".
     */
    public void parseAwayBlock() throws IOException
    {
        parseOpenBracket();
        parseAwayOpenBlock();
    }


    /**
     * Skips the rest of a block whose "{" was read, up to the matching "}".
     */
    public void parseAwayOpenBlock() throws IOException
    {
        // Starts at 1 because the "{" was already read.
        int depth = 1;

        while (depth > 0)
        {
            tokenizer.nextToken();

            // A block still open at the end of input fails here instead of looping forever.
            if (tokenizer.ttype == StreamTokenizer.TT_EOF)
            {
                throw newIOException("'}' Expected");
            }

            // Brackets count only as whole words. A quoted "}" or a word such as "a}" does not
            // change the depth.
            if (tokenizer.ttype == StreamTokenizer.TT_WORD)
            {
                if (tokenizer.sval.equals("}"))
                {
                    depth--;
                }
                else if (tokenizer.sval.equals("{"))
                {
                    depth++;
                }
            }
        }
    }


    /**
     * Skips one character of the reader.
     */
    public void parseAwayChar() throws IOException
    {
        reader.read();
    }


    /**
     * Makes the next read return the last token again.
     */
    public void pushBack()
    {
        tokenizer.pushBack();
    }


    /**
     * Creates an exception that tells the given error and the line where it
     * was found.
     */
    public IOException newIOException(String message)
    {
        // The line number counts the line ends the tokenizer has read so far.
        return new IOException("\"" + message + "\" at line " + tokenizer.lineno());
    }
}
