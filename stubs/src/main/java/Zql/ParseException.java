package Zql;

/**
 * Stand-in for the Zql SQL parser's parse error (Zql is not served): thrown by
 * {@link ZqlParser#readStatements()} when a statement is not valid SQL.
 */
public class ParseException extends Exception {

    public ParseException(String message) {

        super(message);
    }
}
