package com.brirodor.smslater.utils;

import android.content.Context;
import android.util.Log;

import com.brirodor.smslater.domain.Event;
import com.brirodor.smslater.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办事项的存储.
 */
public class TodoStore {

    public static void warmUp(Context context){

    }

    private static Object lock=new Object();

    /**
     * Reads the stored list and appends the event unless an equal one (by Event.equals) is already
     * there. It then writes the whole list back. A null context does nothing, and any exception is
     * only logged.
     */
    public static void saveTodoEvent(Context context,Event todoEvent){
        if(context!=null) {
            try {
                SettingsStore store=SettingsStore.getInstance(context);
                String json=store.getValue("TODO_EVENTS");

                List<Event> eventList=new ArrayList<Event>();
                if(json!=null){
                    List<Event> events=Event.toList(json);
                    if(events!=null&&events.size()>0){
                        eventList.addAll(events);
                    }
                }

                if(!eventList.contains(todoEvent)){
                    eventList.add(todoEvent);
                }

                store.putValue("TODO_EVENTS",Event.toEventListString(eventList));
            } catch (Exception e) {
                Log.e("smslater","",e);
            }

        }
    }


}
