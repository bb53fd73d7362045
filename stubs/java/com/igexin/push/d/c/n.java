// Stand-in for the Getui push SDK's outgoing message: a is its sequence number.
package com.igexin.push.d.c;

public class n {
    public Long a;
}
