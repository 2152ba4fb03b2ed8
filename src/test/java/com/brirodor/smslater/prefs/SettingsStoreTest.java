package com.brirodor.smslater.prefs;

import static org.junit.Assert.*;

import com.brirodor.smslater.AppTestCase;
import org.junit.Test;

public class SettingsStoreTest extends AppTestCase {

    @Test
    public void newDatabaseHoldsDefaultsAndKeepsValuesAndMaps() {
        SettingsStore store = SettingsStore.getInstance(ctx);
        assertEquals("true", store.getValue("autoswitch"));
        assertEquals("30", store.getValue("retaindays"));

        store.putValue("k", "v1");
        store.putValue("k", "v2");
        assertEquals("v2", store.getValue("k"));

        store.putMapValue("M", "a", "1");
        store.incrementMapValue("M", "a", 2);
        store.putMapValue("M", "b", "x");
        assertEquals("3", store.getMapValue("M", "a"));
        store.removeFromMap("M", "b");
        assertEquals(1, store.getMap("M").size());

        store.clearValue("k");
        assertEquals("", store.getValue("k"));
        assertTrue(store.deleteKey("k"));
        assertNull(store.getValue("k"));
    }
}
