// Stand-in for a client of the Getui push SDK's service connection manager: its name, the remote
// it is bound to, and the listener told of the connection.
package com.igexin.push.e;

public class b {

    public interface Listener {
        int onASNLConnected(com.igexin.sdk.aidl.a remote, String name, String key, long time);

        void onASNLNetworkConnected();
    }

    private final String name;
    private final Listener listener;
    private com.igexin.sdk.aidl.a remote;

    public b(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void a(com.igexin.sdk.aidl.a remote) {
        this.remote = remote;
    }

    public com.igexin.sdk.aidl.a a() {
        return remote;
    }

    public String b() {
        return name;
    }

    public Listener c() {
        return listener;
    }

    /** The name its pending message ids are filed under in the manager's h_2. */
    public String e() {
        return name;
    }
}
