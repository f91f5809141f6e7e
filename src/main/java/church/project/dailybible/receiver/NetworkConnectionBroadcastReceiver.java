/*
 * Forwards each connectivity broadcast to a delegate as a single true/false result from
 * Utilities.hasConnection.
 */
package church.project.dailybible.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import church.project.dailybible.utils.Utilities;

public class NetworkConnectionBroadcastReceiver extends BroadcastReceiver {

    private InternetReceiverDelegate internetReceiverDelegate;

    public interface InternetReceiverDelegate {
        void OnInternetConnectionChange(boolean hasConnection);

    }

    /**
     * The delegate is kept for the receiver's life and is called on every broadcast, even when the
     * connection state has not changed.
     */
    public NetworkConnectionBroadcastReceiver(InternetReceiverDelegate internetReceiverDelegate) {
        this.internetReceiverDelegate = internetReceiverDelegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Utilities.hasConnection(context)) {
            internetReceiverDelegate.OnInternetConnectionChange(true);
        } else {
            internetReceiverDelegate.OnInternetConnectionChange(false);
        }
    }

}
