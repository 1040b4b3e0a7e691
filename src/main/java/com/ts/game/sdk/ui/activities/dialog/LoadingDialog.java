/*
 * A progress dialog whose layout and animated image are built in onCreate, which the platform runs
 * when the dialog is first shown. setMessage then fills an optional text view in that layout.
 * Every resource is looked up by name through ResourceUtils, using the context kept from the
 * constructor.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.game.sdk.common.utils.ResourceUtils;

/**
 * Describe : 加载进度条的对话框
 */
public class LoadingDialog extends Dialog {
    /**
     * Kept for the name-based resource lookups in setMessage and onCreate, which run after
     * construction.
     */
    private Context context;	// 当前上下文

    // 构造方法
    public LoadingDialog(Context context) {
        super(context, ResourceUtils.getResourceID(context,"R.style.ts_common_dialog"));
        this.context = context;
    }

    // 带主题的构造方法
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 设置进度条显示的消息
     * @param message 进度条显示的消息
     */
    public void setMessage(String message) {
        // Before onCreate has installed the layout, the view is not found, so a message set before
        // the first show is dropped.
        TextView messageView = (TextView) findViewById(ResourceUtils.getResourceID(context,"R.id.ts_loading_msg"));
        if (messageView != null) { //消息控件存在时
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message); //设置进度条显示的消息
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置当前进度条显示的布局
        setContentView(ResourceUtils.getResourceID(context,"R.layout.ts_progress_dialog"));


        ImageView loadingImage = (ImageView) findViewById(ResourceUtils.getResourceID(context,"R.id.ts_loading_image"));
        loadingImage.setImageResource(ResourceUtils.getResourceID(context,"R.drawable.ts_progress_round"));
        // The cast holds only if the named drawable is an animation list; start() then cycles its
        // frames.
        AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
        drawable.start();

    }
}
