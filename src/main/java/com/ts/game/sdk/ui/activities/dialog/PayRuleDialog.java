/*
 * Shows the payment-rule text as HTML in a modal window whose title depends on the rule type. A
 * static flag shared by every instance lets only one such dialog be up at a time: show returns at
 * once while it is set, and only dismiss clears it. Links inside the rule page are logged but
 * never followed.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;

/**
 * 支付规则说明
 */

public class PayRuleDialog {

    private AlertDialog dialog; // 弹窗对象

    private WebView webView; // WebView对象，用于加载HTML规则内容
    private Activity activity;

    /**
     * Static, so it spans all instances; it is cleared only by dismiss.
     */
    private static boolean showing;

    private int ruleType; // 1 点券, 其他为游戏币

    private String content=null;

    public PayRuleDialog(Activity activity, int ruleType, String content) {
        this.activity = activity;
        this.content = content;
        this.ruleType = ruleType;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION); // 设置窗口类型
    }

    public void dismiss() {
        showing = false;
        try {
            this.dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With dismissOnClick false, the close icon does nothing, so the caller must call dismiss to
     * end the dialog and clear the flag.
     */
    public void show(final boolean dismissOnClick) {

        if (showing){
            return;
        }
        showing = true;
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(View.inflate(this.activity,ResourceUtils.getResourceID(activity,"R.layout.ts_layout_pay_rule_dialog"),null));
        // 获取WebView对象
        this.webView = (WebView) ResourceUtils.getViewByWindow(window,"R.id.ts_rule_content");
        final ImageView close = (ImageView) ResourceUtils.getViewByWindow(window,"R.id.ts_iv_close");
        TextView title = (TextView) ResourceUtils.getViewByWindow(window,"R.id.ts_rule_title");
        title.setText(ResourceUtils.getString(activity, ruleType==1?"R.string.ts_ticket_rule_title":"R.string.ts_coin_rule_title"));//1 点券, 其他 游戏币

        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dismissOnClick)
                    dismiss();
            }
        });
        // The content is loaded before the text zoom and client are set; a zoom of 100 keeps the
        // text at its own size whatever the system font scale.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100); // 设置字号大小
        webView.setVerticalScrollBarEnabled(false);//垂直滚动条
        webView.setHorizontalScrollBarEnabled(false);//水平滚动条
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TSDK","url:"+url);
                // Returning true consumes every link click, so the WebView stays on the rule text.
                return true;
            }
        });

    }


    /**
     * Closes when the icon is clicked.
     */
    public void showDefault(){
        show(true);
    }


}
