// Stand-in for the Getui push SDK's global flags: l is whether the network is connected.
package com.igexin.push.core;

public class g {
    public static boolean l;
}
