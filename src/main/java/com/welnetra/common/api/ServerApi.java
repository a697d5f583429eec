/*
 * Wraps each backend endpoint as a method on one lazily created instance. Each method fills a
 * fresh map with its endpoint's fields, passes it through buildParams, and sends the result with
 * sendRequest to a URL field inherited from ApiConfig, together with the caller's tag and
 * callbacks. buildParams turns the fields into JSON, URL-encodes it into a single "content" entry,
 * and adds the stored token, a timestamp in seconds, the regid and the lowercase language. Every
 * request therefore carries the same envelope, and each endpoint's own fields travel only inside
 * "content". The create*Params helpers build maps without sending them.
 */
package com.welnetra.common.api;

import android.text.TextUtils;

import com.norbenia.projectframe.NetMessage;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.CodecUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.app.BaseContext;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * ServerApi 类
 * ServerApi: 服务器api 单例
 */
public class ServerApi extends ApiConfig {

    /**
     * Created on the first getInstance call and then reused by every caller.
     */
    private static ServerApi sInstance;

    private ServerApi() {
    }

    public static ServerApi getInstance() {
        if (sInstance == null) {
            sInstance = new ServerApi();
        }
        return sInstance;
    }

	/**
	 * 组装请求参数
	 */
	public Map<String, Object> createParams() {
		// Returns a new empty HashMap on each call, so no two requests share a parameter map and
		// callers may change theirs freely.
		return new HashMap<>();
	}

	/**
	 * 组装请求参数, 添加常用信息
	 */
	public Map<String, Object> buildParams(Map<String, Object> params, RequestCallback... callback) {
		// The caller's map is never sent as is. It becomes one URL-encoded JSON string under
		// "content", with the envelope keys beside it. For example, {"user_id":"7"} is serialized,
		// encoded, and stored as the single "content" value.
		Map<String, Object> datas = createParams();
		try {
			// If urlEncode throws, the token, datetime, regid and l entries are never added. Every
			// callback then receives a LibEntity marked NET_CONNECT_FAIL, and the partly filled
			// map is still returned to the caller.
			datas.put("content", CodecUtil.urlEncode(StringUtils.toJson(params).toString()));
			datas.put("token", BaseContext.prefs.getString("token"));
			// Seconds since the epoch, by integer division that truncates rather than rounds. For
			// example, 1,999 ms becomes 1.
			datas.put("datetime", System.currentTimeMillis() / 1000);
			datas.put("regid", BaseContext.prefs.getString("regid"));
			// The language is lowercased here, and setLanguage sends the same lowercased value, so
			// both fields always agree.
			datas.put("l", AppUtils.getLanguage().toLowerCase());
		} catch (UnsupportedEncodingException e) {
			//参数转换出错
			LibEntity result = new LibEntity();
			result.setNetResultType(NetMessage.NET_CONNECT_FAIL);
			// With varargs, a single callback argument arrives as a one-element array, so the loop
			// notifies it once. Several callbacks are notified in array order.
			if (callback != null) {
				for (RequestCallback cb:callback) {
					cb.onResponse(result);
				}
			}
			LogUtil.error("参数转换异常"+e);
		}
		return datas;
	}

	/**
	 * 用户注册
	 */
	public void register(String tag, String username, String password, RequestCallback callback) {
		Map<String, Object> params = createParams();
		params.put("username", username);
		// The password goes through CodecUtil.encrypt before it is placed in the map. The same
		// callback is given to buildParams so that it also hears about an encoding failure.
		params.put("password", CodecUtil.encrypt(password));
		sendRequest(tag, registerUrl, buildParams(params, callback), callback);
	}

	/**
	 * 用户登录(附带regid)
	 */
	public void loginWithRegid(String tag, String username, String password, String regid, RequestCallback callback) {
		Map<String, Object> params = createParams();
		params.put("username", username);
		params.put("password", CodecUtil.encrypt(password));
		// The regid argument travels inside "content". buildParams adds a second regid read from
		// prefs, and the two can differ if prefs has not been updated with this value.
		params.put("regid", regid);
		sendRequest(tag, loginUrl, buildParams(params, callback), callback);
	}

