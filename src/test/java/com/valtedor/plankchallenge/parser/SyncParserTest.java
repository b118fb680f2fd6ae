/*
 * Feeds SyncParser text that is not JSON, a top-level object, and an array whose second root lacks
 * "challenge", checking that it returns the roots read before the failure rather than throwing.
 */
package com.valtedor.plankchallenge.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtedor.plankchallenge.data.SyncData;

import java.util.ArrayList;

import org.junit.Test;

public class SyncParserTest {

    @Test
    public void badInputGivesWhatCouldBeRead() {
        SyncParser parser = new SyncParser();
        // Plain text and a top-level object both give an empty list.
        assertTrue(parser.getData("Connection time out.").isEmpty());
        assertTrue(parser.getData("{\"exercises\": []}").isEmpty());

        // A root without "challenge" ends the parse; the roots before it are kept.
        ArrayList<SyncData> roots = parser.getData("[{\"exercises\": [{\"id\":\"7\",\"name\":\"Side Plank\"}],"
                + " \"challenge\": []}, {\"exercises\": []}]");
        assertEquals(1, roots.size());
        assertEquals(7, roots.get(0).getExercises().get(0).getId());
        assertEquals("Side Plank", roots.get(0).getExercises().get(0).getName());
        // An empty "challenge" array leaves the root's challenge null, not an empty list.
        assertNull(roots.get(0).getChallenge());
    }
}
