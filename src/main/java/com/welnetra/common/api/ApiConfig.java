/*
 * Builds the endpoint strings for the app's HTTP API and its web pages, and wraps the inherited
 * form-posting call in shorter overloads. Two bases are read by reflection from a build
 * configuration class when an instance is made. serverHost prefixes most API paths, and baseUrl
 * prefixes the web pages and the bind-status path. Every URL field is final and is computed during
 * construction, so changing a base later does not change any URL already built. handleResult turns
 * a LibEntity reply into a ResultStatus for a listener, and uses isSuccess to read the server's
 * status field.
 */
package com.welnetra.common.api;

import com.norbenia.projectframe.NetMessage;
import com.norbenia.projectframe.ResultListener;
import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.network.HttpRequest;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;

import java.util.Map;

/**
 * Extends HttpRequest so the sendRequest overloads can reach its postForm method; each new
 * instance computes all URL strings again.
 */
public class ApiConfig extends HttpRequest {
    /**
     * Must stay above every URL field: Java runs instance field initializers in source order, so
     * the URL fields below read serverHost only after it is set. The empty-string prefix turns
     * whatever object readBuildConfig returns into a String.
     */
    public String serverHost = "" + readBuildConfig("SERVER");
    /**
     * The same ordering rule applies here: baseUrl must stay above bindStatusUrl and the web page
     * fields that are built from it.
     */
    public String baseUrl = "" + readBuildConfig("BASE_URL");

    /**
     * 七牛上传凭证
     */
    public final String uploadTokenUrl = "http://203.0.113.1/qiniu/uptoken";

    /**
     * 获取公共token
     */
    public final String publicTokenUrl = serverHost + "/app/public/token";

    /**
     * 用户注册接口
     */
    public final String registerUrl = serverHost + "/app/api/user_reg";

    /**
     * 用户登录接口
     */
    public final String loginUrl = serverHost + "/app/api/user_login";

    /**
     * 用户修改密码接口
     */
    public final String updatePwdUrl = serverHost + "/app/api/update_pwd";

    /**
     * 发送邮件接口
     */
    public final String sendMailUrl = serverHost + "/app/api/send_mail";

    /**
     * 忘记密码接口
     */
    public final String forgetPwdUrl = serverHost + "/app/api/forget_pwd";

    /**
     * 退出登录接口
     */
    public final String logoutUrl = serverHost + "/app/api/logout";

    /**
     * 添加摄像头接口
     */
    public final String cameraAddUrl = serverHost + "/app/camera/add";

    /**
     * 删除摄像头接口
     */
    public final String cameraDelUrl = serverHost + "/app/camera/del";

    /**
     * 修改摄像头信息接口
     */
    public final String cameraUpdateUrl = serverHost + "/app/camera/update";

    /**
     * 获取摄像头列表接口
     */
    public final String cameraListUrl = serverHost + "/app/camera/lists";

    /**
     * 获取摄像头在线状态
     */
    public final String cameraStatusUrl = serverHost + "/app/camera/camera_status";

    /**
     * 获取设备绑定状态
     */
    public final String bindStatusUrl = baseUrl + "/app/camera/bind_status";

    /**
     * 获取视频信息
     */
    public final String videoInfoUrl = serverHost + "/qiniu/app/getVideoInfo";

    /**
     * 获取摄像头截图接口
     */
    public final String cameraShotUrl = serverHost + "/app/camera/getcamerashot";

    /**
     * 删除摄像头截图接口
     */
    public final String delCameraShotUrl = serverHost + "/app/camera/delcamerashot";

    /**
     * 获取摄像头详情接口
     */
    public final String cameraDetailUrl = serverHost + "/app/camera/detail";

    /**
     * 设置摄像头码率接口
     */
    public final String setCodeRateUrl = serverHost + "/app/camera/set_coderate";

    /**
     * 打开关闭摄像头声音接口
     */
    public final String setDeviceSoundUrl = serverHost + "app/camera/set_device_sound";

    /**
     * 设置推送时间接口
     */
    public final String setPushTimeUrl = serverHost + "/app/camera/setPushtime";

    /**
     * 摄像头声音接口
     */
    public final String voiceUrl = serverHost + "/app/camera/voice";

