/*
 * Shows a payment result screen with close, help, OK and retry controls, each forwarding its tap
 * to the PayResultListener set through setListener. Every handler checks for a null listener
 * first, so taps before setListener do nothing.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.ui.base.BaseFragment;

public class PayResultFragment extends BaseFragment {

    /**
     * May be set before or after onCreateView, because the click handlers read it only at tap
     * time.
     */
    public PayResultListener listener;
    public UOrder order;

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_pay_result_view"), container, false);

        LinearLayout closeLayout = ResourceUtils.getViewByParent(contentView, "R.id.ts_btn_close");
        TextView helpView = ResourceUtils.getViewByParent(contentView, "R.id.ts_pay_help");
        Button okBtn = ResourceUtils.getViewByParent(contentView, "R.id.ts_pay_result_ok");
        LinearLayout retryLayout = ResourceUtils.getViewByParent(contentView, "R.id.ts_pay_result_retry");

        closeLayout.setClickable(true);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCloseClick();
                }
            }
        });

        helpView.setClickable(true);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onHelpClick();
                }

            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onOkClick();
                }
            }
        });
        // The retry area is a LinearLayout, so it is made clickable explicitly before its listener
        // is attached.
        retryLayout.setClickable(true);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRetryClick();
                }
            }
        });

        return contentView;
    }

    /**
     * One callback per control, chosen only by the view tapped: the OK button, the help text, the
     * close layout or the retry layout.
     */
    public static interface PayResultListener {
        public void onOkClick();
        public void onHelpClick();
        public void onCloseClick();
        public void onRetryClick();
    }
}
