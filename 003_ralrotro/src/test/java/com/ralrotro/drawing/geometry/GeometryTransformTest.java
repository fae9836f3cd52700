package com.ralrotro.drawing.geometry;

import com.ralrotro.editor.TSTransform;
import org.junit.Test;

import java.awt.Rectangle;

import static org.junit.Assert.*;

public class GeometryTransformTest {

    @Test
    public void worldAndDeviceCoordinatesRoundTrip() {
        // The two test cases below rely on how this transform relates world and device
        // coordinates; the arguments are used here as they stand.
        TSTransform t = new TSTransform(0, 0, 200, 100);
        t.fitToDevice(new TSConstRect(0, 0, 100, 100));

        // World y grows upward: the world top maps to the device top.
        Rectangle r = t.boundsToDevice(new TSConstRect(10, 20, 30, 60));
        // Maps world bounds to whole device pixels and back; the 1e-9 tolerance requires the round
        // trip to return the world edges exactly.
        TSConstRect back = t.boundsToWorld(r.x, r.y, r.width, r.height);
        assertEquals(10, back.getLeft(), 1e-9);
        assertEquals(20, back.getBottom(), 1e-9);
        assertEquals(60, back.getTop(), 1e-9);
        // A larger world y gives a smaller device y.
        assertTrue(t.yToDevice(60) < t.yToDevice(20));

        // A nested graph's transform scales and shifts world coordinates; the
        // editor's transform composed with it zooms in by the same scale.
        TSExpTransform nested = new TSExpTransform();
        nested.setScaleX(2);
        nested.setScaleY(2);
        nested.setOffsetX(5);
        TSRect mapped = new TSRect();
        nested.transformRect(new TSConstRect(0, 0, 10, 10), mapped);
        // Scale 2 and x offset 5 map (0, 0, 10, 10) to left 0*2+5=5, right 10*2+5=25, bottom 0 and
        // top 10*2=20.
        assertEquals(new TSConstRect(5, 0, 25, 20), mapped);
        // Source and destination are the same rectangle, so the inverse must work in place.
        nested.inverseTransformRect(mapped, mapped);
        assertEquals(new TSConstRect(0, 0, 10, 10), mapped);
        // Composing multiplies the scales, giving twice the editor's scale.
        assertEquals(2 * t.getScaleX(), TSTransform.compose(t, nested).getScaleX(), 1e-9);
    }
}
