/*
 * Shows a real-name verification notice with one button whose label and behaviour depend on
 * showOkButton. The static show builds a masked-style instance and stores the message, mode and
 * listener. display then shows the window before installing the layout and binding the views. In
 * OK mode a click closes the dialog and then calls onConfirm; otherwise the dialog stays open and
 * only onConfirm runs.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ts.game.sdk.common.utils.ResourceUtils;

/**
 * Describe : 实名认证弹窗
 */
public class RealNameTipDialog {

    private Dialog dialog;
    private Context context;

    private boolean showOkButton;//为true时按钮显示确认并在点击后关闭弹窗, 否则显示退出
    private RealNameTipListener listener; //确认的回调

    private String message; //展示消息

    public interface RealNameTipListener {
        void onConfirm(); //点击确认后的回调
    }

    /**
     * Back presses and outside touches cannot dismiss it.
     */
    public RealNameTipDialog(Context context, int theme) {
        this.context = context;
        dialog = new Dialog(context, theme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示实名认证提示对话框
     *
     * @param ctx 上下文对象
     * @param message 提示消息
     * @param showOkButton 按钮是否显示确认文字(否则显示退出)
     * @param listener 确认回调监听器
     */
    public static void show(Context ctx, String message, boolean showOkButton, RealNameTipListener listener) {
        // 创建实名认证提示对话框实例
        RealNameTipDialog dialog = new RealNameTipDialog(ctx, ResourceUtils.getResourceID(ctx,"R.style.ts_dialog_with_mask"));
        // The constructor already set this context; each call creates a separate dialog, with no
        // guard against duplicates.
        dialog.context = ctx;
        dialog.message = message;
        dialog.showOkButton = showOkButton;
        dialog.listener = listener;
        dialog.display();
    }



    /**
     * 显示对话框
     */
    private void display() {
        this.dialog.show();
        // 获取对话框窗口
        final Window win = this.dialog.getWindow();
        // 设置背景为透明
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置布局
        win.setContentView(ResourceUtils.getResourceID(context, "R.layout.ts_real_name_tip_layout"));
        // 获取确认按钮
        Button confirm = (Button) ResourceUtils.getViewByWindow(win, "R.id.ts_rn_ok");
        // 根据showOkButton属性设置按钮文字
        confirm.setText(showOkButton ? ResourceUtils.getString(context,"R.string.ts_rn_tip_ok") : ResourceUtils.getString(context,"R.string.ts_rn_tip_exit"));
        // 设置按钮点击事件
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In exit mode the click leaves the window open, so whatever onConfirm does
                // decides what happens next.
                if(RealNameTipDialog.this.showOkButton){
                    //关闭弹窗
                    RealNameTipDialog.this.close();
                }

                if(RealNameTipDialog.this.listener!=null)
                    listener.onConfirm(); // 触发点击回调
            }
        });

        // The message is set last, after the button wiring; a null message shows an empty text
        // view.
        TextView msg = (TextView) ResourceUtils.getViewByWindow(win, "R.id.ts_rn_tip_content");
        msg.setText(message); // 显示消息
    }


    // 关闭对话框
    public void close() {
        // Only dismisses; unlike the button path, it does not notify the listener.
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
