/*
 * Extends ResultBean with public file download fields: status, name, URL and size.
 */
package com.sybelia.zkstudent.bean;

/**
 * 文件下载的
 */
public class ResultBean2 extends ResultBean{


    public int status;
    public String file_name;
    public String file_url;
    public String file_size;

}
