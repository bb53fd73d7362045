// Stand-in for the Getui push SDK's remote interface: wraps the binder of the bound service.
package com.igexin.sdk.aidl;

import android.os.IBinder;

public class a {
    public final IBinder binder;

    private a(IBinder binder) {
        this.binder = binder;
    }

    public static a a(IBinder binder) {
        return new a(binder);
    }
}
