/*
 * Receives push-service callbacks by overriding GTIntentService hooks. The client id and each
 * pass-through payload are logged and stored through PreferencesManager. The service pid is only
 * logged, and command results and online-state changes are ignored.
 */
package com.sybelia.zkstudent.Service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sybelia.zkstudent.application.PreferencesManager;

public class IntentService extends GTIntentService {
    /**
     * 接收 cid 并保存
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e("onReceiveClientId","onReceiveClientId -> " + "clientid = " + cid);
        // Stored under "clientid", so each new id overwrites the previous one.
        PreferencesManager.getInstance().putString("clientid", cid);
    }

    /**
     * 消息透传
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("透传信息：",new String(msg.getPayload()));
        // Only the latest payload is kept under "getui"; the bytes are decoded with the platform
        // default charset.
        PreferencesManager.getInstance().putString("getui",new String(msg.getPayload()));
    }

    /**
     * 推送服务pid
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("pid",pid+"");
    }

    /**
     * 消息命令结果返回
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }


}
