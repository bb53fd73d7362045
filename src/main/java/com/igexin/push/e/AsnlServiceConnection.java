/*
 * Binds one client's remote service and keeps the manager's g_2 table in step with that binding,
 * acting only while the manager's b equals d_2.active. On connect, the binder is wrapped for the
 * client, the client is stored under key, and onASNLConnected is called; a -1 reply or any
 * exception removes the entry again. On disconnect, the entry is dropped and every id that
 * c.access$3400 returns for the client is cleared from h_2.
 */
package com.igexin.push.e;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.push.core.d_2;
import com.igexin.push.d.c.n;

import java.util.List;

class AsnlServiceConnection implements ServiceConnection {
    final c manager;
    final b client;
    final String key;

    AsnlServiceConnection(c manager, b client, String key) {
        this.manager = manager;
        this.client = client;
        this.key = key;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (this.manager.b != d_2.active) {
            return;
        }
        try {
            this.client.a(com.igexin.sdk.aidl.a.a(iBinder));
            // Stored before onASNLConnected runs, so the entry already exists during that call.
            this.manager.g_2.put(this.key, this.client);
            if (this.client.c().onASNLConnected(this.client.a(), this.client.b(), this.key, 0L) == -1) {
                this.manager.g_2.remove(this.key);
            } else if (com.igexin.push.core.g.l) {
                this.client.c().onASNLNetworkConnected();
            }
        } catch (Exception e) {
            this.manager.g_2.remove(this.key);
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        if (this.manager.b != d_2.active) {
            return;
        }
        // Fetched before removal; when nothing was stored under key, for example after a refused
        // connect, nothing else runs.
        b connected = this.manager.g_2.get(this.key);
        this.manager.g_2.remove(this.key);
        if (connected == null) {
            return;
        }
        List pending = c.access$3400(this.manager, connected.e());
        int i = 0;
        if (pending.size() != 0) {
            while (i < pending.size()) {
                String id = (String) pending.get(i);
                if (id.startsWith("S-")) {
                    n message = new n();
                    // For an id such as "S-42", substring(2) gives "42", parsed as 42L, and the
                    // call's key is rebuilt as "S-42".
                    message.a = Long.valueOf(Long.parseLong(id.substring(2)));
                    com.igexin.push.core.f.a().g().a("S-" + message.a, message, true);
                }
                // Every listed id is removed from h_2, with or without the "S-" prefix.
                this.manager.h_2.remove(id);
                i++;
            }
        }
    }
}
