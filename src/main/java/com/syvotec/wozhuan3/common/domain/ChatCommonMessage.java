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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatCommonMessage that = (ChatCommonMessage) o;
        if (type != that.type) return false;
        // json must be non-null on this side, or equals throws NullPointerException.
        if (!json.equals(that.json)) return false;
        // Props count only when this side has a map; with this.props null, messages compare equal
        // on type and json alone, whatever that.props holds.
        if (this.props != null) {
            // 剔除键"t"，不参与比较
            if (this.props.containsKey("t")) {
                // This removes "t" from the stored map itself, so the key is gone after equals or
                // hashCode runs.
                this.props.remove("t");
            }
            return propsEquals(this.props, that.props);
        }

        return true;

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
        // json must be non-null; "t" is dropped before hashing props, as in equals.
        result = 31 * result + json.hashCode();
        if (this.props != null) {
            // 剔除键"t"，不参与计算
            if (this.props.containsKey("t")) {
                this.props.remove("t");
            }
            result = 31 * result + this.props.hashCode();
        }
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
