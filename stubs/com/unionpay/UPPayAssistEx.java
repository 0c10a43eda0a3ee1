/*
 * Stand-in for the UnionPay payment SDK (com.unionpay, not served): starts the payment screen.
 * Billing: the stand-in's payment screen (com.unionpay.uppay.PayActivity) answers that the user
 * cancelled, so nothing is ever paid; only a test's own call (PayActivity.payNextOrderForTest)
 * makes it answer paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** The request code the payment screen's answer comes back with in onActivityResult. */
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    /**
     * Opens payActivity for the order (orderInfo: the transaction number the server gave; mode
     * "00" for the official service, "01" for the test service). The answer reaches the
     * activity's onActivityResult, the extra "pay_result" being "success", "fail" or "cancel".
     */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
