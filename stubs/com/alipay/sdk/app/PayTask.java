/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app, not served): paying an order. Billing: it takes
 * no payment and answers that the user cancelled (resultStatus 6001), or failed (4000) for an
 * empty order; only after a test's own call to payNextOrderForTest does it answer paid (9000),
 * once.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static boolean payNext = false;

    /**
     * The activity is ignored here; the Alipay SDK shows its payment screens over it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the next order answers paid.
     */
    public static synchronized void payNextOrderForTest() {
        payNext = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /**
     * Pays the signed order string; called off the main thread. The answer has the SDK's form:
     * resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        if (takePaid()) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
