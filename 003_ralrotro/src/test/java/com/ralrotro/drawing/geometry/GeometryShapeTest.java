package com.ralrotro.drawing.geometry;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * Shapes without an owner stand in their 100 by 100 space.
 */
public class GeometryShapeTest {

    @Test
    public void polygonClipsAndSurvivesItsStringForm() {
        // A triangle with its tip at the top.
        TSPolygonShape triangle = new TSPolygonShape(Arrays.asList(
            new TSConstPoint(0, 0), new TSConstPoint(100, 0), new TSConstPoint(50, 100)));
        assertTrue(triangle.contains(new TSPoint(50, 50)));
        assertFalse(triangle.contains(new TSPoint(10, 90)));

        // A segment through both slanted sides is clipped at the one nearer its end.
        TSConstPoint p = triangle.intersection(0, 50, 100, 50);
        assertEquals(75, p.getX(), 1e-9);
        assertNull(triangle.intersection(0, 150, 100, 150));

        TSPolygonShape copy = TSPolygonShape.fromString(triangle.toString());
        assertEquals(triangle, copy);
        assertEquals(triangle.hashCode(), copy.hashCode());
    }

    @Test
    public void ovalClipsAtItsOutline() {
        TSConstPoint p = new TSOvalShape().intersection(50, 50, 200, 50);
        assertEquals(100, p.getX(), 1e-9);
        assertEquals(50, p.getY(), 1e-9);
        assertNull(new TSOvalShape().intersection(0, 200, 100, 200));
    }
}
