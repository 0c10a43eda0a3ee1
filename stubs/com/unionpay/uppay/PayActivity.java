/*
 * Stand-in for the UnionPay payment SDK (com.unionpay.uppay, not served): the payment screen.
 * Billing: it takes no payment. It answers "cancel" (the user left without paying), or "fail"
 * for an order without a transaction number; only after a test's own call to
 * payNextOrderForTest does it answer "success", once.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {

    private static boolean payNext = false;

    /**
     * For tests only: the next order opened answers paid.
     */
    public static synchronized void payNextOrderForTest() {
        payNext = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer;
        if (TextUtils.isEmpty(getIntent().getStringExtra("paydata"))) {
            answer = "fail";
        } else {
            answer = takePaid() ? "success" : "cancel";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", answer);
        setResult("success".equals(answer) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
