package com.velvedex.precision.filterbuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The filter builder splits a basic filter into rows through the generated JJTree parser, and
 * keeps any other WHERE clause as advanced SQL text.
 */
public class FilterParserTest {

    @Test
    public void splitsBasicFilterIntoRows() throws Exception {
        Vector parts = FilterUtils.parseSql("EntityName LIKE 'core%' AND ObjectId >= 10 AND SysContact is not null");

        // parseSql returns the match word, then parallel arrays of columns, comparators and
        // values.
        assertEquals("all", parts.get(0));
        assertArrayEquals(new String[] {"EntityName", "ObjectId", "SysContact"}, (String[]) parts.get(1));
        // Comparators come back lowercased, as they appear in FilterConstants.
        assertArrayEquals(new String[] {"like", ">=", "is not null"}, (String[]) parts.get(2));
        // A comparator without an operand has an empty value, not null, so the arrays stay the
        // same length.
        assertArrayEquals(new String[] {"'core%'", "10", ""}, (String[]) parts.get(3));
    }

    @Test
    public void fallsBackToAdvancedMode() {
        Filter filter = new XMLFilterBox("box").createFilter("f");

        filter.setSql("IPAddress = '10.0.0.1' or ClassName != 'Cisco'");
        // A single logic word over simple comparisons stays basic. "or" becomes match "any", and
        // "!=" is shown as "<>".
        assertEquals("basic", filter.getMode());
        assertEquals("any", filter.getMatch());
        assertArrayEquals(new String[] {"=", "<>"}, filter.getComparators());

        // mixed logic, parentheses and IN lists can't be shown as rows
        String[] advanced = {
            "a = 1 and b = 2 or c = 3",
            "(a = 1 or b = 2) and c = 3",
            "ObjectId IN (1, 2)",
        };
        for (int i = 0; i < advanced.length; i++) {
            filter.setSql(advanced[i]);
            assertEquals(advanced[i], "advanced", filter.getMode());
            // An advanced filter keeps its SQL text exactly as it was set.
            assertEquals(advanced[i], filter.getSql());
        }
    }
}
