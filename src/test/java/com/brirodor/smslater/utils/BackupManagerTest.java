package com.brirodor.smslater.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;

import java.util.List;

import org.junit.Test;

public class BackupManagerTest extends AppTestCase {

    /** The backup string brings back the rules, whole, and the settings it carries (more settings: BackupRestoreTest). */
    @Test
    public void backupStringRestoresRulesAndSettings() {
        SettingsStore ss = SettingsStore.getInstance(ctx);
        TimingRuleStore store = new TimingRuleStore();
        TimingRule r = new TimingRule();
        r.setType(3);
        r.setName("周会 ☕🎉 \"x\"");
        r.setContent("Meeting at #(var_date_{})#");
        r.setSendTargetListJson("10086 10010");
        r.setStartDate("20240301");
        r.setStartTime("0800");
        r.setWeekly(true);
        r.setWeekListJson("1,5");
        store.insert(ctx, r);
        ss.putValue("autoswitch", "false");

        String backup = BackupManager.encodeSettings(ctx);

        store.delete(ctx, r);
        ss.putValue("autoswitch", "true");
        assertFalse(BackupManager.restoreFromBackup(ctx, ""));
        assertTrue(BackupManager.restoreFromBackup(ctx, backup));

        List<TimingRule> rules = store.listAll(ctx);
        assertEquals(1, rules.size());
        TimingRule back = rules.get(0);
        assertEquals(r.getName(), back.getName());
        assertEquals(r.getContent(), back.getContent());
        assertEquals("10086 10010", back.getSendTargetListJson());
        assertTrue(back.isWeekly());
        assertEquals("1,5", back.getWeekListJson());
        assertEquals("20240301", back.getStartDate());
        assertEquals("false", ss.getValue("autoswitch"));
    }
}
