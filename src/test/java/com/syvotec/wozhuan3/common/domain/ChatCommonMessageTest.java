package com.syvotec.wozhuan3.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ChatCommonMessageTest {

    private static ChatCommonMessage msg(String... props) {
        ChatCommonMessage m = new ChatCommonMessage(ChatCommonMessage.TYPE_CHAT_REQUEST, "{}");
        for (int i = 0; i < props.length; i += 2) m.setProp(props[i], props[i + 1]);
        return m;
    }

    /** "t" takes no part in equality and stays in the message; equal messages hash alike, both ways. */
    @Test
    public void equalityLeavesOutTAndKeepsIt() {
        ChatCommonMessage a = msg("t", "1", "k", "v");
        assertEquals(a, msg("k", "v"));
        assertEquals(a.hashCode(), msg("k", "v").hashCode());
        assertEquals("1", a.getProp("t"));
        assertEquals(msg("k", "v"), msg("t", "1", "k", "v"));

        ChatCommonMessage none = msg();
        assertEquals(none, msg("t", "2"));
        assertEquals(none.hashCode(), msg("t", "2").hashCode());
        assertNotEquals(none, msg("k", "v"));
        assertNotEquals(msg("k", "v"), none);
    }
}