	/**
	 * 根据user_id和key登录
	 */
	public void loginByKey(String tag, String userId, String key, RequestCallback callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", userId);
		// This login uses a user id and key instead of a password; the key is placed in the map
		// without passing through CodecUtil.encrypt.
		params.put("key", key);
		sendRequest(tag, publicTokenUrl, buildParams(params, callback), callback);
	}

	/**
	 * 退出登录
	 */
	public void logout(String tag, String userId, RequestCallback callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", userId);
		// The user id comes from the argument rather than from UserManager, so any account id
		// passed in is the one sent.
		sendRequest(tag, logoutUrl, buildParams(params, callback), callback);
	}

	/**
	 * 发送邮箱验证码
	 */
	public void sendEmailCode(String tag, String email, RequestCallback callback) {
		Map<String, Object> params = createParams();
		params.put("email", email);
		sendRequest(tag,sendMailUrl, buildParams(params, callback), callback);
	}

	/**
	 * 忘记密码：凭邮箱验证码重设密码
	 */
	public void resetPassword(String tag, String email, String verify, String password1,
								String password2, RequestCallback callback) {
		Map<String, Object> params = createParams();
		params.put("email", email);
		params.put("verify", verify);
		// Both copies of the new password are encrypted separately. No equality check between them
		// is made here.
		params.put("password1", CodecUtil.encrypt(password1));
		params.put("password2", CodecUtil.encrypt(password2));
		sendRequest(tag,forgetPwdUrl, buildParams(params, callback), callback);
	}

	/**
	 * 修改密码
	 */
	public void changePassword(String tag, String password, String password1,
							   String password2, RequestCallback callback) {
		Map<String, Object> params = createParams();
		// The user id is taken from UserManager rather than from a parameter, so the change
		// applies to the current user.
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("password", CodecUtil.encrypt(password));
		params.put("password1", CodecUtil.encrypt(password1));
		params.put("password2", CodecUtil.encrypt(password2));
		sendRequest(tag,updatePwdUrl, buildParams(params, callback), callback);
	}

    /**
     * 获取七牛上传token
     */
    public void getUploadToken(String tag, String type, RequestCallback... callback){
        Map<String, Object> params=createParams();
        params.put("type",type);
        // Unlike the other endpoints, this one is a literal URL rather than a field inherited from
        // ApiConfig.
        sendRequest(tag,"http://203.0.113.10/qiniu/uptoken",buildParams(params,callback),callback);
    }

	/**
	 * 基础参数(user_id)
	 */
	public Map<String, Object> createUserParams() {
		Map<String, Object> params = createParams();
		// Prefixing "" forces a String value. Methods that put getUserId() directly send whatever
		// type it returns.
		params.put("user_id", "" + UserManager.getInstance().getUserId());
		return params;
	}


	public void listFirstPage(String tag, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", "" + UserManager.getInstance().getUserId());
		// Only page "1" is ever requested; this method takes no paging argument.
		params.put("page", "1");
		sendRequest(tag, cameraListUrl, buildParams(params, callback), callback);
	}

	public Map<String, Object> createSearchParams(String keyword) {
		Map<String, Object> params = createParams();
		params.put("keyword", keyword);
		params.put("user_id", "" + UserManager.getInstance().getUserId());
		return params;
	}

