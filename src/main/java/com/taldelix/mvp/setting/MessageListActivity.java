package com.taldelix.mvp.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.setting.contract.MessageListContract;
import com.taldelix.mvp.setting.presenter.MessageListPresenter;
import com.taldelix.mvp.setting.ui.MedicineMessageActivity;
import com.taldelix.util.LoginUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the newest system and medicine message summaries and opens the matching list when a row is
 * tapped.
 */
public class MessageListActivity extends BaseActivity implements MessageListContract.MessageListView{
    @BindView(R.id.tv_sys_time)
    TextView tvSysTime;
    @BindView(R.id.tv_sys_content)
    TextView tvSysContent;
    @BindView(R.id.tv_sys_num)
    TextView tvSysNum;
    @BindView(R.id.ll_system)
    LinearLayout llSystem;
    @BindView(R.id.tv_medicine_time)
    TextView tvMedicineTime;
    @BindView(R.id.tv_medicine_content)
    TextView tvMedicineContent;
    @BindView(R.id.tv_medicine_num)
    TextView tvMedicineNum;
    @BindView(R.id.ll_medicine)
    LinearLayout llMedicine;

    private MessageListPresenter presenter=new MessageListPresenter(this);

    @Override
    protected void onStart() {
        super.onStart();
        Map<String,String> map=new HashMap<>();
        map.put("clientType", "1");
        map.put("uid",LoginUtils.getUid(mContext));
        map.put("token",LoginUtils.getToken(mContext));
        presenter.loadList(map);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_message_list);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void loadSuccess(List<MessageListBean> list) {
        tvSysContent.setText(list.get(0).title);
        // The badge hides only for the exact string "0". A missing count arrives as "", so the
        // badge stays visible with empty text.
        if (list.get(0).count.equals("0")){
            tvSysNum.setVisibility(View.GONE);
        }else{
            tvSysNum.setVisibility(View.VISIBLE);
        }
        tvSysNum.setText(list.get(0).count);
        tvSysTime.setText(list.get(0).time);
        tvMedicineContent.setText(list.get(1).title);
        if (list.get(1).count.equals("0")){
            tvMedicineNum.setVisibility(View.GONE);
        }else{
            tvMedicineNum.setVisibility(View.VISIBLE);
        }
        tvMedicineNum.setText(list.get(1).count);
        tvMedicineTime.setText(list.get(1).time);
    }

    @Override
    public void loadFail(String msg) {

    }

    /**
     * Bound to both rows by the binding class; the view id decides which list activity starts.
     */
    @OnClick({R.id.ll_system, R.id.ll_medicine})
    public void onViewClicked(View view) {
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.ll_system:
                intent.setClass(mContext, SystemMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_medicine:
                intent.setClass(mContext, MedicineMessageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
