package com.brirodor.smslater.server;

import static org.junit.Assert.*;

import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** Timed email, Telegram and WeChat rules fired now reach the server's outbox. */
public class RuleDeliveryTest extends ServerTestCase {

    private TimingRule fire(int type, String target) {
        TimingRule rule = new TimingRule();
        rule.setId("r" + type);
        rule.setName("rule" + type);
        rule.setType(type);
        rule.setEnable(true);
        rule.setContent("hello " + type);
        rule.setSendTargetListJson(target);
        rule.setNow(ctx);
        return rule;
    }

    @Test
    public void emailRuleIsMailedAndLeavesTheQueue() throws Exception {
        fire(6, "ann@mail.example");
        SettingsStore ss = SettingsStore.getInstance(ctx);
        // recorded as sent, then taken off the queue
        waitFor(() -> ss.getMap("EMAIL_FWD_STATE_MAP") != null
                && !ss.getValue("EMAIL_TODO_REQS").contains("ann@mail.example"));
        SendMailRequest mail = server.mails().get(0);
        assertEquals("ann@mail.example", mail.getTo());
        assertEquals("hello 6", mail.getBody());
        assertEquals("true", ss.getMapValue("EMAIL_FWD_STATE_MAP", mail.getSmsKey() + "_ann@mail.example"));
    }

    @Test
    public void telegramRuleIsSentAndMarked() throws Exception {
        fire(8, "@bob @amy");
        SettingsStore ss = SettingsStore.getInstance(ctx);
        waitFor(() -> server.telegrams().size() == 2 && ss.getMap("DB_TELEBOT_SENT_MAP") != null
                && ss.getMap("DB_TELEBOT_SENT_MAP").size() == 2);
        // one task a target, each to that target alone
        Set<String> targets = new HashSet<>();
        for (WzBotTasks t : server.telegrams()) {
            targets.add(t.getTargetUsernames());
            assertEquals("hello 8", t.getMessageContent());
        }
        assertEquals(new HashSet<>(Arrays.asList("@bob", "@amy")), targets);
    }

    @Test
    public void weChatRuleIsSentAndRecorded() throws Exception {
        fire(4, "wx_carl");
        SettingsStore ss = SettingsStore.getInstance(ctx);
        waitFor(() -> ss.getMap("WX_FWD_STATE_MAP") != null);
        SendWxRequest wx = server.wxMessages().get(0);
        assertEquals("wx_carl", wx.getWxNumber());
        assertEquals("hello 4", wx.getBody());
        assertEquals("true", ss.getMapValue("WX_FWD_STATE_MAP", wx.getSmsKey() + "_wx_carl"));
    }
}
