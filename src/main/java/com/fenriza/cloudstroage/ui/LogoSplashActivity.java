/*
 * Launcher screen that makes sure phone-state and storage permissions are granted before opening
 * the shared splash screen. It then finishes itself, and it also closes if any of those
 * permissions is refused.
 */
package com.fenriza.cloudstroage.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norbenia.projectframe.util.AppUtils;
import com.welnetra.common.ui.activity.SplashActivity;

public class LogoSplashActivity extends Activity {

    /**
     * Once set to true, this flag is never cleared, so a later result on this same instance would
     * still be treated as denied.
     */
    public boolean permissionDenied;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check passes, the splash opens at once. The request code 0x1113 is the one
        // onRequestPermissionsResult looks for.
        if(AppUtils.checkPermissions(this, 0x1113, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            startSplash();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 0x1113){
            for(int i = 0; i<grantResults.length ;i++){
                // Any single denial closes this screen.
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    permissionDenied = true;
                }
            }
            // The flag is tested only after every result has been checked.
            if(permissionDenied){
                finish();
            }else{
                startSplash();
            }
        }
    }
    /**
     * Finishing right after the start removes this screen from the back stack, so going back from
     * the splash does not return here.
     */
    private void startSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
