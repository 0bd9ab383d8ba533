/*
 * Lists FeedbackItem labels, each with a check box, and writes every toggle straight back into the
 * item. The caller therefore reads the choices from its own list, not from the adapter.
 * onCreateViewHolder always builds a FeedbackViewHolder, which is what lets onBindViewHolder cast.
 */
package com.ml.mladsdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ml.mladsdk.R;
import com.ml.mladsdk.model.FeedbackItem;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<FeedbackItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeedbackItem((FeedbackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return buildViewHolder(viewGroup, viewType);
    }

    public FeedbackAdapter(Activity activity, List<FeedbackItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public FeedbackViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row takes layout params for that
        // parent while RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feedback, parent, false);
        return new FeedbackViewHolder(view);
    }

    public void bindFeedbackItem(FeedbackViewHolder viewHolder, final int position) {
        // The listener captures the item, not the position, so a toggle marks the item bound to
        // this row even if positions later shift.
        final FeedbackItem item = items.get(position);
        viewHolder.nameText.setText(item.getText());
        // Both branches set the box because holders are reused and keep the previous row's state.
        // The previous row's listener is taken off first, so that this does not write to its item.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        if (item.isSelected()){
            viewHolder.checkBox.setChecked(true);
        }else{
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the flag as well, so each item always matches its box.
                if (isChecked){
                    item.setSelected(true);
                }else{
                    item.setSelected(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list on each call, so changes to it show only after the caller notifies the
        // adapter.
        return items.size();
    }


    /**
     * Looks up the label and the check box once per holder, so each bind reuses them.
     */
    static class FeedbackViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        CheckBox checkBox;
        TextView nameText;
        public FeedbackViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameText = (TextView) this.rootView.findViewById(R.id.tv_name);
            checkBox = this.rootView.findViewById(R.id.cb_check);
        }
    }
}
