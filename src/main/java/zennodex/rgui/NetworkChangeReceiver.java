/*
 * Listens for connectivity broadcasts once init has registered it with the activity. When
 * Define.checkNetworkState is on and the active network is neither connected nor connecting, it
 * queues an Act through mainController that makes the menu controller show its network error with
 * finish set. MainController calls init at startup and destroy from finish().
 */
package zennodex.rgui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String EVENT_NETWORK_CHANGED = "network_changed";
    public boolean bStart = false;
    public Activity activity;
    public MainController mainController;

    public void init(MainController mainController_) {
        bStart = true;
        activity = mainController_.activity;
        mainController = mainController_;
        IntentFilter rcvInfoFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            // A failed registration is printed and not rethrown, so startup goes on without the
            // listener.
            activity.registerReceiver(this, rcvInfoFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy(){
        try {
            if(activity!= null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver not
                // registered; it is caught so teardown continues.
                activity.unregisterReceiver(this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!Define.checkNetworkState) {
            return;
        }
        boolean isConnected = false;

        isConnected = checkNetwork(context);

        if(!isConnected) {
            // mainController stays null until init runs, so a broadcast before that queues
            // nothing.
            if(mainController != null){
                Act act = new Act(){
                    @Override
                    public void run() {
                        super.run();
                        mainController.menuController.showNetworkError(true);
                    }
                };
                mainController.addEvent(act);
            }
        }
    }

    public boolean checkNetwork(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network counts as disconnected; a network still connecting counts as
        // connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


}
