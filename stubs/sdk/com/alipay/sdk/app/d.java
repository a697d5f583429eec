package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (the Alipay SDK, which no registry here serves; the app calls it by its shrunk
 * name d, with a(orderInfo, showLoading) for pay). No cashier opens here, so every payment ends the way Alipay
 * reports a user who left the cashier without paying: resultStatus 6001, in Alipay's synchronous result format.
 */
public class d {

    /** The cashier would open over this activity. */
    public d(Activity activity) {
    }

    /**
     * Pays the signed order. Like the real call it blocks until the cashier closes, so it runs off the main thread.
     */
    public synchronized String a(String orderInfo, boolean showLoading) {
        // Returns at once rather than blocking until a cashier closes.
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
