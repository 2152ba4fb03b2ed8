package com.brirodor.smslater.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;

import org.junit.Test;

public class FreeLimitTest extends AppTestCase {

    /** Unlicensed: the month's counters pass their free limits (6 runs, 30 forwards); other months don't count. */
    @Test
    public void freeMonthlyLimitsCountPerMonth() {
        LicenseUtil.clearLicense(ctx);
        assertFalse(LicenseUtil.isLicenseValid(ctx));
        SettingsStore.getInstance(ctx).putMapValue("AUTOREPLY_STAT_BY_MONTH", "202001", "50");
        SettingsStore.getInstance(ctx).putMapValue("FWD_STAT_BY_MONTH_MAP", "202001", "90");
        for (int i = 0; i < 6; i++) StatUtil.countAutoReply(ctx);
        for (int i = 0; i < 30; i++) StatUtil.countFwdStats(ctx);
        assertEquals(6, StatUtil.getAutoReplyCountThisMonth(ctx));
        assertEquals(30, StatUtil.getFwdCountThisMonth(ctx));
        assertFalse(LicenseUtil.shouldShowRegisterPrompt(ctx));
        assertFalse(LicenseUtil.shouldShowPromo(ctx));

        StatUtil.countAutoReply(ctx);
        StatUtil.countFwdStats(ctx);
        assertTrue(LicenseUtil.shouldShowRegisterPrompt(ctx));
        assertTrue(LicenseUtil.shouldShowPromo(ctx));
        assertTrue(LicenseUtil.isFwdCountExceeded(ctx));
        assertEquals(7, StatUtil.getAutoReplyCountThisMonth(ctx));
    }
}
