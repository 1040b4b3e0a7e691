/*
 * Shows customer-service contacts (WeChat, QQ, phone) on a help screen and offers a back action to
 * the host. onCreateView inflates the layout, binds the three TextViews, wires the back button and
 * then starts loadServiceInfo, so the views are already assigned when the KefuApi reply fills
 * them. Success and failure both post their UI work to activity through runOnUiThread.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.KefuApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.CustomerService;
import com.ts.game.sdk.ui.base.BaseFragment;

public class UserHelpFragment
    extends BaseFragment
{
    /**
     * Public fields set in onCreateView; they stay null until then.
     */
    public TextView wechatView;
    public TextView phoneView;
    public TextView qqView;
    
    public interface UserHelpListener {
        void onBackClick();
    }
    
    private UserHelpListener listener;
    
    public void setListener(UserHelpListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,
            "R.layout.ts_find_pwd_help_view"), container, false);
        
        wechatView = (TextView) ResourceUtils.getViewByParent(view, "R.id.ts_help_wx");
        phoneView = (TextView) ResourceUtils.getViewByParent(view, "R.id.ts_help_phone");
        qqView = (TextView) ResourceUtils.getViewByParent(view, "R.id.ts_help_qq");
        LinearLayout backBtn = (LinearLayout) ResourceUtils.getViewByParent(view, "R.id.ts_btn_back");
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        
        // Called after the views are bound, because the success callback writes into them.
        loadServiceInfo();
        return view;
        
    }
    
    /**
     * Fetches the contact info asynchronously; on failure the fields keep their layout text and
     * only a toast with errMsg is shown.
     */
    private void loadServiceInfo()
    {
        KefuApi.fetchKefuInfo(new ApiCallback<CustomerService>()
        {

            @Override
            public void onSuccess(final CustomerService kefu)
            {
                Log.d("TSDK", "sdk get kefu info success");
                activity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // Each value from CustomerService goes into its own field; a later
                        // successful fetch would overwrite all three.
                        wechatView.setText(kefu.getWx());
                        qqView.setText(kefu.getQq());
                        phoneView.setText(kefu.getPhone());
                    }
                });
            }

            @Override
            public void onFailed(int errCode, final String errMsg)
            {
                Log.e("TSDK", "sdk get kefu info failed. code:" + errCode + ";msg:" + errMsg);
                    activity.runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                Toast.makeText(activity, errMsg,
                                    Toast.LENGTH_SHORT).show();
                            }
                        });
                }

        });
    }
    
}
