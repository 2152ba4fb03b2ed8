/*
 * Pairs a fromPattern with its replacement text; it is a plain bean, so the pattern is stored as
 * given and not checked here.
 */
package com.brirodor.smslater.domain;

/**
 * 短信内容动态替换规则:fromPattern中的(dynamic_content)部分替换为to
 */
public class ReplaceDynamicRule {
    private String fromPattern;
    private String to;

    public String getFromPattern() {
        return fromPattern;
    }

    public void setFromPattern(String fromPattern) {
        this.fromPattern = fromPattern;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
