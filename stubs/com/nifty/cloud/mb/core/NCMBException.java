/* Stand-in for the NIFTY Cloud mobile backend SDK's error (see NCMB). */
package com.nifty.cloud.mb.core;

/**
 * Only a message here; the SDK's exception also carries a code.
 */
public class NCMBException extends Exception {
    public NCMBException(String message) {
        super(message);
    }
}
