/*
 * Search screen that hosts a CameraFragment created with "intent_type" 1 and passes the typed text
 * to its searchDevices. A search action or a confirm hides the keyboard; cancel, the back text and
 * the system back key close the screen.
 */
package com.welnetra.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.norbenia.projectframe.util.AppUtils;
import com.welnetra.common.R;
import com.welnetra.common.ui.fragment.CameraFragment;
import com.welnetra.common.widget.ConfirmCancelListener;
import com.welnetra.common.widget.EditTextWithDel;

public class SearchActivity extends BaseActivity {

    private EditTextWithDel searchEdit;

    private CameraFragment cameraFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        searchEdit = (EditTextWithDel) viewUtil.findView(R.id.camera_search);
    }

    @Override
    protected void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        cameraFragment = new CameraFragment();
        Bundle bundle = new Bundle();
        // The value 1 is stored as a boxed Integer through putSerializable, under the same
        // "intent_type" key the fragment reads.
        bundle.putSerializable("intent_type", 1);
        cameraFragment.setArguments(bundle);

        transaction.add(R.id.search_frament, cameraFragment).commit();


        searchEdit.setContentListener(new ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                AppUtils.hideKeyboard(SearchActivity.this);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });


        // Only the keyboard's search action triggers a search. Returning false leaves the event
        // unconsumed, so the editor's default handling still runs.
        searchEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //执行查询的方法
                cameraFragment.searchDevices(textView.getText().toString());
                AppUtils.hideKeyboard(this);

            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tv) {
            AppUtils.hideKeyboard(this);
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Closes without calling super, then hides the keyboard.
        finish();
        AppUtils.hideKeyboard(this);
    }
}
