/*
 * Holds two permission name strings as compile-time constants inside a nested permission class.
 */
package com.sybelia.zkstudent;

public final class Manifest {
	
	public static final class permission {
		public static final String zkstudent = "getui.permission.GetuiService.com.tbkt.zkstudent";
        public static final String teacher_eng = "getui.permission.GetuiService.com.tbkt.teacher_eng";
    }
}
