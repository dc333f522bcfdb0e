/*
 * Wraps the FlurryAgent analytics calls. A session starts with the dev or release key, chosen by
 * IS_DEBUG. Events arrive either as varargs key/value pairs or as a map, and in debug mode each
 * event and its parameters are also printed to standard output.
 */
package com.jalbenor;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AppLogger {
    static boolean IS_DEBUG = false;

    public static void startSession(Context ctx) {
        FlurryAgent.onStartSession(ctx, ctx.getString(IS_DEBUG ? R.string.flurry_dev_key : R.string.flurry_release_key));
    }

    public static void endSession(Context ctx) {
        FlurryAgent.onEndSession(ctx);
    }

    public static void logError(String identifier, Exception e) {
        FlurryAgent.onError(identifier, e.getMessage(), e.getClass().getName());
    }

    /**
     * Params alternate key, value, key, value, so ("q","cat","n","3") becomes {q=cat, n=3}. An odd
     * count makes params[i+1] index past the end and throws ArrayIndexOutOfBoundsException. A null
     * array sends a null map.
     */
    public static void logEvent(String event, String... params) {
        Map<String,String> map = null;
        if(params != null) {
            map = new HashMap<String, String>();
            for(int i = 0, max = params.length; i < max; i += 2) {
                map.put(params[i], params[i+1]);
            }
        }

        logEvent(event, map);
    }

    public static void logEvent(String eventName, Map<String,String> params) {
        out("L " + eventName);
        if(params != null) {
            for(String key : params.keySet()) {
                out("\t- " + key + " => " + params.get(key));
            }
        }
        FlurryAgent.onEvent(eventName, params);
    }

    private static void out(String ln) {
        if(IS_DEBUG) {
            System.out.println(ln);
        }
    }
}
