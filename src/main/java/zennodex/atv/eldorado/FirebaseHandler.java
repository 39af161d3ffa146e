/*
 * Wraps Firebase Analytics. The constructor takes the activity from the MainController, and init
 * gets the analytics instance and logs a select-content event with id "login" and name "start".
 * logEvent later sends select-content events with a given item id and name. It does nothing until
 * init has run, because it first checks for the analytics instance.
 */
package zennodex.atv.eldorado;

import android.os.Bundle;

import zennodex.rgui.MainController;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHandler {

    public FirebaseAnalytics firebaseAnalytics;
    public MainController mainController;
    public MainActivity activity;

    public FirebaseHandler(MainController mainController){
        this.mainController = mainController;
        this.activity = mainController.activity;
    }

    public void init(){

        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "login");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "start");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "string");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    public void logEvent( String id, String name ){

        if( firebaseAnalytics == null ){
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

}
