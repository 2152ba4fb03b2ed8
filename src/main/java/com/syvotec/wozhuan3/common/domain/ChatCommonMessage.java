package com.syvotec.wozhuan3.common.domain;

import common.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * chatGeek服务端与chatGeek客户端直接的通用消息封装。
 */
public class ChatCommonMessage {

    public static final int TYPE_CMD_REQUEST = 5;

    public static final int TYPE_CMD_RESPONSE = 6;

    public static final int TYPE_CHAT_REQUEST = 1;

    public static final int TYPE_CHAT_RESPONSE = 2;

    public static final int TYPE_FWD_REQUEST = 3;

    public static final int TYPE_FWD_RESPONSE = 4;

    public static final int TYPE_WX_REQUEST = 7;

    public static final int TYPE_WX_RESPONSE = 8;

    public static final String ENCRYT_TAG = "E"; // props中的加密标记Key

    private int type;

    private String json;

    private Map<String, String> props;

    public ChatCommonMessage() {
    }

    public ChatCommonMessage(int type, String json) {
        this.type = type;
        this.json = json;
    }

    public ChatCommonMessage(String json) {
        this.json = json;
    }

    /**
     * 比较props是否相等
     */
    private boolean propsEquals(Map<String, String> props1, Map<String, String> props2) {
        return MapUtils.equalMaps(props1, props2);
    }

    /**
     * A copy of props without the key "t"; the message's own map keeps it. Null stays null.
     */
    private static Map<String, String> propsWithoutT(Map<String, String> props) {
        if (props == null || !props.containsKey("t")) return props;
        Map<String, String> copy = new HashMap<>(props);
        copy.remove("t");
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatCommonMessage that = (ChatCommonMessage) o;
        if (type != that.type) return false;
        // json must be non-null on this side, or equals throws NullPointerException.
        if (!json.equals(that.json)) return false;
        // 剔除键"t"，不参与比较
        // Props of both sides are compared without "t" on copies, so the stored maps keep it; a
        // null map counts as an empty one.
        return propsEquals(propsWithoutT(this.props), propsWithoutT(that.props));

    }

    public String getJson() {
        return json;
    }

    public String getProp(String key) {
        // Returns null both for an absent key and when no props map exists.
        return this.props == null ? null : this.props.get(key);
    }

    public Map<String, String> getProps() {
        return props;
    }

    public int getType() {
        return type;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Creates a HashMap on first use, so a message built without props can still take values.
     */
    public void setProp(String key, String value) {
        if (this.props == null) {
            this.setProps(new HashMap<String, String>());
        }
        this.props.put(key, value);
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        int result = type;
        // json must be non-null; "t" is left out of props, as in equals, and null props hash as
        // empty ones.
        result = 31 * result + json.hashCode();
        // 剔除键"t"，不参与计算
        Map<String, String> p = propsWithoutT(this.props);
        result = 31 * result + (p == null ? 0 : p.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Props are left out of this text.
        return new StringBuffer()
            .append("type(" + type + "), ").append("json(" + json + ")")
            .toString();
    }
}
