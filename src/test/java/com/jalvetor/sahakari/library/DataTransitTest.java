/*
 * Checks that DataTransit hands an object over once: an unknown key gives null, the right key
 * gives the same instance, and a second read of that key gives null.
 */
package com.jalvetor.sahakari.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jalvetor.sahakari.library.storage.DataTransit;

import org.junit.Test;

public class DataTransitTest {

    @Test
    public void handsAnObjectOverOnce() {
        Object handed = new Object();
        DataTransit.addToTransit("key", handed);

        assertNull(DataTransit.getTransitObject("other"));
        assertSame(handed, DataTransit.getTransitObject("key"));
        assertNull(DataTransit.getTransitObject("key"));
    }
}
