/*
 * Forwards every received broadcast to ServiceTabl as a start command carrying the same action
 * string, so that service decides what each action does.
 */
package com.selbedor.vnimanie_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadReceiv extends BroadcastReceiver {
    public MyBroadReceiv() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionService = intent.getAction();
        Intent i = new Intent(context, ServiceTabl.class).setAction(actionService);
        context.startService(i);
    }
}
