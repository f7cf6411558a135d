/* Stand-in for the NIFTY Cloud mobile backend SDK's query over NCMB's in-process datastore. */
package com.nifty.cloud.mb.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NCMBQuery<T extends NCMBObject> {
    private final String className;
    private Comparator<NCMBObject> order = (a, b) -> 0;

    public NCMBQuery(String className) {
        this.className = className;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addOrderByDescending(final String key) {
        order = order.thenComparing(o -> (Comparable) o.fields.get(key),
                Comparator.nullsLast(Comparator.reverseOrder()));
    }

    /** Finds every object of the class, ordered as asked. */
    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        // Reads and sorts at once on the calling thread and posts only the callback, where the SDK
        // queries its server in the background.
        final List<T> found = new ArrayList<>();
        synchronized (NCMB.class) {
            for (Map.Entry<String, Map<String, Object>> stored : NCMB.table(className).entrySet()) {
                NCMBObject object = new NCMBObject(className);
                object.setObjectId(stored.getKey());
                object.fields.putAll(stored.getValue());
                found.add((T) object);
            }
        }
        found.sort(order);
        NCMB.callback(() -> callback.done(found, null));
    }
}
