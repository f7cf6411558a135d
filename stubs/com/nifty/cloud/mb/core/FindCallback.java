/* Stand-in for the NIFTY Cloud mobile backend SDK's query callback (see NCMB). */
package com.nifty.cloud.mb.core;

import java.util.List;

public interface FindCallback<T extends NCMBObject> {
    /** e is null when the query succeeded. */
    void done(List<T> objects, NCMBException e);
}
