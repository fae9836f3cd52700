package com.riversoft.riv_web.vertigo;

/**
 * Stand-in for the maker's OQL filter parser (the maker's library can't be had). It checks the
 * syntax of an object-server filter (the part after WHERE), written from its caller's use:
 * <pre>
 * filter    := or
 * or        := and ( "or" and )*
 * and       := not ( "and" not )*
 * not       := "not" not | "(" or ")" | value test
 * test      := op value | ["not"] "like" value | ["not"] "in" "(" value ("," value)* ")"
 *            | "is" ["not"] "null"
 * op        := = | != | &lt;&gt; | &lt; | &lt;= | &gt; | &gt;=
 * value     := term ( ("+" | "-" | "*" | "/") term )*
 * term      := ["-"] ( name ["(" [value ("," value)*] ")"] | number | 'text' | "text" )
 * </pre>
 * Keywords are case-insensitive; a name may hold letters, digits, '_', '.', '%' and '@'; a
 * quote inside text is doubled or escaped with '\'.
 */
public class CRivFilterParser {

    private String m_Text;
    private int    m_Pos;
    private String m_Token;

    public CRivFilterParser() {
    }

    /** Checks the filter; throws ParseException at the first token that does not fit. */
    public void rfpParse(String filter) throws ParseException {

        m_Text = filter;
        m_Pos  = 0;
        next();
        or();
        if (m_Token != null)
            throw error();
    }

    private void or() throws ParseException {

        and();
        while (accept("or"))
            and();
    }

    private void and() throws ParseException {

        not();
        while (accept("and"))
            not();
    }

    private void not() throws ParseException {

        if (accept("not"))
            not();
        else if (accept("(")) {
            or();
            expect(")");
        }
        else {
            value();
            test();
        }
    }

    private void test() throws ParseException {

        if (accept("=") || accept("!=") || accept("<>") || accept("<") || accept("<=")
                || accept(">") || accept(">="))
            value();
        else if (accept("is")) {
            accept("not");
            expect("null");
        }
        else {
            accept("not");
            if (accept("like"))
                value();
            else {
                expect("in");
                expect("(");
                values(")");
            }
        }
    }

    private void value() throws ParseException {

        term();
        while (accept("+") || accept("-") || accept("*") || accept("/"))
            term();
    }

    private void term() throws ParseException {

        accept("-");
        if (m_Token == null)
            throw error();
        char c = m_Token.charAt(0);
        if (c == '\'' || c == '"' || Character.isDigit(c))
            next();
        else if (isNameStart(c)) {
            next();
            if (accept("("))
                values(")");
        }
        else
            throw error();
    }

    /** A comma-separated list of values (maybe empty) up to the closing token. */
    private void values(String close) throws ParseException {

        if (accept(close))
            return;
        value();
        while (accept(","))
            value();
        expect(close);
    }

    private boolean accept(String token) throws ParseException {

        if (m_Token == null || !m_Token.equalsIgnoreCase(token))
            return false;
        next();
        return true;
    }

    private void expect(String token) throws ParseException {

        if (!accept(token))
            throw error();
    }

    private ParseException error() {

        return new ParseException(m_Token == null
            ? "Unexpected end of filter \"" + m_Text + "\""
            : "Unexpected \"" + m_Token + "\" at column " + (m_Pos - m_Token.length() + 1) +
              " of filter \"" + m_Text + "\"");
    }

    private static boolean isNameStart(char c) {

        return Character.isLetter(c) || c == '_' || c == '%' || c == '@';
    }

    private static boolean isNamePart(char c) {

        return isNameStart(c) || Character.isDigit(c) || c == '.';
    }

    /** Reads the next token into m_Token (null at the end). */
    private void next() throws ParseException {

        while (m_Pos < m_Text.length() && Character.isWhitespace(m_Text.charAt(m_Pos)))
            m_Pos++;
        if (m_Pos >= m_Text.length()) {
            m_Token = null;
            return;
        }
        int start = m_Pos;
        char c = m_Text.charAt(m_Pos++);
        if (c == '\'' || c == '"') {
            while (true) {
                if (m_Pos >= m_Text.length())
                    throw new ParseException("Unclosed text at column " + (start + 1) +
                                             " of filter \"" + m_Text + "\"");
                char d = m_Text.charAt(m_Pos++);
                if (d == '\\')
                    m_Pos++;
                else if (d == c) {
                    if (m_Pos < m_Text.length() && m_Text.charAt(m_Pos) == c)
                        m_Pos++;
                    else
                        break;
                }
            }
        }
        else if (Character.isDigit(c)) {
            while (m_Pos < m_Text.length() &&
                   (Character.isDigit(m_Text.charAt(m_Pos)) || m_Text.charAt(m_Pos) == '.'))
                m_Pos++;
        }
        else if (isNameStart(c)) {
            while (m_Pos < m_Text.length() && isNamePart(m_Text.charAt(m_Pos)))
                m_Pos++;
        }
        else if ((c == '<' || c == '>' || c == '!') && m_Pos < m_Text.length() &&
                 (m_Text.charAt(m_Pos) == '=' || (c == '<' && m_Text.charAt(m_Pos) == '>')))
            m_Pos++;
        else if ("=<>(),+-*/".indexOf(c) == -1)
            throw new ParseException("Unexpected character '" + c + "' at column " + (start + 1) +
                                     " of filter \"" + m_Text + "\"");
        m_Token = m_Text.substring(start, m_Pos);
    }
}
