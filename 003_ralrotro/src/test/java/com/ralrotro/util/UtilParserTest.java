package com.ralrotro.util;

import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;

import static org.junit.Assert.*;

public class UtilParserTest {

    @Test
    public void readsTheTextGraphFormat() throws IOException {
        TSParser p = new TSParser(new StringReader(
            "priority: 3\n" +
            "text: A\\nB\n" +
            "skip { a { b } c } width 2.5E2 visible true\n" +
            "node 5 }"));

        p.parseInputString("priority");
        assertEquals(3, p.getInt());
        assertEquals("text", p.getString());
        p.parseAwayChar();
        assertEquals("A\nB", p.getText());
        p.parseInputString("skip");
        p.parseAwayBlock();
        p.parseInputString("width");
        assertEquals(250.0, p.getDouble(), 0.0);
        p.parseInputString("visible");
        assertTrue(p.getBoolean());

        // A token that is not the expected one is pushed back and read again.
        assertEquals("node", p.getString());
        p.pushBack();
        assertEquals("node", p.getString());
        assertEquals(5, p.getInt());
        try {
            p.parseOpenBracket();
            fail("'}' read as '{'");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("'{' Expected"));
        }
    }
}
