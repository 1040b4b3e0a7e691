/*
 * Loads a URL into a WebView inside a modal window with a title and a close button. The static
 * show creates an instance with the masked style and stores the title and URL. display then shows
 * the window, installs the layout, binds the views, and then configures and loads the page.
 * ProtocolDialog calls show when an agreement link is tapped.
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
import com.ts.game.sdk.common.web.PageLoadListener;
import com.ts.game.sdk.common.web.SimpleWebViewClient;

/**
 * 协议弹窗
 */

public class WebDialog {
    private Dialog dialog;

    private String title;
    private String url;
    private WebView webView;
    private Context context;


    /**
     * Back presses and outside touches are off, so close, through the close button, is the only
     * way out shown here.
     */
    public WebDialog(Context context, int theme) {
        this.context = context;
        dialog = new Dialog(context, theme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns null until display has bound the view.
     */
    public static WebView getWebView(WebDialog dialog){
        return dialog.webView;
    }
    /**
     * JavaScript and DOM storage are enabled so pages that need them can render. The wide viewport
     * with overview mode fits the page width to the screen, and zoom is allowed by gesture with
     * the on-screen buttons hidden.
     */
    private void configureWebView(Context ctx) {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        //设置网页内容自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        //不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The client comes from SimpleWebViewClient with this listener; nothing is done at page
        // start.
        webView.setWebViewClient(new SimpleWebViewClient(new PageLoadListener() {
            @Override
            public void onPageStart() {

            }

            @Override
            public void onPageFinish() {
                // Once a page finishes, the view is reset to full width and content height, so its
                // height follows the loaded content.
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }));
    }

    public static void show(Context context, String title, String url) {
        WebDialog dialog = new WebDialog(context, ResourceUtils.getResourceID(context,"R.style.ts_dialog_with_mask"));
        dialog.context = context;
        dialog.url = url;
        dialog.title = title;
        dialog.display();
    }

    /**
     * 实现显示对话框
     */

    private void display() {
        this.dialog.show();

        final Window win = this.dialog.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout is installed only after show(), and the WebView is configured before loadUrl
        // so the settings and client apply to the first load.
        win.setContentView(ResourceUtils.getResourceID(context, "R.layout.ts_protocol_dialog_view"));

        LinearLayout close = (LinearLayout) ResourceUtils.getViewByWindow(win, "R.id.ts_btn_close");
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog.this.close();
            }
        });

        TextView titleV = (TextView) ResourceUtils.getViewByWindow(win, "R.id.ts_protocol_title");
        titleV.setText(this.title);


        this.webView = (WebView) ResourceUtils.getViewByWindow(win, "R.id.ts_webview");
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//设置滚动条的样式

        this.webView.setVerticalScrollBarEnabled(true);//垂直滚动条
        this.webView.setHorizontalScrollBarEnabled(false);//水平滚动条

        this.configureWebView(context);

        webView.loadUrl(this.url);


    }

    /**
     * Only dismisses; the WebView is not destroyed here.
     */
    public void close() {
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
