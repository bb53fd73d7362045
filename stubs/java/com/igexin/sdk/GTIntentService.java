// Stand-in for the Getui push SDK's GTIntentService: a Service that turns the intents the push
// service would deliver into the callbacks an app's receiver overrides. Extras: "clientid"
// (String), "payload" (byte[]), "pid" (int), "cmd" (any), "online" (boolean).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveClientId(Context context, String cid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("clientid")) {
                onReceiveClientId(this, intent.getStringExtra("clientid"));
            }
            if (intent.hasExtra("payload")) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra("payload")));
            }
            if (intent.hasExtra("pid")) {
                onReceiveServicePid(this, intent.getIntExtra("pid", 0));
            }
            if (intent.hasExtra("cmd")) {
                onReceiveCommandResult(this, new GTCmdMessage());
            }
            if (intent.hasExtra("online")) {
                onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
