package com.brirodor.smslater.prefs;

import static org.junit.Assert.assertEquals;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TimingRuleStoreTest extends AppTestCase {

    private static TimingRule rule(String name) {
        TimingRule r = new TimingRule();
        r.setName(name);
        return r;
    }

    /**
     * A licensed restore (replaceAll with true) brings back every rule in order, over the old
     * ones; the screens reach only the unlicensed one-rule restore (BackupRestoreTest).
     */
    @Test
    public void replaceAllWithTrueRestoresEveryRule() {
        TimingRuleStore store = new TimingRuleStore();
        store.insert(ctx, rule("old"));
        store.replaceAll(ctx, Arrays.asList(rule("x"), rule("y")), true);
        List<String> names = new ArrayList<>();
        for (TimingRule r : new TimingRuleStore().listAll(ctx)) names.add(r.getName());
        assertEquals(Arrays.asList("x", "y"), names);
    }
}