    /**
     * 获取摄像头信息接口
     */
    public final String cameraInfoUrl = serverHost + "/app/camera/getCameraInfo";

    /**
     * 获取摄像头码率接口
     */
    public final String getCodeRateUrl = serverHost + "app/camera/get_coderate";

    /**
     * 添加设备截图接口
     */
    public final String addCameraShotUrl = serverHost + "/app/camera/addcamerashot";

    /**
     * 查询云存储录像
     */
    public final String queryRecordUrl = serverHost + "/qiniu/app/query_record";

    /**
     * 获取视频地址
     */
    public final String videoUrl = serverHost + "/qiniu/app/getVideoUrl";

    /**
     * 打开手机推送接口
     */
    public final String openPushUrl = serverHost + "/app/camera/openPush";

    /**
     * 关闭手机推送接口
     */
    public final String closePushUrl = serverHost + "/app/camera/closePush";

    /**
     * 更新推送ID接口
     */
    public final String updateRegIdUrl = serverHost + "/app/api/update_regid";

    /**
     * app升级接口
     */
    public final String appReplaceUrl = serverHost + "/app/api/welnetra_appreplace";

    /**
     * 获取设备报警列表接口
     */
    public final String alarmVideoListUrl = serverHost + "/qiniu/app/get_alarm_video_list";


    /**
     * 获取设备月报警列表接口
     */
    public final String monthAlarmVideoListUrl = serverHost + "/qiniu/app/get_month_alarm_video_list";

    /**
     * 获取设备当前电量接口
     */
    public final String deviceElectricUrl = serverHost + "/app/station/get_device_electrict";

    /**
     * 删除摄像头视频事件接口
     */
    public final String delVideoEventUrl = serverHost + "/qiniu/app/delVideoEvent";

    /**
     * 邀请观看接口
     */
    public final String inviteWatchUrl = serverHost + "/app/api/invite_watch";

    /**
     * 接受邀请接口
     */
    public final String accessInviteUrl = serverHost + "/app/api/access_invite";

    /**
     * 删除邀请接口
     */
    public final String delInviteUrl = serverHost + "/app/api/del_invite";
    /**
     * A second invite-delete path beside delInviteUrl; the two differ only in the last path
     * segment.
     */
    public final String delInvite1Url = serverHost + "/app/api/del_invite1";

    /**
     * 共享设备列表
     */
    public final String inviteAndAccessListUrl = serverHost + "/app/api/getInviteAndAccessList";

    /**
     * 获取摄像头云服务状态接口
     */
    public final String cloudStatusUrl = serverHost + "/app/pay/cloud_status";

    /**
     * 获取订单详情接口
     */
    public final String orderDetailUrl = serverHost + "/app/pay/getOrderDetail";

    /**
     * 获取设备型号接口
     */
    public final String deviceTypeListUrl = serverHost + "/app/xdevice/device_type_list";

    /**
     * 基站摄像头列表接口
     */
    public final String stationCameraListUrl = serverHost + "app/station/station_camera_list";

    /**
     * 获取基站摄像头列表接口
     */
    public final String getStationCameraListUrl = serverHost + "app/api/getStationCameraList";

    /**
     * 删除基站接口
     */
    public final String delStationUrl = serverHost + "app/station/del_station";

    /**
     * 唤醒设备接口
     */
    public final String wakeupCameraUrl = serverHost + "app/station/wakeup_camera";

    /**
     * 让设备休眠
     */
    public final String sleepCameraUrl = serverHost + "app/station/sleep_camera";

    /**
     * 解绑基站与摄像头
     */
    public final String unbindStationUrl = serverHost + "app/station/unbind_station_to_camera";

    /**
     * 同步服务器时间
     */
    public final String setServerTimeUrl = serverHost + "app/camera/set_servertime_camera";

    /**
     * 查询Camera设备具体状态
     */
    public final String cameraDetailInfoUrl = serverHost + "app/camera/getCameraDetailInfo";

    /**
     * 获取日历数据
     */
    public final String calendarUrl = serverHost + "qiniu/app/calendar";

    /**
     * 升级设备
     */
    public final String upgradeDeviceUrl = serverHost + "/app/xdevice/upgradeDevice";

    /**
     * 获取设备最新版本信息
     */
    public final String deviceVersionUrl = serverHost + "/app/xdevice/getDeviceVersion";

