/*
 * Wraps the shared default HermesEventBus instance with guarded registration, plain and sticky
 * posting, and Gson-based conversion of received events. register and unregister check
 * registration first and swallow any exception, so repeated or unmatched calls at worst print a
 * stack trace. The conversion helpers round-trip an event through JSON, so a payload that arrived
 * as one type can be read as another class or as a list of that class.
 */
package com.melvabex.comm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class HermesEventBusUtils {
    public static void register(Context context) {
        try {
            // Checking first makes a second register call for the same subscriber a no-op instead
            // of a second registration.
            if (!HermesEventBus.getDefault().isRegistered(context)) {
                HermesEventBus.getDefault().register(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void unregister(Context context) {
        try {
            // Only a registered subscriber is removed, so calling this twice or before register
            // does nothing.
            if (HermesEventBus.getDefault().isRegistered(context)) {
                HermesEventBus.getDefault().unregister(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void post(Object event) {
        HermesEventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        HermesEventBus.getDefault().postSticky(event);
    }

    public static void removeStickly(Object event) {
        HermesEventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * 将event转成class
     * @param event
     * @param t
     * @param <T>
     * @return
     */
    public static <T> T event2class(Object event, Class<T> t) {
        // Converts by serializing event to JSON and parsing that text as t; returns null when
        // event is null or either step throws.
        T output = null;
        try {
            if (event != null) {
                Gson gson = new Gson();
                String strJson = gson.toJson(event);
                if (strJson != null && !strJson.isEmpty()) {
                    output = gson.fromJson(strJson, t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 将event转成T类型的list
     *
     * @param event
     * @return
     */
    public static <T> ArrayList<T> event2list(Object event, Class<T> t) {
        // On failure the list built so far is returned: empty if the JSON is not an array, partial
        // if an element fails to convert midway.
        ArrayList<T> returnlist = new ArrayList<T>();
        try {
            if (event != null) {
                Gson gson = new Gson();
                String jsonData = gson.toJson(event);
                if (jsonData != null && !jsonData.isEmpty()) {
                    // getAsJsonArray throws when event does not serialize to a JSON array, e.g. a
                    // single object; the catch then returns the empty list.
                    JsonArray jsonList = new JsonParser().parse(jsonData).getAsJsonArray();
                    for (JsonElement item : jsonList) {
                        returnlist.add(gson.fromJson(item, t));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnlist;
    }

    /**
     * Takes JSON text directly; a String argument picks this overload, so it is parsed as JSON
     * rather than serialized into a quoted string. Null or empty text gives an empty list.
     */
    public static <T> ArrayList<T> event2list(String jsonData, Class<T> t) {
        ArrayList<T> returnlist = new ArrayList<T>();
        try {
            if (jsonData != null && !jsonData.isEmpty()) {
                Gson gson = new Gson();
                JsonArray jsonList = new JsonParser().parse(jsonData).getAsJsonArray();
                for (JsonElement item : jsonList) {
                    returnlist.add(gson.fromJson(item, t));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnlist;
    }
}
