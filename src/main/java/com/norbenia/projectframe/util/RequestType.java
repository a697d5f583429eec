/*
 * Lists the request kinds passed to RequestTask; Form is the only one.
 */
package com.norbenia.projectframe.util;

public enum RequestType {
    //表单提交
    Form
}
