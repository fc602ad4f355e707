/*
 * Filter panel that slides in from the right, shows the search conditions passed in by the caller,
 * and returns the edited conditions. The name, place, store and quality values are chosen in child
 * screens started for a result. onActivityResult writes each answer back into the matching field
 * and label. The piao and jiage buttons are toggled in place, at most one per group. Closing
 * always runs closeAnimation, which finishes the activity when the slide ends. The sure button
 * sets the result first so the caller receives it.
 */
package com.taldelix.mvp.demand.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The sliding panel, animated on open and close.
     */
    private View content_view;
    /**
     * The four piao buttons are a single-choice group tracked by piao. tv_baojia and tv_mianyi
     * form a single-choice group tracked by jiage.
     */
    private TextView tv_cancel, tv_sure, tv_mianyi, tv_baojia, tv_piao1, tv_piao2, tv_piao3, tv_piao4;
    private LinearLayout trans_layout;
    private TextView tv_name, tv_place, tv_store, tv_quolity;
    /**
     * Current filter state: display names and the codes that go with them. All start empty,
     * meaning no filter, and are overwritten from the intent in initData.
     */
    private String name = "", place = "", placeCode = "", store = "",
            storeCode = "", quolity = "", quolityCode = "", piao = "", jiage = "";

    /**
     * 跳转
     */
    public static final int NAME_CHOOSE = 1;
    public static final int PLACE_CHOOSE = 2;
    public static final int STORE_CHOOSE = 3;
    public static final int QUOLITY_CHOOSE = 4;
    /**
     * Offset passed in as extra "h" and used for this screen's padding. It is forwarded to each
     * child screen so their layouts are offset by the same amount.
     */
    private int height;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_filter);
    }

    @Override
    public void initViews() {
        content_view = findViewById(R.id.content_view);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        tv_mianyi = findViewById(R.id.tv_mianyi);
        tv_baojia = findViewById(R.id.tv_baojia);
        tv_piao1 = findViewById(R.id.tv_piao1);
        tv_piao2 = findViewById(R.id.tv_piao2);
        tv_piao3 = findViewById(R.id.tv_piao3);
        tv_piao4 = findViewById(R.id.tv_piao4);
        trans_layout = this.findViewById(R.id.trans_layout);
        tv_name = findViewById(R.id.tv_name);
        tv_place = findViewById(R.id.tv_place);
        tv_store = findViewById(R.id.tv_store);
        tv_quolity = findViewById(R.id.tv_quolity);
        height = getIntent().getIntExtra("h", 140);
        // With the default of 140, the padding is 90 on the left and 140 on the top.
        trans_layout.setPadding(height - 50, height, 0, 0);
        trans_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the surrounding layout closes the screen without setting a result.
                closeAnimation();
            }
        });
        // The empty handler makes the panel clickable, so taps on the panel itself are consumed by
        // it rather than treated as taps outside.
        content_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initData() {
        //获得上个界面传过来的搜索条件
        Intent intent = getIntent();
        //如果上个界面的搜索条件不为空则设置界面显示相应的筛选结果
        name = intent.getStringExtra("gn");
        // Every extra read here is dereferenced, so the caller must supply each one, using an
        // empty string for no filter. When a value is empty, the label keeps its layout default.
        if (!name.equals("")) {
            tv_name.setText(name);
        }
        place = intent.getStringExtra("o_area");
        if (!place.equals("")) {
            tv_place.setText(place);
        }
        // Codes have no label of their own. They are kept only to pass to the child screens and to
        // return on confirm.
        placeCode = intent.getStringExtra("o_code");
        store = intent.getStringExtra("s_area");
        if (!store.equals("")) {
            tv_store.setText(store);
        }
        storeCode = intent.getStringExtra("s_code");
        quolity = intent.getStringExtra("s_name");
        if (!quolity.equals("")) {
            tv_quolity.setText(quolity);
        }
        quolityCode = intent.getStringExtra("sid");
        //因为这个传过来的时TID值，所以这里根据TID值来选择TID
        piao = intent.getStringExtra("tid");
        // A value other than "1" to "4", such as an empty string, highlights no piao button.
        switch (piao) {
            case "1":
                tv_piao1.setBackgroundResource(R.drawable.quotation_buttom_get);
                break;
            case "2":
                tv_piao2.setBackgroundResource(R.drawable.quotation_buttom_get);
                break;
            case "3":
                tv_piao3.setBackgroundResource(R.drawable.quotation_buttom_get);
                break;
            case "4":
                tv_piao4.setBackgroundResource(R.drawable.quotation_buttom_get);
                break;
        }
        jiage = intent.getStringExtra("p_type");
        // jiage "1" selects tv_baojia and "2" selects tv_mianyi. Any other value leaves both
        // unselected.
        if (jiage.equals("1")) {
            tv_baojia.setBackgroundResource(R.drawable.quotation_buttom_get);
        } else if (jiage.equals("2")) {
            tv_mianyi.setBackgroundResource(R.drawable.quotation_buttom_get);
        }


    }

    @Override
    public void initListeners() {
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_mianyi.setOnClickListener(this);
        tv_baojia.setOnClickListener(this);
        tv_piao1.setOnClickListener(this);
        tv_piao2.setOnClickListener(this);
        tv_piao3.setOnClickListener(this);
        tv_piao4.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_place.setOnClickListener(this);
        tv_store.setOnClickListener(this);
        tv_quolity.setOnClickListener(this);
        // Started here so the panel slides in once the views and listeners are set up.
        openAnimation();
    }

    /**
     * 开启动画
     */
    private void openAnimation() {
        // This call fills mScreenWidth. closeAnimation reads mScreenWidth without refreshing it,
        // so it relies on this method having run.
        getScreenWidthAndHeight();
        // Moves the panel from one screen width to the right back to its resting position over 300
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(mScreenWidth, 0, 0, 0);
        translateAnimation.setDuration(300);
        content_view.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    /**
     * 结束动画
     */
    private void closeAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, mScreenWidth, 0, 0);
        translateAnimation.setDuration(300);
        content_view.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity finishes only after the slide-out completes. The zero transition
                // stops the system animation from playing on top of it.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * A new Intent is built on every click. It is only used by the chooser cases and by tv_sure.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_name:
                intent.setClass(this, NameFilterActivity.class);
                intent.putExtra("h", height);
                startActivityForResult(intent, NAME_CHOOSE);
                break;
            case R.id.tv_place:
                // The place and store rows open the same chooser. They differ only in the request
                // code and in which code is passed as "nameCode", so onActivityResult can tell the
                // two answers apart.
                intent.setClass(this, PlaceChooseActivity.class);
                intent.putExtra("h", height);
                intent.putExtra("nameCode", placeCode);
                startActivityForResult(intent, PLACE_CHOOSE);
                break;
            case R.id.tv_store:
                intent.setClass(this, PlaceChooseActivity.class);
                intent.putExtra("h", height);
                intent.putExtra("nameCode", storeCode);
                startActivityForResult(intent, STORE_CHOOSE);
                break;
            case R.id.tv_quolity:
                intent.setClass(this, FilterQuolityActivity.class);
                intent.putExtra("h", height);
                intent.putExtra("code", quolityCode);
                startActivityForResult(intent, QUOLITY_CHOOSE);
                break;
            // Each piao case is a toggle. For example, with piao "2", tapping tv_piao2 resets all
            // four buttons and sets piao to "". Tapping tv_piao3 instead sets piao to "3", resets
            // all four, then highlights only tv_piao3.
            case R.id.tv_piao1:
                if (piao.equals("1")) {
                    initPiao();
                    piao = "";
                } else {
                    piao = "1";
                    initPiao();
                    tv_piao1.setBackgroundResource(R.drawable.quotation_buttom_get);
                }
                break;
            case R.id.tv_piao2:
                if (piao.equals("2")) {
                    initPiao();
                    piao = "";
                } else {
                    piao = "2";
                    initPiao();
                    tv_piao2.setBackgroundResource(R.drawable.quotation_buttom_get);
                }
                break;
            case R.id.tv_piao3:
                if (piao.equals("3")) {
                    initPiao();
                    piao = "";
                } else {
                    piao = "3";
                    initPiao();
                    tv_piao3.setBackgroundResource(R.drawable.quotation_buttom_get);
                }
                break;
            case R.id.tv_piao4:
                if (piao.equals("4")) {
                    initPiao();
                    piao = "";
                } else {
                    piao = "4";
                    initPiao();
                    tv_piao4.setBackgroundResource(R.drawable.quotation_buttom_get);
                }
                break;
            // The jiage buttons exclude each other. Selecting one sets its code and clears the
            // other's highlight, and tapping the selected one again clears jiage.
            case R.id.tv_mianyi:
                if (jiage.equals("2")) {
                    jiage = "";
                    tv_mianyi.setBackgroundResource(R.drawable.quotation_buttom_bg);
                } else {
                    jiage = "2";
                    tv_mianyi.setBackgroundResource(R.drawable.quotation_buttom_get);
                    tv_baojia.setBackgroundResource(R.drawable.quotation_buttom_bg);
                }
                break;
            case R.id.tv_baojia:
                if (jiage.equals("1")) {
                    jiage = "";
                    tv_baojia.setBackgroundResource(R.drawable.quotation_buttom_bg);
                } else {
                    jiage = "1";
                    tv_baojia.setBackgroundResource(R.drawable.quotation_buttom_get);
                    tv_mianyi.setBackgroundResource(R.drawable.quotation_buttom_bg);
                }
                break;
            // Resets every field and label but leaves the screen open. Nothing is returned until
            // tv_sure is tapped.
            case R.id.tv_cancel:
                name = "";
                place = "";
                placeCode = "";
                store = "";
                storeCode = "";
                quolity = "";
                quolityCode = "";
                piao = "";
                jiage = "";
                tv_name.setText("全部");
                tv_place.setText("全部");
                tv_store.setText("全部");
                tv_quolity.setText("全部");
                initPiao();
                tv_baojia.setBackgroundResource(R.drawable.quotation_buttom_bg);
                tv_mianyi.setBackgroundResource(R.drawable.quotation_buttom_bg);
                break;
            case R.id.tv_sure:
                // The result keys differ from the extras read in initData: tid becomes "piaoju",
                // p_type becomes "jiage", and so on. The caller must read these names.
                intent.putExtra("name", name);
                intent.putExtra("placeCode", placeCode);
                intent.putExtra("place", place);
                intent.putExtra("storeCode", storeCode);
                intent.putExtra("store", store);
                intent.putExtra("quolityCode", quolityCode);
                intent.putExtra("quolity", quolity);
                intent.putExtra("piaoju", piao);
                intent.putExtra("jiage", jiage);
                // The result is set before closeAnimation because the activity finishes only when
                // the animation ends.
                setResult(RESULT_OK, intent);
                closeAnimation();
                break;
        }

    }

    /**
     * Returns all four piao buttons to the unselected background. Callers re-highlight a button
     * afterwards when needed.
     */
    private void initPiao() {
        tv_piao1.setBackgroundResource(R.drawable.quotation_buttom_bg);
        tv_piao2.setBackgroundResource(R.drawable.quotation_buttom_bg);
        tv_piao3.setBackgroundResource(R.drawable.quotation_buttom_bg);
        tv_piao4.setBackgroundResource(R.drawable.quotation_buttom_bg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a chooser closed by cancel, leave the current
        // value unchanged.
        if (requestCode == NAME_CHOOSE && resultCode == RESULT_OK) {
            name = data.getStringExtra("name");
            // An empty name from the name chooser clears that filter, and the label shows the
            // default "全部".
            if (name.equals("")) {
                tv_name.setText("全部");
            } else {
                tv_name.setText(name);
            }
        }

        if (requestCode == PLACE_CHOOSE && resultCode == RESULT_OK) {
            place = data.getStringExtra("name");
            placeCode = data.getStringExtra("code");
            // Place and store labels take the returned name as is, with no empty-name fallback.
            tv_place.setText(place);
        }

        if (requestCode == STORE_CHOOSE && resultCode == RESULT_OK) {
            store = data.getStringExtra("name");
            storeCode = data.getStringExtra("code");
            tv_store.setText(store);
        }

        if (requestCode == QUOLITY_CHOOSE && resultCode == RESULT_OK) {
            // An empty name clears both the quality name and its code. Otherwise both are taken
            // from the chooser, whose code is the chosen row index.
            if (data.getStringExtra("name").equals("")) {
                quolity = "";
                quolityCode = "";
                tv_quolity.setText("全部");
            } else {
                quolity = data.getStringExtra("name");
                quolityCode = data.getStringExtra("code");
                tv_quolity.setText(quolity);
            }
        }

    }
}
