/*
 * Lets the user name a device identified by a uuid from the launching intent, either while binding
 * it or when renaming it later. initView wires the navigation bar, the confirm button and this
 * class as the name field's text watcher. initData then reads the intent, picks the picture,
 * pre-fills the name and, for a binding, sends the phone's time zone offset. Every edit passes
 * through filterName, and the confirm button runs saveName, which checks the name again and then
 * calls addCamera when binding or setMacProperty otherwise. initData writes to nameEdit, so it
 * depends on initView having run first.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUpdateNameActivity extends BaseActivity implements TextWatcher
{
    private static final String TAG = DeviceUpdateNameActivity.class.getName();
    private DeviceType deviceType;
    private EditText nameEdit;
    private String deviceUuid;
    /**
     * Set from the "IS_BIND" extra; it decides both whether initData sends the time zone and,
     * through onClick, which server call saveName makes.
     */
    private boolean isBind;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_device_update_name;
    }

    @Override
    protected void initView()
    {
        CommonNavBar navBar = (CommonNavBar) viewHelper.findView(R.id.CommonNavBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, R.drawable.select_btn_nav_icon_home,
                getString( R.string.camera_scan_set_camera_name));
        navBar.setOnNavBarClick(zone -> {
            if (zone== SliderZone.LEFT_FIRST){
                finish();
            }else if (zone==SliderZone.RIGHT_FIRST){
                ActivityStack.getInstance().finishExcept(MainActivity.class);
            }
        });
        viewHelper.setOnClickListener(R.id.DeviceUpdateName_Sure, this);
        nameEdit = (EditText) viewHelper.findView(R.id.DeviceUpdateName_Name);
        nameEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData()
    {
        // The uuid arrives in the "intent_string" extra and is passed to every server call in this
        // class.
        deviceUuid = getIntent().getStringExtra("intent_string");
        deviceType = DeviceBindManager.getInstance().getDeviceInfo();
        isBind = getIntent().getBooleanExtra("IS_BIND", false);
        if (StringUtils.isEmpty(deviceUuid))
        {
            reportError(getString(R.string.UUID_empty));
        }

        // The "RA2" type id wins over the device type's own picture, and the type's picture is
        // used only when its resource id is above 0; otherwise the layout's image stays.
        if (getIntent().hasExtra("typeId") && "RA2".equals(getIntent().getStringExtra("typeId")))
        {
            viewHelper.setImageRes(R.id.DeviceUpdateName_Img, R.drawable.equipment_name_low_power);
        } else if (deviceType != null && deviceType.getSetNameImg() > 0)
        {
            viewHelper.setImageRes(R.id.DeviceUpdateName_Img, deviceType.getSetNameImg());
        }
        // Pre-filling goes through the text watcher, so a supplied name with disallowed characters
        // appears already stripped.
        if (getIntent().hasExtra("name")){
            nameEdit.setText(getIntent().getStringExtra("name"));
        }
        if (isBind){
            String formatZone = AppUtils.getTimeZone();
            if (!TextUtils.isEmpty(formatZone)){
                LogUtil.d("当前时区",formatZone);
                // The offset runs from the first '+' (or, without one, the first '-') up to the
                // first ':'. For a value such as "GMT+08:00", startIndex is 3 and endIndex is 6,
                // so "+08" is sent. The value must hold a sign before a ':'.
                int startIndex = formatZone.contains("+")?formatZone.indexOf("+"):formatZone.indexOf("-");
                int endIndex = formatZone.indexOf(":");
                String timeZone = formatZone.substring(startIndex,endIndex);
                // The reply goes to handleResult with an empty status callback, so the outcome of
                // the time zone call changes nothing on screen.
                ServerApi.getInstance().setTimeZone("setZone", deviceUuid, timeZone, entity -> ServerApi.getInstance().handleResult(entity, status -> {
                }));
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.DeviceUpdateName_Sure)
        {
            // Surrounding whitespace is dropped before validation, so a name made only of spaces
            // counts as empty.
            String deviceName = nameEdit.getText().toString().trim();
            saveName(isBind,deviceName);
        }
    }

    /**
     * Only non-empty names that filterName leaves unchanged are sent. For a bound device,
     * addCamera is called and the screen stays open unless the reply reports it online. Otherwise
     * the name is set as a property and handed back to the caller.
     */
    public void saveName(boolean isBind,String deviceName){
        String name = filterName(deviceName);
        if (StringUtils.isEmpty(deviceName))
        {
            showToast(getString(R.string.device_toast));
            return;
        }
        // Example: "Cam-1" filters to "Cam1", which differs, so the input error toast is shown and
        // nothing is sent.
        if (!deviceName.equals(name))
        {
            ToastUtil.showToast(getString(R.string.input_error));
            return;
        }

        // The isBind parameter, not the field, chooses the branch; onClick passes the field's
        // value.
        if (isBind)
        {
            // The loading dialog is dismissed at the start of the reply handler, before the status
            // is looked at.
            DialogManager.getInstance().showLoading(this);
            ServerApi.getInstance().addCamera("camera_add", deviceUuid, deviceName, entity -> ServerApi.getInstance().handleResult(entity, status -> {
                DialogManager.getInstance().dismissDialog();
                switch (status)
                {
                    case SUCCESS:
                        // A missing or empty "online" value shows a parameter error. "0" shows the
                        // status message and keeps the screen open. Any other value broadcasts the
                        // reply entity and closes the screen.
                        String online = MapParser.getString(entity.getResultMap(), "online");
                        if (StringUtils.isEmpty(online)) {
                            showToastRes(R.string.net_parameterError);
                        }else {
                            if (online.equals("0")) {
                                showToast(status.getMessage());
                            }else {
                                BaseContext.instance.broadcast(entity);
                                // finish runs 100 ms after the broadcast call, through a Handler
                                // created in this callback, so the callback must run on a thread
                                // with a Looper.
                                new Handler().postDelayed(() -> finish(), 100);
                            }
                        }
                        break;
                    case FAIL:
                        showToast(status.getMessage());
                        break;
                }
            }));
        } else
        {
            DialogManager.getInstance().showLoading(this);
            ServerApi.getInstance().setMacProperty(TAG, deviceUuid, "name", deviceName, entity -> ServerApi.getInstance().handleResult(entity, status -> {
                DialogManager.getInstance().dismissDialog();
                switch (status)
                {
                    case SUCCESS:
                        Intent intent = new Intent();
                        // The new name goes back to the caller under "intent_string", the same key
                        // that carried the uuid in.
                        intent.putExtra("intent_string", deviceName);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case FAIL:
                        showToast(status.getMessage());
                        break;
                }
            }));
        }
    }

    /**
     * 过滤非法字符
     *
     */
    public static String filterName(String str)
    {
        // Keeps only ASCII letters, digits and characters from U+4E00 to U+9FA5. Everything else,
        // spaces and punctuation included, is removed, so "ab c!" becomes "abc".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String reserver = m.replaceAll("");

        return reserver.trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String fd = nameEdit.getText().toString();
        String name = filterName(fd);
        if (!fd.equals(name))
        {
            // Setting the text here fires onTextChanged again, but the second pass finds the text
            // already filtered and stops, so there is no loop. Example: typing "ab!" sets "ab" and
            // moves the cursor to index 2; setText alone would put the cursor at the start.
            nameEdit.setText(name);
            if (name.length() > 0)
            {
                nameEdit.setSelection(name.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
