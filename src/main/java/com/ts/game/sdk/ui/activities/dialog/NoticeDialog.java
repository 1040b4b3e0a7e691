/*
 * Shows a notice with a title and an HTML body in a modal window, and reports its closing through
 * a callback. The static show builds an instance with the masked style and fills in the title,
 * content and callback. display then shows the dialog, and only afterwards installs the layout,
 * wires the close button and loads the body into a WebView. close dismisses the window and then
 * notifies the callback.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.service.notice.NoticeManager;

/**
 * 公告弹窗
 */

public class NoticeDialog {
    private Dialog dialog; // 弹窗对象，用于显示公告页面

    private String title; // 公告标题
    private String content; // 公告内容
    private WebView webView; // 显示公告内容的WebView
    private Context context; // 上下文对象
    private NoticeManager.NoticeCallback listener; // 公告关闭回调函数

    /**
     * Back presses and outside touches are off, so the close button, through close, is the only
     * way the user can end the dialog.
     */
    public NoticeDialog(Context context, int theme) {
        this.context = context;
        dialog = new Dialog(context, theme);
        dialog.setCancelable(false); // 设置弹窗是否可取消
        dialog.setCanceledOnTouchOutside(false); // 设置弹窗是否在点击屏幕时关闭
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION); // 设置窗口类型
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置窗口背景
    }

    // 配置WebView
    private void configureWebView(Context ctx) {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用JavaScript
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置默认文本编码
        // LOAD_NO_CACHE makes each display fetch anything the HTML links to again instead of using
        // cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存策略
        webSettings.setDomStorageEnabled(true); // 启用DOM存储
    }

    /**
     * Each call makes a new dialog, and nothing here stops two notices from being open at once.
     */
    public static void show(Context context, String title, String content, NoticeManager.NoticeCallback callback) {
        NoticeDialog dialog = new NoticeDialog(context, ResourceUtils.getResourceID(context,"R.style.ts_dialog_with_mask"));
        dialog.context = context; // 设置上下文对象
        dialog.content = content; // 设置公告内容
        dialog.title = title; // 设置公告标题
        dialog.listener = callback; // 设置公告关闭回调函数
        dialog.display(); // 显示弹窗
    }

    /** 显示对话框 */
    private void display() {
        // The window exists from construction, but the layout and views are bound only here, so
        // webView is null until display has run.
        this.dialog.show(); // 显示弹窗
        final Window win = this.dialog.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setContentView(ResourceUtils.getResourceID(context, "R.layout.ts_notice_dialog_view"));

        // 获取并设置关闭按钮
        LinearLayout close = (LinearLayout) ResourceUtils.getViewByWindow(win, "R.id.ts_btn_close");
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog.this.close(); // 关闭弹窗
            }
        });

        TextView titleV = (TextView) ResourceUtils.getViewByWindow(win, "R.id.ts_notice_title");
        titleV.setText(title); // 设置公告标题

        this.webView = (WebView) ResourceUtils.getViewByWindow(win, "R.id.ts_webview");
        this.configureWebView(context); // 配置WebView
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null); // 加载公告内容
    }

    /**关闭对话框*/
    public void close() {
        if (this.dialog != null) {
            try {
                this.dialog.dismiss(); // 关闭弹窗
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The callback runs even if dismiss threw, since that exception is caught above; with a
        // null callback the dialog just closes.
        if (this.listener != null) { // 如果回调函数不为空，则调用回调函数
            this.listener.onDismiss();
        }
    }
}
