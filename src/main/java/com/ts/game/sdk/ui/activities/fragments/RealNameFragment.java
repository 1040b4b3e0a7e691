/*
 * Collects a real name and an ID card number, checks that neither is empty, then sends them with
 * the current LoginManager user's uid to UserAuthApi.verifyIdCard. On success, back on the UI
 * thread, it clears that user's need-real-name flag, sets the age derived from the card number and
 * passes the server's forceExit flag to the RealNameListener. On failure it shows the server
 * message. The progress dialog is shown before the call and hidden in both outcomes.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.AgeUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;

/**
 * 填写身份证
 *
 */

public class RealNameFragment extends BaseFragment {
    private RealNameListener listener;
    private ExtendEditText nameField, cardField;
    private View rootView;

    public interface RealNameListener {
        /**
         * forceExit is the Boolean returned by verifyIdCard, passed on unchanged.
         */
        void onRealNameResult(boolean forceExit);
        void onRealNameCancel();
    }

    public void setListener(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ts_real_name_view"), container, false);
        nameField = (ExtendEditText) ResourceUtils.getViewByParent(rootView,"R.id.ts_real_name");
        cardField = (ExtendEditText) ResourceUtils.getViewByParent(rootView,"R.id.ts_real_name_card");
        Button okButton = (Button) ResourceUtils.getViewByParent(rootView,"R.id.ts_real_name_ok");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateNotEmpty returning true means the field failed, so the click stops at
                // the first empty field, name before card.
                if(ActivityHelper.validateNotEmpty(activity,nameField,"R.string.ts_real_name_empty")){
                    return;
                }

                if(ActivityHelper.validateNotEmpty(activity,cardField,"R.string.ts_id_card_empty")){
                    return;
                }

                // The card number comes first here, matching verifyIdCard's parameter order.
                verifyIdCard(cardField.getText().toString(),nameField.getText().toString());
            }
        });
        return rootView;
    }

    private void verifyIdCard(final String idCard, final String name) {
        showDialog();
        // Requires a logged-in user in LoginManager, since its uid is read before the request.
        UserAuthApi.verifyIdCard(LoginManager.getInstance().getUser().getUid(), idCard, name, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean forceExit) {
                Log.d("TSDK", "sdk verify id card success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        ResourceUtils.showTip(activity, "R.string.ts_verify_id_card_suc");

                        // The same LoginManager user is updated in place, so later readers see
                        // realname done and the age computed by AgeUtils from the card number.
                        UUser user = LoginManager.getInstance().getUser();
                        user.setNeedRealName(false);
                        user.setAge(AgeUtils.getAge(idCard));

                        if (listener != null)
                            listener.onRealNameResult(forceExit);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("TSDK", "sdk verify id card failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
