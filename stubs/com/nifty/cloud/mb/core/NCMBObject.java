/* Stand-in for the NIFTY Cloud mobile backend SDK's data object, kept in NCMB's in-process datastore. */
package com.nifty.cloud.mb.core;

import java.util.HashMap;
import java.util.Map;

public class NCMBObject {
    private final String className;
    private String objectId;
    final Map<String, Object> fields = new HashMap<>();

    public NCMBObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) throws NCMBException {
        fields.put(key, value);
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = fields.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /** Stores a new object under a new object id, or updates the stored object whose id is set. */
    public void saveInBackground(final DoneCallback callback) {
        // Stores at once on the calling thread and posts only the callback, where the SDK saves on
        // a background thread.
        NCMBException error = null;
        synchronized (NCMB.class) {
            Map<String, Map<String, Object>> table = NCMB.table(className);
            if (objectId == null) {
                objectId = NCMB.newObjectId();
                table.put(objectId, new HashMap<>(fields));
            } else if (table.containsKey(objectId)) {
                table.get(objectId).putAll(fields);
            } else {
                error = new NCMBException("No data available: " + className + "/" + objectId);
            }
        }
        final NCMBException result = error;
        NCMB.callback(() -> callback.done(result));
    }
}
