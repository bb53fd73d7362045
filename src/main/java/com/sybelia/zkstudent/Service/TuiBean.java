/*
 * Serializable holder for a single public type string, which toString prints as
 * TuiBean{type='...'}.
 */
package com.sybelia.zkstudent.Service;

import java.io.Serializable;

public class TuiBean implements Serializable {
    public String type;

    @Override
    public String toString() {
        return "TuiBean{" +
                "type='" + type + '\'' +
                '}';
    }
}
