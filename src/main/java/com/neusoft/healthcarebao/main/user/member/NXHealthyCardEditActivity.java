/*
 * A single-field text editor started for a result. The caller passes a title and the current text
 * through KEY_EDIT_TITLE and KEY_EDIT_CONTENT, and confirm hands the edited text back under
 * NXHealthyCardActivity.KEY_RESULT_CONTENT. Back, or confirming empty text, returns
 * RESULT_CANCELED, so the caller only ever gets RESULT_OK with a non-empty string.
 */
package com.neusoft.healthcarebao.main.user.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.LogUtils;

public class NXHealthyCardEditActivity extends NXBaseActivity {
    private static final String TAG = "NXHealthyCardEditActivity";
    private static LogUtils logUtil = LogUtils.getLog();
    
    public static final String KEY_EDIT_TITLE = "keyEditTitle";
    public static final String KEY_EDIT_CONTENT = "keyEditContent";
    
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_content)
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_healthy_card_edit);

        ViewUtils.inject(this);
        
        // init reads the intent extras into tvTitle and etContent, so it must follow
        // ViewUtils.inject, which binds those views.
        init();

    }
    
    
    
    @OnClick(R.id.layout_previous)
    public void onClickPrevious(View v) {
        try {
            logUtil.d(TAG, "in onClickPrevious()");
            
            setResult(Activity.RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        
    }
    
    @OnClick(R.id.btn_confirm)
    public void onClickConfirm(View v) {
        try {
            String content = etContent.getText().toString();
            
            // Empty input is treated as a cancel rather than as clearing the field.
            if (!TextUtils.isEmpty(content)) {
                Intent data = new Intent();
                data.putExtra(NXHealthyCardActivity.KEY_RESULT_CONTENT, content);
                setResult(Activity.RESULT_OK, data);
                
                logUtil.d(TAG, "in onClickConfirm, content=" + content);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            
            finish();
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        
    }
    
    private void init() {
        try {
            
            String title = getIntent().getStringExtra(KEY_EDIT_TITLE);
            if (!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }
            
            String content = getIntent().getStringExtra(KEY_EDIT_CONTENT);
            
            // Existing text takes priority over the hint. The hint, the enter_tip string followed
            // by the title, appears only when there is no text but there is a title.
            if (!TextUtils.isEmpty(content)) {
                etContent.setText(content);
            } else if (!TextUtils.isEmpty(title)) {
                String hint = getString(R.string.enter_tip) + title;
                
                etContent.setHint(hint);
            }
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
        
    }

}
