package com.brirodor.smslater.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    private List<String> names(List<TimingRule> rules) {
        List<String> names = new ArrayList<>();
        for (TimingRule r : rules) names.add(r.getName());
        return names;
    }

    /** Insert, update, find, delete and replaceAll over the database, in index order. */
    @Test
    public void rulesAreStoredChangedDeletedAndReplaced() {
        TimingRuleStore store = new TimingRuleStore();
        TimingRule a = rule("a");
        assertTrue(store.insert(ctx, a));
        store.insert(ctx, rule("b"));
        assertEquals(Arrays.asList("a", "b"), names(store.listAll(ctx)));

        a.setName("a2");
        a.setEnable(false);
        store.update(ctx, a);
        assertEquals("a2", store.findRule(ctx, a.getId()).getName());
        assertEquals(Arrays.asList("b"), names(store.listRules(ctx, true)));
        assertEquals(2, store.count(ctx));

        store.delete(ctx, a);
        assertNull(store.findRule(ctx, a.getId()));
        assertEquals(Arrays.asList("b"), names(store.listAll(ctx)));

        // true restores every rule, false only the first
        store.replaceAll(ctx, Arrays.asList(rule("x"), rule("y")), true);
        assertEquals(Arrays.asList("x", "y"), names(new TimingRuleStore().listAll(ctx)));
        store.replaceAll(ctx, Arrays.asList(rule("p"), rule("q")), false);
        assertEquals(Arrays.asList("p"), names(store.listAll(ctx)));
    }
}
