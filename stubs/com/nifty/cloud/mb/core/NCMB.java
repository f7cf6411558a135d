/*
 * Stand-in for the NIFTY Cloud mobile backend SDK (com.nifty.cloud.mb.core), whose server can't be
 * had here: a small datastore inside this process. It keeps each class's objects by object id and
 * answers NCMBObject's saves and NCMBQuery's finds, with the callbacks on the main thread.
 */
package com.nifty.cloud.mb.core;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

public class NCMB {
    /** class name -> object id -> fields */
    static final Map<String, Map<String, Map<String, Object>>> classes = new LinkedHashMap<>();
    private static Handler mainThread;
    private static int lastId;

    /** Takes the keys the app gives and checks nothing: there is no server to sign requests for. */
    public static void initialize(Context context, String applicationKey, String clientKey) {
        mainThread = new Handler(context.getMainLooper());
    }

    static synchronized Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> table = classes.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            classes.put(className, table);
        }
        return table;
    }

    static synchronized String newObjectId() {
        // Ids count up within this process, the first being obj0000000000001; the real service has
        // its server assign object ids.
        return String.format("obj%013d", ++lastId);
    }

    static void callback(Runnable done) {
        mainThread.post(done);
    }
}
