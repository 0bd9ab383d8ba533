/*
 * Shows WithdrawItem options as rows with a name, a description, an optional tag and a selected
 * look taken from each item's flag. A tap is only forwarded, with the row's position, to the
 * ItemClickListener, and the adapter never changes selection itself. The listener must update the
 * items and notify the adapter for the highlight to move.
 */
package com.ml.mladsdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.mladsdk.R;
import com.ml.mladsdk.model.WithdrawItem;

import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<WithdrawItem> items;
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWithdrawItem((WithdrawViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return buildViewHolder(viewGroup, viewType);
    }

    public WithdrawAdapter(Activity activity, List<WithdrawItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public WithdrawViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdraw_layout, parent, false);
        return new WithdrawViewHolder(view);
    }

    public void bindWithdrawItem(WithdrawViewHolder viewHolder, final int position) {
        WithdrawItem item = items.get(position);
        viewHolder.nameText.setText(item.getName());
        viewHolder.descText.setText(item.getDesc());
        // An empty or null tag hides the label but keeps its space (INVISIBLE, not GONE). Its text
        // is also cleared, so a reused holder shows no stale tag.
        if (!TextUtils.isEmpty(items.get(position).getTag())){
            viewHolder.tagText.setVisibility(View.VISIBLE);
            viewHolder.tagText.setText(items.get(position).getTag());
        } else {
            viewHolder.tagText.setVisibility(View.INVISIBLE);
            viewHolder.tagText.setText("");
        }
        // Both branches set the background and the icon because holders are reused and keep the
        // previous row's look.
        if(item.isSelected()){//如果已经被选中，显示选中图标
            viewHolder.contentLayout.setBackgroundResource(R.drawable.shape_5_corners_stroke_orange);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentLayout.setBackgroundResource(R.drawable.shape_5_corners_stroke_gray);
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }
        // The position is fixed when the row is bound, so after the list changes, rows must be
        // rebound for clicks to report current indexes.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // With no listener set, taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped ll_content view and the position the row was bound with.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    static class WithdrawViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameText;
        TextView descText;
        ImageView selectIcon;
        LinearLayout contentLayout;
        TextView tagText;
        public WithdrawViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // Views are looked up once per holder, and the click listener goes on ll_content
            // rather than on the whole row.
            contentLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_content);
            nameText = (TextView) this.rootView.findViewById(R.id.tv_name);
            descText = (TextView) this.rootView.findViewById(R.id.tv_desc);
            selectIcon = (ImageView) this.rootView.findViewById(R.id.iv_select);
            tagText = (TextView) this.rootView.findViewById(R.id.tv_tag);
        }
    }
}
