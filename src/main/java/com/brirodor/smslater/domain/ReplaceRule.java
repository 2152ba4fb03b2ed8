/*
 * A from/to pair for text replacement, with a display helper and value equality, so equal rules
 * match in sets and maps.
 */
package com.brirodor.smslater.domain;

import android.content.Context;

/**
 * 短信内容替换规则:将from替换为to
 */
public class ReplaceRule {
    private String from;
    private String to;

    /**
     * The text a rule row shows, e.g. from "a" and to "b" give "a -> b".
     */
    public static String toString(Context context, ReplaceRule rule) {
        // A null rule gives an empty label instead of failing.
        if (rule == null) {
            return "";
        }
        // A null to shows as nothing: from "a" with to null gives "a -> ".
        return rule.getFrom() + " -> " + (rule.getTo() == null ? "" : rule.getTo());
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReplaceRule that = (ReplaceRule) o;
        // Null-safe: two rules with both fields null are equal.
        return (from == null ? that.from == null : from.equals(that.from))
                && (to == null ? that.to == null : to.equals(that.to));
    }

    @Override
    public int hashCode() {
        int result = from != null ? from.hashCode() : 0;
        // Combines the two field hashes in the same way equals compares them; a null field counts
        // as 0, so from null and to null hash to 0.
        result = 31 * result + (to != null ? to.hashCode() : 0);
        return result;
    }
}
