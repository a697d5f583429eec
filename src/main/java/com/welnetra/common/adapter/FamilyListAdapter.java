/*
 * Lists family members by username and lets a long press on a name remove that member. The press
 * opens a confirm dialog; the right button sends a delete request built from the invite stored by
 * setInvite plus the row's uid and mac_id. A success result removes the row's map from the
 * adapter, and any other result is shown as a toast with its message.
 */
package com.welnetra.common.adapter;

import android.app.Activity;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;

import java.util.Map;

public class FamilyListAdapter extends CommonAdapter<Map<String, Object>> {
    private Activity activity;
    /**
     * Sent with every delete request; it stays null until setInvite is called.
     */
    private String invite;

    public FamilyListAdapter(Activity activity) {
        super(activity, R.layout.list_family_item);
        this.activity = activity;
    }


    @Override
    protected void convert(final CommonViewHolder holder, Map<String, Object> o, int position) {
        holder.setText(R.id.item_family_name, MapParser.getString(o, "username"));
        holder.setOnLongClickListener(R.id.item_family_name, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The button texts reuse the sign-out cancel and confirm strings; only
                // DialogButton.RIGHT leads to deletion, and any other button sends no request.
                DialogManager.getInstance().showMessage(activity, activity.getString(R.string.family_delete), activity.getString(R.string
                                .setting_sign_out_cancel),
                        activity.getString(R.string.setting_sign_out_sure), which -> {
                            if (which == DialogButton.RIGHT) {//确定
                                deleteInvite(o);
                            }
                        });
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }
    private void deleteInvite(Map<String, Object> o) {
        // "DelInvite" is passed as the first argument to deleteMember; the row map o is captured
        // so the same record is the one removed once the response arrives.
        ServerApi.getInstance().deleteMember("DelInvite",invite, MapParser.getString(o,"uid"),MapParser.getString(o,"mac_id"),new RequestCallback() {
            @Override
            public void onResponse(LibEntity data) {
                ServerApi.getInstance().handleResult(data, resultStatus -> {
                    if(resultStatus== ResultStatus.SUCCESS){
                        remove(o);
                    }else {
                        ToastUtil.showToast(resultStatus.getMessage());
                    }
                });
            }
        });
    }
}
