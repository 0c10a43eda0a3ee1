/*
 * Shows a patient card number both as text and as a one-dimensional barcode in an activity laid
 * out as a dialog. onCreate sizes the window and reads the number from the CARD_NO extra. It then
 * asks createOneCode for a drawable and sets it as the image background only when one comes back.
 * The onResume and onPause overrides report the screen to the analytics agent.
 */
package com.neusoft.healthcarebao.main.treatment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.ZXingCodeUtil;
import com.umeng.analytics.MobclickAgent;

public class NXCodeShowPicDialog extends Activity {
    @ViewInject(R.id.photo)
    private ImageView ivCodePic;

    /**
     * Intent extra key under which the caller passes the card number to show and encode.
     */
    public static final String CARD_NO = "cardNo";

    @ViewInject(R.id.patient_no) TextView patientNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.barcode_dialog);

        // Must run after setContentView, because the annotated fields are found in the inflated
        // layout.
        ViewUtils.inject(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, while the height follows the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        String cardNo = getIntent().getStringExtra(CARD_NO);
        patientNo.setText(cardNo);
        // A null result (empty number, rejected character or encoder failure) leaves the image
        // unset, but the number text still shows.
        BitmapDrawable bd = createOneCode(cardNo);
        if (bd != null) {
            ivCodePic.setBackgroundDrawable(bd);
        }
    }

    /**
     * Returns null for a null or empty number, for any character code in the rejected range (after
     * a toast), or when encoding fails. Otherwise it wraps the ZXing bitmap in a drawable bound to
     * this activity's resources.
     */
    public BitmapDrawable createOneCode(String cardNo) {
        BitmapDrawable bitmapDraw = null;
        if ((!TextUtils.isEmpty(cardNo))) {
            int length = cardNo.length();
            for (int i=0; i<length; i++) {
                int code= cardNo.charAt(i);
                // Chinese characters cannot be encoded in a 1D barcode
                if ((19968 <= code) && (code< 40623)) {
                    Toast.makeText(this,getString(R.string.barcode_notice), Toast.LENGTH_SHORT).show();
                    return bitmapDraw;
                }
            }

            Bitmap bitmap = null;
            try {
                // A WriterException is only printed, so the bitmap stays null and the method
                // returns null.
                bitmap = ZXingCodeUtil.createOneDCode(cardNo);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            if(bitmap != null)
                bitmapDraw = new BitmapDrawable(getResources(), bitmap);
        }
        return bitmapDraw;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below, so the agent sees when this screen is shown
        // and hidden.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
