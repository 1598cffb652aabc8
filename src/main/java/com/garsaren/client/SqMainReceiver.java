/*
 * Passes refresh broadcasts on to listeners held in a static list shared across the process.
 * onReceive reads the int extra receiver_key_refreshcode and hands it, with the whole intent, to
 * each listener in the order they were added, then logs every listener's class. Listeners stay
 * registered until removeListener or clearListeners is called.
 */
package com.garsaren.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsaren.client.base.ResultListener;
import com.garsaren.client.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class SqMainReceiver extends BroadcastReceiver {

    /**
     * Typed as Object, but dispatchRefresh casts each entry to ResultListener, so anything added
     * must implement it or the cast throws.
     */
    private static ArrayList<Object> listeners = new ArrayList<Object>();

    public static void clearListeners() {
        listeners.clear();
    }

    private static void dispatchRefresh(int refreshCode, Intent data) {
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            ResultListener listener = (ResultListener) listeners.get(index);
            listener.onResult(refreshCode, data);
        }
    }

    public static void addListener(Object listener) {
        listeners.add(listener);
    }

    public static void removeListener(Object listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Logger.debug("", "SqMainReceiver receiver refresh -> " + listeners.size());

        // An intent without extras is logged and dropped. With extras but no refresh key, getInt
        // returns 0 and listeners still receive code 0.
        if (bundle != null) {

            int refreshCode = bundle.getInt("receiver_key_refreshcode");

            dispatchRefresh(refreshCode, intent);

            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                Logger.debug("", "----------- [ " + refreshCode + " ] " + o.getClass().getName() + "-----------");
            }
        }
    }
}
