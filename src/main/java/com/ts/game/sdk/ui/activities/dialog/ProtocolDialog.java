/*
 * Asks the user once to accept the user agreement and privacy policy, and remembers the answer in
 * stored preferences. show first reads the stored flag and, if it is set, reports agreement
 * without showing anything. Otherwise it opens a modal window with a built-in HTML template whose
 * link placeholders are swapped for the configured URLs. Clicking a link opens the matching
 * document in a WebDialog; confirm stores agreement and cancel stores refusal. A static flag
 * shared by all instances blocks a second window until dismiss clears it.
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
import android.widget.Button;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.common.utils.StoreUtils;

/**
 * 协议弹窗
 */

public class ProtocolDialog {

    private AlertDialog dialog; // 弹窗对象
    private WebView webView; // WebView对象，用于加载HTML协议内容
    private Activity activity; // 上下文对象
    /**
     * Boxed, but always set from a stored boolean with a false default before it is read.
     */
    private Boolean agreed; // 是否已同意协议
    private ProtocolListener listener; // 协议回调函数
    /**
     * Static, so one protocol window at a time across all instances; it is cleared only in
     * dismiss.
     */
    private static boolean showing; //是否已经显示了弹窗
    public ProtocolDialog(Activity activity) {
        this.activity = activity;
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
     * 同意/不同意回调
     */
    public interface ProtocolListener {
        void onAgree();
        void onDisagree();
    }

    public void setListener(ProtocolListener listener) {
        this.listener = listener;
    }

    public void show(boolean showCancel, final boolean dismissOnClick) {

        // Agreement is checked before the showing flag, so a user who has agreed gets onAgree on
        // every call, even while another window is open.
        agreed = StoreUtils.getBoolean(activity,"isFirstAgreeProtocol",false); // 获取是否已同意协议的值
        if(this.agreed){
            if(listener!=null)
                listener.onAgree();
            return;
        }

        if (showing)
            return;

        showing = true;
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(View.inflate(activity,ResourceUtils.getResourceID(activity,"R.layout.ts_layout_protocol_confirm_dialog"),null));
        // 获取WebView对象
        this.webView = (WebView) ResourceUtils.getViewByWindow(window, "R.id.ts_protocol_content");
        final Button cancel = (Button) ResourceUtils.getViewByWindow(window, "R.id.ts_confirm_cancel");
        final Button confirm = (Button) ResourceUtils.getViewByWindow(window, "R.id.ts_confirm_ok");

        if (showCancel)
            cancel.setVisibility(View.VISIBLE);
        else
            cancel.setVisibility(View.GONE);


        // Cancel never dismisses, whatever dismissOnClick says; the window stays up until the
        // listener or another caller calls dismiss.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreUtils.putBoolean(activity,"isFirstAgreeProtocol",false);
                if(listener!=null)
                    listener.onDisagree(); // 不同意协议回调
            }
        });

        /**
         * 同意协议
         */
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is stored before dismiss and the callback, so the next show goes
                // straight to onAgree.
                StoreUtils.putBoolean(activity,"isFirstAgreeProtocol",true);
                if(dismissOnClick)
                    dismiss();

                if(listener!=null)
                    listener.onAgree(); // 同意协议回调
            }
        });

        /**读取协议并加载*/
        if(!GlobalConfig.getInstance().getPrivacyProtocolURL().equals(""))
            htmlTemplate = htmlTemplate.replace("privacyAgreementUrl", GlobalConfig.getInstance().getPrivacyProtocolURL());
        // Each replace rewrites the htmlTemplate field itself, so on a later show of the same
        // instance the placeholders are already gone; an empty URL leaves its placeholder as the
        // link target.
        if(!GlobalConfig.getInstance().getUserProtocolURL().equals(""))
            htmlTemplate = htmlTemplate.replace("userAgreementUrl", GlobalConfig.getInstance().getUserProtocolURL());
        // Loaded with a null base URL, so the link hrefs are the configured URLs taken as written.
        webView.loadDataWithBaseURL(null, htmlTemplate, "text/html", "utf-8", null);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100); // 设置字号大小
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TSDK","url:"+url);
                // An empty configured URL is contained in every string, so it is not matched.
                if (!GlobalConfig.getInstance().getPrivacyProtocolURL().equals("") && url.contains(GlobalConfig.getInstance().getPrivacyProtocolURL())) {
                    //展示隐私协议
                    WebDialog.show(getActivity(), ResourceUtils.getString(getActivity(),"R.string.ts_protocol_private"),url);
                }else if(!GlobalConfig.getInstance().getUserProtocolURL().equals("") && url.contains(GlobalConfig.getInstance().getUserProtocolURL())){
                    //展示用户服务协议
                    WebDialog.show(getActivity(), ResourceUtils.getString(getActivity(),"R.string.ts_protocol_user"),url);
                }
                // Returning true keeps the WebView on the template for every click; links that
                // match neither URL are only logged.
                return true;
            }
        });

    }

    private Activity getActivity(){
        return this.activity;
    }

    /**
     * The two placeholder words in the href attributes are what show replaces with the configured
     * agreement URLs.
     */
    private String htmlTemplate = "<header>" +
            "<meta http-equiv='Content-Type'" +
            "content='text/html; charset=UTF-8'>" +
            "<meta name='viewport'" +
            "content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>" +
            "</header>" +
            "<div style='color: #000;" +
            "font-size: 16px;" +
            "font-weight: bold;" +
            "text-align: center;'>用户服务协议和隐私政策</div>" +
            "<div style='font-size: 14px;" +
            "line-height: 26px;" +
            "text-align: left;" +
            "margin-top: 15px;'>感谢您使用本游戏。为了保护您的个人隐私和隐私安全，请详细阅读并同意<a href='userAgreementUrl'" +
            "style='color:#037EC1;'>《用户服务协议》</a>和<a href='privacyAgreementUrl'" +
            "style='color:#037EC1;text-decoration: underline;'>《隐私政策》</a>指引。" +
            "</div>";

    /**
     * Shows the cancel button and closes on confirm.
     */
    public void showDefault(){
        show(true,true);
    }


}
