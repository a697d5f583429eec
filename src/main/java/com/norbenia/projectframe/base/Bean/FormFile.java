package com.norbenia.projectframe.base.Bean;

/**
 * 表单上传的文件
 */
public class FormFile {
}
