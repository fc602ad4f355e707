/*
 * Adds a new contact or edits an existing one, depending on whether an "id" extra was passed in.
 * In edit mode initViews loads the stored contact through the presenter, and loadSuccess fills the
 * three fields. Saving sends the fields with the id, or an empty id for a new contact, and a
 * successful save closes the screen. A failed save keeps the form open.
 */
package com.taldelix.mvp.company.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.ContactListBean;
import com.taldelix.mvp.company.contract.ContactReleaseContract;
import com.taldelix.mvp.company.presenter.ContactReleasePresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ContactReleaseActivity extends BaseActivity implements ContactReleaseContract.ContactReleaseView {

    private ContactReleasePresenter presenter = new ContactReleasePresenter(this);

    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_qq)
    EditText etQq;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    /**
     * Holds the contact being edited, or "" for a new one; never null after initViews.
     */
    private String id = "";
    private Dialog dialog;

    @Override
    public void setContentView() {

        setContentView(R.layout.activity_contact_release);

    }

    @Override
    public void back(View view) {

        // Only the negative button finishes and discards the input; the positive one has an empty
        // listener.
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("是否放弃此次操作");
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();

    }

    @Override
    public void initViews() {

        //获取id
        id = getIntent().getStringExtra("id");

        // An "id" extra means edit mode: it triggers the detail load and changes the title.
        // Otherwise id becomes "" so the save map never carries null.
        if (id != null) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", LoginUtils.getUid(mContext));
            map.put("token", LoginUtils.getToken(mContext));
            map.put("clientType", "1");
            map.put("id", id);
            presenter.loadDetail(map);
            tvTitle.setText("编辑联系人");
        } else {
            id = "";
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {

        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        // Sent on every save; "" for a new contact and the loaded contact's id when editing.
        map.put("id", id);
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("contacts", etContact.getText().toString().trim());
        map.put("mobile", etTel.getText().toString().trim());
        map.put("qq", etQq.getText().toString().trim());
        presenter.release(map);

    }


    @Override
    public void progressShow() {
        // Built on first use and shown only if hidden, so repeated calls reuse one dialog.
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void releaseFail(String msg) {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        // Cannot be dismissed by tapping outside, and its single button has an empty listener, so
        // the user stays on the form with the input intact.
        dialog.setCancelable(false);
        dialog.setMsg(msg);
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();

    }

    @Override
    public void releaseSuccess(String msg) {
        ToastUtils.onlyToast(mContext, msg);
        // Closing returns to the list, which reloads in its onStart and shows the saved contact.
        finish();

    }

    @Override
    public void loadSuccess(ContactListBean bean) {

        etContact.setText(bean.contacts);
        etTel.setText(bean.mobile);
        etQq.setText(bean.qq);

    }

    @Override
    public void loadFail(String msg) {

        ToastUtils.onlyToast(mContext,msg);

    }
}