    /**
     * 获取升级进度
     */
    public final String upgradeProgressUrl = serverHost + "/app/xdevice/progress";

    /**
     * 摄像机控制接口
     */
    public final String cameraCtlUrl = serverHost + "/app/camera/cameractl";
    /**
     * The stop counterpart of cameraCtlUrl; both are built from serverHost.
     */
    public final String cameraCtlStopUrl = serverHost + "app/camera/cameractl_stop";

    /**
     * 搜索设备网络接口
     */
    public final String searchDeviceUrl = serverHost + "app/camera/searchDevice";

    /**
     * 测试传文件接口
     */
    public final String receiveFileUrl = serverHost + "/app/test/receiveFile";

    /**
     * 设置报警推送接口
     */
    public final String deviceAlarmPushSetUrl = serverHost + "/app/station/device_alarm_push_set";

    /**
     * 获取报警推送接口
     */
    public final String deviceAlarmPushGetUrl = serverHost + "/app/station/device_alarm_push_get";

    /**
     * 推送时间匹配接口
     */
    public final String pushTimeMatchUrl = serverHost + "/app/station/push_time_match";

    /**
     * 获取报警推送状态接口
     */
    public final String getAlarmPushStatusUrl = serverHost + "/app/station/get_alarm_push_status";

    /**
     * 设置报警推送状态
     */
    public final String setAlarmPushStatusUrl = serverHost + "/app/station/set_alarm_push_status";

    /**
     * 检测通讯通道
     */
    public final String channelSurveyUrl = serverHost + "app/camera/channel_survey";

    /**
     * 获取4G信息
     */
    public final String get4gInfoUrl = serverHost + "app/camera/get_4g_info";

    /**
     * 单个设备设置打开关闭推送
     */
    public final String setPushStatusUrl = serverHost + "app/camera/set_push_status";

    /**
     * 单个设备获取推送状态
     */
    public final String getPushStatusUrl = serverHost + "app/camera/get_push_status";

    /**
     * 设置最大流量阀值
     */
    public final String setMaxFlowUrl = serverHost + "app/camera/set_max_flow";

    /**
     * 获取最大流量阀值
     */
    public final String getMaxFlowUrl = serverHost + "app/camera/get_max_flow";

    /**
     * 设置画面翻转
     */
    public final String setCameraFlipUrl = serverHost + "app/camera/set_camera_flip";

    /**
     * 获取画面翻转状态
     */
    public final String getCameraFlipUrl = serverHost + "app/camera/get_camera_flip";

    /**
     * 设备异常列表查看接口
     */
    public final String deviceExceptListUrl = serverHost + "app/station/device_except_list";

    /**
     * 获取全局布防模式接口
     */
    public final String getGlobalZoneUrl = serverHost + "app/camera/get_global_zone";

    /**
     * 获取布防模式接口
     */
    public final String getCameraZoneUrl = serverHost + "app/camera/get_camera_zone";

    /**
     * 摄像头设置布防模式接口
     */
    public final String setCameraZoneUrl = serverHost + "app/camera/set_camera_zone";

    /**
     * 获取邀请推送列表
     */
    public final String invitePushListUrl = serverHost + "app/api/getInvitePushList";

    /**
     * 拒绝邀请接口
     */
    public final String rejectInviteUrl = serverHost + "app/api/reject_invite";
    /**
     * 获取手机环境接口
     */
    public final String phoneEnvUrl = serverHost + "app/api/phone_env";

    /**=======================================WebView======================================================*/

    public final String userWordUrl = baseUrl + "/index.php/App/WebShow/user_word";//用户协议

    /**
     * Like userWordUrl, this page goes through the index.php entry under baseUrl, unlike the step
     * and cloud storage pages that follow.
     */
    public final String instructionsUrl = baseUrl + "/index.php/App/WebShow/instructions";//使用说明

    /**
     * Ends with an empty type query parameter, so text appended straight to the string becomes the
     * type value; appending 2 gives a URL ending in step4?type=2.
     */
    public final String step4Url = baseUrl + "/app/public/step4?type=";

    /**
     * Uses the same open type parameter as step4Url; only the step number in the path differs.
     */
    public final String step5Url = baseUrl + "/app/public/step5?type=";

