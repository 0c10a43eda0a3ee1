/*
 * Relation-picking screen. It builds ten Relation entries from two parallel resource arrays and
 * shows them in a grid through ChooseRelationAdapter. The spouse picture depends on a gender extra
 * passed in by the caller. Tapping a cell starts NXHealthyCardActivity with
 * REQUEST_CODE_ADD_FAMILY, and when that returns RESULT_OK this screen closes as well.
 */
package com.neusoft.healthcarebao.main.user.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/** 选择关系页面*/
public class NXChooseRelationActivity extends NXBaseActivity {
    private static final String TAG = "NXChooseRelationActivity";
    private static LogUtils logUtil = LogUtils.getLog();

    /**
     * A value of 1 gives the male spouse picture. Any other value, including a missing extra (read
     * as 0), gives the female picture.
     */
    public static final String KEY_SPOUSE_GENDER = "keySpouseGender";

    /**
     * Also used by ChooseRelationAdapter when starting NXHealthyCardActivity, so onActivityResult
     * can recognise the reply.
     */
    static final int REQUEST_CODE_ADD_FAMILY = 256;

    @ViewInject(R.id.gv_choose_relation)
    private GridView gvChooseRelation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_relation);
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        try {
            Intent intent = getIntent();
            int spouseGender = intent.getIntExtra(KEY_SPOUSE_GENDER, 0);

            List<ChooseRelationAdapter.Relation> relationList = new ArrayList<>();
            // Both arrays are matched by index and the loop below assumes each has exactly ten
            // entries. Adding a relation means extending both arrays and the loop bound together.
            int picResIdArr[] = new int[] {
                    R.drawable.pic_grandpa,
                    R.drawable.pic_grandma,
                    R.drawable.pic_male_me,
                    R.drawable.pic_boy,
                    R.drawable.pic_girl,
                    R.drawable.pic_uncle,
                    R.drawable.pic_aunt,
                    R.drawable.pic_uncle,
                    R.drawable.pic_uncle,
                    R.drawable.pic_uncle,
            };
            int relDesResIdArr[] = new int[] {
                    R.string.relation_dad,
                    R.string.relation_mom,
                    R.string.relation_spouse,
                    R.string.relation_son,
                    R.string.relation_daughter,
                    R.string.relation_brother,
                    R.string.relation_sister,
                    R.string.relation_rel,
                    R.string.reletion_friend,
                    R.string.relation_other
            };
            for(int i = 0; i<10; i++) {
                ChooseRelationAdapter.Relation relation = new ChooseRelationAdapter.Relation();
                // Index 2 is the spouse entry, whose picture comes from the gender extra instead
                // of the array.
                if (2 == i) { //配偶
                    if (1 == spouseGender) { //男性
                        relation.picResId = picResIdArr[i];
                    } else { //女性
                        relation.picResId = R.drawable.pic_female_me;
                    }
                } else {
                    relation.picResId = picResIdArr[i];
                }
                relation.relDescResId = relDesResIdArr[i];
                relationList.add(relation);
            }

            ChooseRelationAdapter chooseRelationAdapter = new ChooseRelationAdapter(this, relationList);
            gvChooseRelation.setAdapter(chooseRelationAdapter);
        } catch (Exception e) {
            logUtil.e(TAG, "", e);
        }
    }

    @OnClick(R.id.layout_previous)
    public void onClickPrevious(View v) {
        logUtil.d(TAG, "in onClickPrevious()");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add closes this screen; a cancelled card screen leaves it open for
        // another choice.
        if (REQUEST_CODE_ADD_FAMILY == requestCode && RESULT_OK == resultCode) { //新增亲属成功
            try {
                finish();
            } catch (Exception e) {
                logUtil.e(TAG, "", e);
            }
        }

        // Called for every result, including the add-family result that has just finished this
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
