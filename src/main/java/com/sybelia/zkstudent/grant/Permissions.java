/*
 * Result of checking one app permission: granted, denied or not found.
 */
package com.sybelia.zkstudent.grant;

enum Permissions {

    /**
     * 授予app使用权限
     */
    GRANTED,
    /**
     * 拒绝app使用权限
     */
    DENIED,
    /**
     * 未查询到此权限
     */
    NOT_FOUND
}
