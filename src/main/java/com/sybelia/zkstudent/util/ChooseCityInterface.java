/*
 * Callback that receives the chosen area names as a string array.
 */
package com.sybelia.zkstudent.util;

public interface ChooseCityInterface {
    public void sure(String  area[]);
}
