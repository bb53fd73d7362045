// Stand-in for the Getui push SDK's service state.
package com.igexin.push.core;

public enum d_2 {
    active
}
