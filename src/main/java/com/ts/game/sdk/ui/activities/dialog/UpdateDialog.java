/*
 * Offers an app update described by a SdkConfig.VersionInfo and opens its download URL in an
 * external viewer. The static show builds an instance and calls showDialog. A static flag shared
 * by all instances keeps it to one window at a time until dismiss clears the flag. A forced update
 * hides the cancel button, and the confirm button never closes the window, so a forced prompt
 * stays on screen while the update link is opened.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.config.SdkConfig;

/**
 * Describe : 更新弹窗
 */
public class UpdateDialog {

    private AlertDialog dialog; // 弹窗对象

    private TextView contentView; // 更新内容

    private SdkConfig.VersionInfo updateInfo; // 获取版本更新的信息

    private Activity activity; // 当前Activity的上下文对象

    private static boolean showing; // 标记弹窗是否显示

    // 构造函数
    public UpdateDialog(Activity ctx, SdkConfig.VersionInfo updateInfo) {
        this.updateInfo = updateInfo;
        this.activity = ctx;
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }



    public static void show(Activity ctx, SdkConfig.VersionInfo updateInfo) {
        UpdateDialog dialog = new UpdateDialog(ctx, updateInfo);
        dialog.showDialog();
    }

    // 关闭弹窗
    public void dismiss() {
        showing = false;
        try {
            this.dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 显示更新对话框
    public void showDialog() {

        if (showing) // 判断更新对话框是否已经显示
            return;

        showing = true;
        dialog.show(); // 显示弹窗
        dialog.setCanceledOnTouchOutside(false); // 点击外部不关闭
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(View.inflate(this.activity,ResourceUtils.getResourceID(activity,"R.layout.ts_layout_update_dialog"),null));

        contentView = (TextView) ResourceUtils.getViewByWindow(window, "R.id.ts_update_content");
        // Both texts are format strings filled with the version name: if the chosen string holds a
        // single %s, the version name takes its place. The forced text is picked when
        // isForceUpdate is true.
        String content = this.updateInfo.isForceUpdate() ? String.format(ResourceUtils.getString(this.activity,"R.string.ts_update_content_force"), this.updateInfo.getVersionName()) : String.format(ResourceUtils.getString(this.activity,"R.string.ts_update_content"), this.updateInfo.getVersionName());
        contentView.setText(content);

        TextView updateDesc = (TextView) ResourceUtils.getViewByWindow(window, "R.id.ts_update_desc");
        // The description view is optional in the layout; an empty or null description hides it
        // rather than leaving a blank line.
        if (updateDesc != null) {
            if (TextUtils.isEmpty(this.updateInfo.getVersionDesc())) {
                updateDesc.setVisibility(View.GONE);
            } else {
                updateDesc.setText(this.updateInfo.getVersionDesc());
            }
        }

        final Button cancel = (Button) ResourceUtils.getViewByWindow(window, "R.id.ts_update_cancel");
        final Button confirm = (Button) ResourceUtils.getViewByWindow(window, "R.id.ts_update_ok");

        if (!this.updateInfo.isForceUpdate())
            cancel.setVisibility(View.VISIBLE);
        else
            cancel.setVisibility(View.GONE);

        // Cancel is reachable only for optional updates, and it just dismisses, which clears the
        // static flag.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only launches the URL and leaves the dialog open, so returning from the
                // browser shows the prompt again.
                UpdateDialog.this.openUpdateUrl(); // 开启更新地址
            }
        });
    }

    //打开更新地址
    private void openUpdateUrl(){

        // An empty or null URL shows an error tip instead of launching; startActivity throws
        // ActivityNotFoundException if no app handles the intent.
        if (TextUtils.isEmpty(this.updateInfo.getUrl())) {
            ResourceUtils.showTip(activity,"R.string.ts_update_url_error");
            return;
        }
        Uri uri = Uri.parse(this.updateInfo.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