	/**
	 * 接口名称:取消绑定
	 */
	public void unbindDevice(String tag, String macId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("mac_id", macId);
		params.put("user_id", "" + UserManager.getInstance().getUserId());
		sendRequest(tag, cloudStatusUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:恢复出厂设置
	 */
	public void resetDevice(String tag, String macId, boolean clearCameraData, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("mac_id", macId);
		params.put("user_id", "" + UserManager.getInstance().getUserId());
		// The flag is sent as the integer 1 or 0, while resetStation puts the boolean itself, so
		// the two endpoints receive different JSON types for the same key.
		params.put("clear_camera_data", clearCameraData ? 1 : 0);
		sendRequest(tag, cameraDelUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:删除station
	 */
	public void deleteStation(String tag, String stationId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("station_id", stationId);
		// No user_id is sent, so the only user-specific fields are the envelope's token and regid.
		sendRequest(tag, delStationUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:删除邀请
	 */
	public void deleteInvite(String tag, String macId, String cameraId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("mac_id", macId);
		params.put("user_id", "" + UserManager.getInstance().getUserId());
		// TextUtils.isEmpty treats null and "" alike, so in both cases camera_id is left out and
		// only mac_id and user_id are sent.
		if (!TextUtils.isEmpty(cameraId)) {
			params.put("camera_id", cameraId);
		}
		sendRequest(tag, delInviteUrl, buildParams(params, callback), callback);
	}


	/**
	 * 接口名称:查询设备版本信息
	 */
	public void queryMacApp(String tag, String macId, String appId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		// These keys have no underscores (userid, macid, appid), unlike most endpoints. Keep them
		// exactly as written, as upgradeDevice does too.
		params.put("userid", UserManager.getInstance().getUserId());
		params.put("macid", macId);
		params.put("appid", appId);
		sendRequest(tag, deviceVersionUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:升级设备固件
	 */
	public void upgradeDevice(String tag, String macId, String appId, String versionInfo, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("userid", UserManager.getInstance().getUserId());
		params.put("macid", macId);
		params.put("appid", appId);
		params.put("versioninfo", versionInfo);
		sendRequest(tag, upgradeDeviceUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:检查mac升级进度
	 */
	public void getMacStatus(String tag, String macId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		// This upgrade-progress call uses the underscored user_id and mac_id keys, unlike the two
		// version calls above.
		params.put("mac_id", macId);
		sendRequest(tag, upgradeProgressUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:同步设备系统时间
	 */
	public void syncDeviceTime(String tag, String macId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("mac_id", macId);
		// The time sent is the phone's clock in seconds, taken when the call is made, by the same
		// truncating division as the envelope's datetime.
		params.put("times", System.currentTimeMillis() / 1000);
		sendRequest(tag, setServerTimeUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:设置录制时长(小时)
	 */
	public void setRecordHours(String tag, int hours, String macId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		// The hours value is forwarded as an int with no range check.
		params.put("hours", hours);
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("mac_id", macId);
		sendRequest(tag, setPushTimeUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:获取设备设置信息
	 */
	public void getDeviceSetting(String tag, String macId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("mac_id", macId);
		sendRequest(tag, cameraInfoUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:获取设备参数
	 */
	public void getDeviceDetail(String tag, String macId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("mac_id", macId);
		sendRequest(tag, cameraDetailInfoUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:获取设置的参数信息
	 */
	public void getDeviceSummary(String tag, String macId, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("mac_id", macId);
		sendRequest(tag, getCodeRateUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:设置设备声音状态
	 */
	public void setSoundStatus(String tag, String macId, int soundStatus, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("mac_id", macId);
		params.put("sound_status", soundStatus);
		sendRequest(tag, setDeviceSoundUrl, buildParams(params, callback), callback);
	}

	/**
	 * 接口名称:恢复出厂设置
	 */
	public void resetStation(String tag, String stationId, String macId, boolean clearCameraData, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("station_id", stationId);
		params.put("mac_id", macId);
		// Here the boolean itself goes into the JSON, not 1 or 0 as in resetDevice.
		params.put("clear_camera_data", clearCameraData);
		sendRequest(tag, unbindStationUrl, buildParams(params, callback), callback);
	}

    /**
     * 组装基础信息
     */
    public Map<String, Object> createCameraParams(String macId,String cameraId){
        Map<String,Object> params=createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
        // When macId is null or empty, cameraId is sent as mac_id and camera_id is left out. For
        // example, macId "" with cameraId "C9" gives mac_id=C9, while macId "M1" with cameraId
        // "C9" gives mac_id=M1 and camera_id=C9. The member, invite, accept and reject methods
        // below repeat this rule.
        if (TextUtils.isEmpty(macId)) {
			params.put("mac_id",cameraId);
		} else {
			params.put("mac_id", macId);
			params.put("camera_id", cameraId);
		}
        return params;
    }

    /**
     * 删除共享成员
     */
    public void deleteMember(String tag,String macId,String userId,String cameraId,RequestCallback... callback){
        Map<String,Object> params=createParams();
		// The user_id here is the member being removed, taken from the argument, not the logged-in
		// user.
		params.put("user_id", userId);
		if (TextUtils.isEmpty(macId)) {
			params.put("mac_id",cameraId);
		} else {
			params.put("mac_id", macId);
			params.put("camera_id", cameraId);
		}
        sendRequest(tag,delInvite1Url,buildParams(params,callback),callback);
    }

	/**
	 * 接口名称:邀请用户观看
	 */
	public void inviteUserToMac(String tag, String macId, String cameraId, String macName,
								String inviteUserName, RequestCallback... callback) {
		Map<String, Object> params = createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("mac_name", macName);
		params.put("invite_user_name", inviteUserName);
		// Same mac_id and camera_id selection rule as createCameraParams.
		if (TextUtils.isEmpty(macId)) {
			params.put("mac_id",cameraId);
		} else {
			params.put("mac_id", macId);
			params.put("camera_id", cameraId);
		}
		sendRequest(tag, inviteWatchUrl, buildParams(params, callback), callback);
	}

    /**
     * 名称:同意观看邀请
     */
    public void acceptInvite(String tag,String macId,String cameraId,RequestCallback... callback){
        Map<String,Object> params=createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		// Both branches below write mac_id again, so this first value never reaches the request.
		params.put("mac_id", cameraId);
		if (TextUtils.isEmpty(macId)) {
			params.put("mac_id",cameraId);
		} else {
			params.put("mac_id", macId);
			params.put("camera_id", cameraId);
		}
        sendRequest(tag,accessInviteUrl,buildParams(params,callback),callback);
    }

    /**
     * 名称:拒绝观看邀请或删除邀请
     */
    public void rejectInvite(String tag,String macId,String cameraId,RequestCallback... callback){
        Map<String,Object> params=createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		if (TextUtils.isEmpty(macId)) {
			params.put("mac_id",cameraId);
		} else {
			params.put("mac_id", macId);
			params.put("camera_id", cameraId);
		}
		sendRequest(tag,rejectInviteUrl,buildParams(params,callback),callback);
    }

    /**
     * 组装时间范围请求参数
     */
    public Map<String,Object> createTimeRangeParams(String macId,long startTime,long endTime){
        // The camelCase keys startTime and endTime, and the long values, are placed unchanged; no
        // order check between them is made.
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        return params;
    }

    /**
     * 名称:根据id删除视频事件
     */
    public void deleteVideoEvent(String tag,String id,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // Deletion is by event id alone; no mac or user id is added.
        params.put("id",id);
        sendRequest(tag,delVideoEventUrl,buildParams(params,callback),callback);
    }

    /**
     * 根据video_unique获取视频信息
     */
    public void getVideoByUnique(String tag,String videoUnique,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("video_unique",videoUnique);
        sendRequest(tag,videoUrl,buildParams(params,callback),callback);
    }

    /**
     * 接口名称：查询mac相关录制信息
     */
    public void queryMacRecords(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
		params.put("user_id", UserManager.getInstance().getUserId());
		params.put("mac_id",macId);
        sendRequest(tag,getStationCameraListUrl, buildParams(params,callback), callback);
    }

    /**
     * 接口名称：唤醒station下的摄像机
     */
    public void wakeUpCamera(String tag,String stationId,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // The station and mac ids both come from arguments. sleepCamera sends the same two keys to
        // a different URL.
        params.put("mac_id",macId);
		params.put("station_id", stationId);
        sendRequest(tag,wakeupCameraUrl,buildParams(params,callback),callback);
    }

    /**
     * 接口名称：休眠station下的摄像机
     */
    public void sleepCamera(String tag,String stationId,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("station_id",stationId);
        sendRequest(tag, sleepCameraUrl, buildParams(params,callback), callback);
    }

    /**
     * 组装videos+macId的请求参数
     */
    public Map<String,Object> createVideoParams(String macId,String videoId){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("video_id",videoId);
        return params;
    }

    /**
     * 接口名称：删除截图
     */
    public void deleteScreenshot(String tag,String macId,String shotId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("shot_id",shotId);
        sendRequest(tag,delCameraShotUrl,buildParams(params,callback),callback);
    }

    /**
     * 根据地址查询时间段
     */
    public void queryTimeRange(String tag,String mMacId,Long startTime,Long endTime,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",mMacId);
        // Unlike createTimeRangeParams, this adds the current user_id. The boxed Long times are
        // placed as given, so null values reach the JSON serializer.
        params.put("user_id",UserManager.getInstance().getUserId());
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        sendRequest(tag,queryRecordUrl, buildParams(params,callback), callback);
    }

    /**
     * 获取mac相关配置信息
     */
    public void getMacConfig(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("user_id",UserManager.getInstance().getUserId());
        sendRequest(tag,calendarUrl,buildParams(params,callback),callback);
    }

    /**
     * 上传截图
     */
    public void uploadScreenshot(String tag,String macId,String videoId,String screenShot,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // The macId value is logged under the label "cameraId", and then sent as mac_id.
        LogUtil.d("cameraId: "+macId);
        params.put("mac_id",macId);
        params.put("video_id",videoId);
        params.put("screen_shot",screenShot);
        sendRequest(tag,addCameraShotUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取订单支付信息
     */
    public void queryOrderStatus(String tag,String orderSn,String type,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("order_sn",orderSn);
        // The type is the platform code chosen by PayManager: "2" for WeChat and "1" for any other
        // pay type.
        params.put("platform", type);
        sendRequest(tag,orderDetailUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取app最新版本号信息
     */
    public void getAppVersion(String tag,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // The system value is the fixed string "Android", whatever device the app runs on.
        params.put("system","Android");
        sendRequest(tag,appReplaceUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取某个mac开关状态
     */
    public void getMacSwitchState(String tag, String macId, RequestCallback... callback) {
        Map<String, Object> params = createParams();
        params.put("mac_id", macId);
        sendRequest(tag, cameraStatusUrl, buildParams(params, callback), callback);
    }

    /**
     * 根据userId获取设备信息
     */
    public void getUserDevices(String tag,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // The device list is always fetched for the current user from UserManager.
        params.put("user_id",UserManager.getInstance().getUserId());
        sendRequest(tag,bindStatusUrl,buildParams(params,callback),callback);
    }

    /**
     * 添加设备(可带名称)
     */
    public void addCamera(String tag,String macId,String name,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("user_id",UserManager.getInstance().getUserId());
        params.put("mac_id",macId);
        // A null or empty name is left out, so only user_id and mac_id are sent.
        if(!TextUtils.isEmpty(name)){
            params.put("name",name);
        }
        sendRequest(tag,cameraAddUrl,buildParams(params,callback),callback);
    }


    /**
     * 接口功能：设置mac属性
     */
    public void setMacProperty(String tag,String macId,String name,String value,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("user_id",UserManager.getInstance().getUserId());
        params.put("mac_id",macId);
        // The property name and value are free strings passed through unchanged, so this one
        // endpoint can set any property key.
        params.put("name",name);
        params.put("value",value);
        sendRequest(tag,cameraUpdateUrl,buildParams(params,callback),callback);
    }

    /**
     * 接口功能：云台控制
     */
    public void controlPtz(String tag,String macId,int direction,int pressTime,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("user_id",UserManager.getInstance().getUserId());
        params.put("mac_id",macId);
        // Direction and press time are forwarded as ints. Movement is ended by stopPtz, which
        // sends only the user and mac ids to a separate URL.
        params.put("direction",direction);
        params.put("presstime",pressTime);
        sendRequest(tag,cameraCtlUrl,buildParams(params,callback),callback);
    }

    public void stopPtz(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("user_id",UserManager.getInstance().getUserId());
        params.put("mac_id",macId);
        sendRequest(tag,cameraCtlStopUrl,buildParams(params,callback),callback);
    }

    /**
     * 设置流量值
     */
    public void setFlowLimit(String tag,String macId,String enable, String maxUsedFlow,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // The enable flag and the flow limit are sent as strings, not numbers.
        params.put("enable",enable);
        params.put("mac_id",macId);
        params.put("max_used_flow", maxUsedFlow);
        sendRequest(tag,setMaxFlowUrl,buildParams(params,callback),callback);

    }

    /**
     * 名称：获取设备录制设置
     */
    public void getMacRecordSetting(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        sendRequest(tag,deviceAlarmPushGetUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取MAC报警计划参数
     */
    public void getMacPlanSetting(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        sendRequest(tag,getAlarmPushStatusUrl,buildParams(params,callback),callback);
    }

    /**设置报警状态
     */
    public void setMacStatus(String tag,String macId,Integer status,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        // The status is a boxed Integer and may be null; it is placed in the map as given.
        params.put("status",status);
        sendRequest(tag,setAlarmPushStatusUrl,buildParams(params,callback),callback);
    }
    /**
     * 设置MAC报警方案参数
     */
    public void setMacVariable(String tag,String macId,String variable,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("var",variable);
        sendRequest(tag,deviceAlarmPushSetUrl,buildParams(params,callback),callback);
    }

    /**
     * 设置录制时间段
     */
    public void setRecordPeriod(String tag,String macId,Integer start,Integer end,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        // Start and end are boxed Integers placed unchanged, with no order or range check.
        params.put("start",start);
        params.put("end",end);
        sendRequest(tag,pushTimeMatchUrl,buildParams(params,callback),callback);
    }

    /**
     * 查询MAC信道
     */
    public void getChannelSurvey(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        sendRequest(tag,channelSurveyUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取station状态
     */
    public void getStationSetting(String tag,String stationId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("station_id",stationId);
        sendRequest(tag,stationCameraListUrl,buildParams(params,callback),callback);
    }


    /**
     * 获取4G信息
     */
    public void get4GInfo(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // Only mac_id is sent; the user is identified through the envelope's token and regid.
        params.put("mac_id",macId);
        sendRequest(tag,get4gInfoUrl,buildParams(params,callback),callback);
    }

    /**
     * 设置报警推送开关
     */
    public void setPushStatus(String tag,String macId,Integer status,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        // Same shape as setMacStatus, but it targets the push-status URL rather than the
        // alarm-push-status URL.
        params.put("status",status);
        sendRequest(tag,setPushStatusUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取报警推送开关
     */
    public void getPushStatus(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        sendRequest(tag,getPushStatusUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取流量上限
     */
    public void getFlowLimit(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        sendRequest(tag,getMaxFlowUrl,buildParams(params,callback),callback);
    }

    /**
     * 设置画面翻转
     */
    public void setImageFlip(String tag,String macId,String flip,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("flip",flip);
        sendRequest(tag,setCameraFlipUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取画面翻转
     */
    public void getImageFlip(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        sendRequest(tag,getCameraFlipUrl,buildParams(params,callback),callback);
    }

    /**
     * 查看station状态
     */
    public void getStationStatus(String tag,String stationId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("station_id",stationId);
        // The station id is the only endpoint field, sent to the deviceExceptListUrl endpoint.
        sendRequest(tag,deviceExceptListUrl,buildParams(params,callback),callback);
    }

    /**
     * 设置MAC时区
     */
    public void setTimeZone(String tag,String macId,String zone,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        params.put("zone",zone);
        sendRequest(tag,setCameraZoneUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取本月录制
     */
    public void getMonthlyRecords(String tag,String macId,String year,String month,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        // Year and month are strings forwarded as given, with no format or range check.
        params.put("year",year);
        params.put("month",month);
        sendRequest(tag,monthAlarmVideoListUrl,buildParams(params,callback),callback);
    }
    /**
     * 查询MAC电量及sd卡剩余
     */
    public void getMacSd(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("mac_id",macId);
        sendRequest(tag,deviceElectricUrl,buildParams(params,callback),callback);
    }

    /**
     * 获取邀请推送列表
     */
    public void getInvitePushList(String tag,RequestCallback... callback){
        Map<String,Object> params=createParams();
        params.put("user_id",UserManager.getInstance().getUserId());
        sendRequest(tag,invitePushListUrl,buildParams(params,callback),callback);
    }

    /**
     * 用户设置语言
     */
    public void setLanguage(String tag,RequestCallback... callback){
        Map<String, Object> params = createParams();
        params.put("user_id", UserManager.getInstance().getUserId());
        // This is the same lowercased language that buildParams also puts under "l", so the
        // content and the envelope always carry the same value.
        params.put("language", AppUtils.getLanguage().toLowerCase());
        sendRequest(tag,phoneEnvUrl, buildParams(params, callback), callback);
    }

    /**
     * 获取时区
     */
    public void getTimeZone(String tag,String macId,RequestCallback... callback){
        Map<String,Object> params=createParams();
        // Reads the zone that setTimeZone writes, keyed only by mac_id.
        params.put("mac_id",macId);
        sendRequest(tag,getCameraZoneUrl,buildParams(params,callback),callback);
    }
}
