/*
 * An event waiting to be uploaded: a type, a device id, a name and string properties. Lists of
 * events go to and from JSON through one shared Gson and a list type token, so a whole queue can
 * be stored as one string and read back. equals and hashCode compare all four fields and treat two
 * nulls as equal.
 */
package com.brirodor.smslater.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 待上传的事件
 */
public class Event {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds Event
     * objects rather than maps.
     */
    private static final Type EVENT_LIST_TYPE = new TypeToken<ArrayList<Event>>() {
    }.getType();

    private int eventType;
    private String deviceId;
    private String eventName;
    private Map<String, String> eventProps;

    /**
     * A null or empty json string gives null, not an empty list; malformed text throws Gson's
     * JsonSyntaxException.
     */
    public static List<Event> toList(String json) {
        return GSON.fromJson(json, EVENT_LIST_TYPE);
    }

    /**
     * Passing the list type makes Gson write each element with Event's fields.
     */
    public static String toEventListString(List<Event> events) {
        return GSON.toJson(events, EVENT_LIST_TYPE);
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventProps(Map<String, String> eventProps) {
        this.eventProps = eventProps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Event event = (Event) o;
        return eventType == event.eventType
                && (deviceId == null ? event.deviceId == null : deviceId.equals(event.deviceId))
                && (eventName == null ? event.eventName == null : eventName.equals(event.eventName))
                && (eventProps == null ? event.eventProps == null : eventProps.equals(event.eventProps));
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals with a 31 multiplier, so equal events hash alike; a
        // null field adds 0.
        int result = eventType;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (eventName != null ? eventName.hashCode() : 0);
        result = 31 * result + (eventProps != null ? eventProps.hashCode() : 0);
        return result;
    }
}
