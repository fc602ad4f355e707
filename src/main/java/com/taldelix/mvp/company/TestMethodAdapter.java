/*
 * Shows a list of strings as selectable rows, with the last position turned into a free-text input
 * whose latest text the adapter keeps. Selection is handled by the multi-choice base class, which
 * this adapter answers in setActive by swapping the row icon. Callers read the typed text through
 * getZidingyi.
 */
package com.taldelix.mvp.company;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordemex.multichoicerecyclerview.MultiChoiceAdapter;
import com.taldelix.R;

import java.util.List;

public class TestMethodAdapter extends MultiChoiceAdapter<TestMethodAdapter.TestMethodViewHolder> {
    /**
     * Every position maps to an entry here, including the last, whose text is never displayed
     * because that row shows the input instead.
     */
    List<String> messages;
    Context mContext;

    public TestMethodAdapter(List<String> messages, Context context) {
        super();
        this.messages = messages;
        this.mContext = context;
    }

    @Override
    public TestMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestMethodViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_test_method, parent, false));
    }

    /**
     * Shared by the whole adapter rather than kept per holder; holds whatever was last typed in
     * the input row and starts empty.
     */
    String zidingyi = "";

    @Override
    public void onBindViewHolder(final TestMethodViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // 最后一项为自定义输入
        if (position == messages.size() - 1) {
            // With four messages, positions 0 to 2 show their text and position 3 shows the input;
            // an empty list never matches because size minus one is -1.
            holder.textView.setVisibility(View.GONE);
            holder.ll_zidingyi.setVisibility(View.VISIBLE);
            // Holders are recycled, so the tag marks an EditText that already has a watcher;
            // without it each rebind at the last position would add one more.
            if (holder.et_zidingyi.getTag(R.id.et_zidingyi) == null) {
            holder.et_zidingyi.setTag(R.id.et_zidingyi, Boolean.TRUE);
            holder.et_zidingyi.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    zidingyi = s.toString();
                }
            });
            }
        } else {
            // Visibility is reset because a recycled holder may last have shown the input layout.
            holder.textView.setVisibility(View.VISIBLE);
            holder.ll_zidingyi.setVisibility(View.GONE);
            holder.textView.setText(messages.get(position));
        }
    }

    public String getZidingyi() {
        return zidingyi;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    protected void setActive(View v, boolean state) {
        // The icon is found from the view the base class passes in, not from a holder; true shows
        // footprint_on, false footprint_off.
        ImageView iv_pic = v.findViewById(R.id.iv_pic);
        if (state) {
            iv_pic.setImageResource(R.drawable.footprint_on);
        } else {
            iv_pic.setImageResource(R.drawable.footprint_off);
        }
    }

    public class TestMethodViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.textview)
        public TextView textView;
        @BindView(R.id.iv_pic)
        public ImageView ivPic;
        @BindView(R.id.et_zidingyi)
        public EditText et_zidingyi;
        @BindView(R.id.ll_zidingyi)
        public LinearLayout ll_zidingyi;

        public TestMethodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
