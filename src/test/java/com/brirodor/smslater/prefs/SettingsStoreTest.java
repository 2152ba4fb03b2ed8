package com.brirodor.smslater.prefs;

import static org.junit.Assert.*;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.AlarmLog;
import java.util.List;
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

    @Test
    public void alarmLogsAreStoredReadBackAndCleared() {
        AlarmLogDao dao = AlarmLogDao.getInstance(ctx);
        AlarmLog log = new AlarmLog();
        log.setDatetime(1000L);
        log.setTargets("123");
        log.setMessageContent("hi");
        dao.insert(log);
        List<AlarmLog> all = dao.getAll();
        assertEquals(1, all.size());
        assertEquals("123", all.get(0).getTargets());
        assertTrue(all.get(0).isSuccess());
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }
}