    /**
     * Follows the step4Url pattern and ends in ?type=, so an appended value fills the parameter.
     */
    public final String step6Url = baseUrl + "/app/public/step6?type=";

    /**
     * Ends with a bare question mark, so a query string such as a=1&b=2 can be appended with no
     * leading separator.
     */
    public final String cloudNotBuyUrl = baseUrl + "/app/cloudStorage/cloud_not_buy?";//云服务未购买页

    /**
     * Has no trailing query marker, unlike cloudNotBuyUrl, so any appended parameters need their
     * own question mark.
     */
    public final String buyPayUrl = baseUrl + "/app/cloudStorage/buy_pay";//云存储购买页

    public final String andrewsUrl = baseUrl + "/app/WebShow/andrews";

    /**
     * The widest overload. The shorter overloads delegate down to it, and it passes every argument
     * unchanged to the inherited postForm.
     */
    public void sendRequest(String tag, String url, Map<String, Object> params, String[] imgkeys,
                            boolean cacheEnabled, boolean refresh, RequestCallback... callback) {
        postForm(tag, url, params, imgkeys, cacheEnabled, refresh, callback);
    }

    /**
     * Passes an empty imgkeys array and false for cacheEnabled. This overload's own flag becomes refresh.
     */
    public void sendRequest(String tag, String url, Map<String, Object> params, boolean refresh,
                            RequestCallback... callback) {
        // Builds a new zero-length array for each call, so postForm gets a non-null imgkeys from
        // this path.
        sendRequest(tag, url, params, new String[]{}, false, refresh, callback);
    }

    /**
     * Shortest form, with refresh defaulting to true.
     */
    public void sendRequest(String tag, String url, Map<String, Object> params,
                            RequestCallback... callback) {
        // Goes to the boolean overload, which goes to the widest one, so postForm sees empty
        // imgkeys, cacheEnabled false and refresh true.
        sendRequest(tag, url, params, true, callback);
    }

    /**
     * Only the status entry of the result map decides success, and only the strings 1 and true
     * pass. A status of 0 or TRUE in capitals returns false because equals is case sensitive.
     * Calling equals on the literal keeps a null value from throwing.
     */
    public boolean isSuccess(LibEntity entity) {
        return "1".equals(MapParser.getString(entity.getResultMap(), "status")) || "true"
                .equals(MapParser.getString(entity.getResultMap(), "status"));
    }

    /**
     * Gives the listener one of three outcomes. A connected reply gives SUCCESS or FAIL, chosen by
     * isSuccess and carrying the server's info text. A network failure gives FAIL_HAS_CACHE if the
     * entity reports a cache, otherwise FAIL, and carries the message of the network result type.
     */
    public void handleResult(LibEntity entity, ResultListener listener) {
        // Status and info are read only from a reply that reached the server; any other result
        // type skips the reply body.
        if (entity.getNetResultType() == NetMessage.NET_CONNECT_SUCCESS) {
            listener.onResult(
                    isSuccess(entity) ? ResultStatus.SUCCESS.setMessage(MapParser.getString(entity.getResultMap(), "info"))
                            : ResultStatus.FAIL.setMessage(MapParser.getString(entity.getResultMap(), "info"))
            );
        } else {
            // Returning FAIL_HAS_CACHE instead of plain FAIL lets a listener tell apart a failure
            // where the entity holds cached data.
            listener.onResult(entity.isHasCach() ? ResultStatus.FAIL_HAS_CACHE.setMessage(entity.getNetResultType().getMessage())
                    : ResultStatus.FAIL.setMessage(entity.getNetResultType().getMessage()));
        }
    }

    /**
     * Reads a public static field of the named BuildConfig class by reflection; get(null) works
     * because the field is static. Any failure, such as a missing class or field, is printed and
     * the method returns null instead of throwing.
     */
    private static Object readBuildConfig(String fieldName) {
        Object result = null;
        try {
            // Looks the class up by its full name at run time, so this code holds no compile-time
            // reference to it.
            Class<?> clazz = Class.forName("com.fenriza.cloudstroage.BuildConfig");
            result = clazz.getField(fieldName).get(null);
        } catch (Exception e) {
            // Catches every Exception, including NoSuchFieldException for a field that exists but
            // is not public, because getField finds only public fields.
            e.printStackTrace();
        }
        return result;
    }

}
