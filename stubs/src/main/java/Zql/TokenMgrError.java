package Zql;

/**
 * Stand-in for the Zql SQL parser's lexical error (Zql is not served): thrown by
 * {@link ZqlParser#readStatements()} when the text holds a token that SQL does not know.
 */
public class TokenMgrError extends Error {

    public TokenMgrError(String message) {

        super(message);
    }
}
