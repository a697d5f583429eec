/*
 * IntentService that runs app start-up initialisation off the main thread: start() sends an intent
 * carrying the service's action, and onHandleIntent runs initServices only for that action. Crash
 * reporting is set up first, then the media SDK, startup data and language fetch on the shared
 * BaseContext instance.
 */
package com.welnetra.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.welnetra.common.app.BaseContext;

public class IniIntentService extends IntentService {
    public static void start(Context context){
        Intent intent = new Intent(context, IniIntentService.class);
        intent.setAction("WELNETRA.service.IniIntentService");
        context.startService(intent);
    }

    public IniIntentService() {
        super("IniIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if(intent.getAction().equals("WELNETRA.service.IniIntentService")){
                initServices();
            }
        }
    }

    private void initServices(){
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        BaseContext.instance.initMediaSdk();
        BaseContext.instance.refreshStartupData();
        BaseContext.instance.fetchLanguage();
    }

}
