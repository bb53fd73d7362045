package com.sybelia.zkstudent.util;

/**
 * Names the HTTP log lines.
 */
public class HttpUtil {
}
