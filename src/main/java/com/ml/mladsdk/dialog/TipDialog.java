/*
 * Centred, non-cancelable confirmation dialog built from the dialog_tip layout, with title,
 * description, cancel and submit views. The constructor inflates the layout, looks up every view
 * and sizes the window to 270 by 145 dp, so the setters work right after construction. Click
 * handlers are attached only in onCreate, which Dialog runs on the first show() or create(). Both
 * buttons dismiss the dialog and report to the optional Callback.
 */
package com.ml.mladsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ml.mladsdk.R;
import com.ml.util.DisplayUtil;

public class TipDialog extends Dialog {
    private TextView cancelView,submitView,titleView,descView;
    private Context context;
    private View lineView;
    private View contentView,bottomView;
    /**
     * Optional; when null, the buttons only dismiss. It is read at click time, so it can be set or
     * replaced after show().
     */
    public Callback listener;

    public TipDialog(Context context){
        super(context, R.style.ChooseImageDialogTheme);
        this.context=context;
        initView();
        // Neither the back key nor a touch outside cancels the dialog, so only the two buttons
        // close it.
        setCancelable(false);
    }
    private void initView(){
        contentView= LayoutInflater.from(context).inflate(R.layout.dialog_tip,null);
        setContentView(contentView);
        cancelView= (TextView) contentView.findViewById(R.id.tv_cancel);
        submitView= (TextView) contentView.findViewById(R.id.tv_submit);
        titleView= (TextView) contentView.findViewById(R.id.tv_title);
        descView= (TextView) contentView.findViewById(R.id.tv_desc);
        lineView=  contentView.findViewById(R.id.vv_line);
        bottomView=contentView.findViewById(R.id.view_bottom);

        // Sizes are converted from dp, so the box keeps the same physical size on screens of any
        // density.
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.gravity= Gravity.CENTER;
        params.width=DisplayUtil.dp2px(context,270);
        params.height=DisplayUtil.dp2px(context,145);
        getWindow().setAttributes(params);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindListeners();
    }
    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel dismisses first and then notifies, while submit notifies first and
                    // then dismisses, so onSubmit runs while the dialog is still showing.
                    dismiss();
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit();
                    dismiss();
                } else {
                    dismiss();
                }

            }
        });

    }
    /**
     * The cancel button and lineView always change visibility together, and GONE also frees the
     * layout space they used.
     */
    public void setCancelVisible(boolean visible){
        if(visible){
            cancelView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }
    public void setSubmitText(String text){
        submitView.setText(text);
    }
    public void setCancelText(String text){
        cancelView.setText(text);
    }
    public void setDescText(String text){
        descView.setText(text);
    }
    public void setTitleVisible(boolean visible){
        if(!visible){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
        }
    }
    public void setBottomVisible(boolean visible){
        if(visible){
            bottomView.setVisibility(View.GONE);
        }else{
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public  void  setListener(Callback listener){
        this.listener=listener;
    }


    public  interface Callback{
        void onCancel();
        void onSubmit();
    }
}
