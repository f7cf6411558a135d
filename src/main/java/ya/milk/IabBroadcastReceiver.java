/*
 * Passes every broadcast it receives to one listener without reading the intent, so the filter it
 * is registered with decides what triggers receivedBroadcast.
 */
package ya.milk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ストアが購入の変化を知らせる PURCHASES_UPDATED を受け、リスナーに伝える。
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context and intent are ignored, so the listener gets no data and must ask the store
        // itself.
        mListener.receivedBroadcast();
    }
}
