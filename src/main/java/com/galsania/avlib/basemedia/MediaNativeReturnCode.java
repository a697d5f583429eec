/*
 * Integer result codes that MediaControl compares against the long values returned by MediaNative,
 * with int widening to long in those comparisons. MediaControl checks E_ERROR_CODE_SUCCEED after
 * initialisation and returns E_ERROR_CODE_PARAMETER_INVALID itself for an empty device ID. The
 * hexadecimal codes fall into groups by their high byte: 0x01xx for device state (0x0101 is 257),
 * 0x02xx for business or URL problems, and 0x03xx for licensing. E_ERROR_CODE_UNKNOW, 0xFF (255),
 * sits below those groups, above the small codes from 1 to 6.
 */
package com.galsania.avlib.basemedia;

public class MediaNativeReturnCode {
    public static final int E_ERROR_CODE_SUCCEED = 0; //成功
    public static final int E_ERROR_CODE_UNINITIALIZE = 1; //未初始化SDK
    public static final int E_ERROR_CODE_PARAMETER_INVALID = 2; //无效的参数
    public static final int E_ERROR_CODE_PARAMETER_UNSUPPORT = 3; //不支持的参数
    public static final int E_ERROR_CODE_FUNCTION_UNSUPPORT = 4; //不支持的功能
    public static final int E_ERROR_CODE_OBJECT_DEVICE_NOT_FOUND = 5; //没有找到指定设备的对象
    public static final int E_ERROR_CODE_OBJECT_CHANNEL_NOT_FOUND = 6; //没有找到指定设备通道的对象



    public static final int E_ERROR_CODE_DEVICE_UNLOGIN = 0x0101; //设备未登录
    public static final int E_ERROR_CODE_DEVICE_OFF_LINE = 0x0102; //设备不在线
    public static final int E_ERROR_CODE_BUSINESS_SAME = 0x0201; //相同的业务
    public static final int E_ERROR_CODE_BUSINESS_UN_START = 0x0202; //业务尚未开始
    public static final int E_ERROR_CODE_SERVER_URL_INVALID = 0x0203; //服务URL地址无效
    public static final int E_ERROR_CODE_SCALE_FAILURE = 0x0204; //缩放失败
    public static final int E_ERROR_CODE_LICENSE_CHECK_FAILURE = 0x0301; //授权验证失败
    public static final int E_ERROR_CODE_LICENSE_EXPIRED = 0x0302; //授权过期
    public static final int E_ERROR_READ_PHONE_STATE = 0x0303; //读取与电话相关的权限
    public static final int E_ERROR_CODE_UNKNOW = 0xFF; //未知错误
}
