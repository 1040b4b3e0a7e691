/*
 * Shows a choice screen for recovering a password with three clickable rows: by phone, by another
 * way, and close. Each tap is passed on to the FindPasswordListener, which decides what happens
 * next. If no listener has been set, the taps do nothing.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.base.BaseFragment;

public class FindPasswordSelectFragment extends BaseFragment {
    public interface FindPasswordListener{
        void onFindByPhone();
        void onFindByOther();
        void onCloseClicked();
    }

    /**
     * Optional; until setListener is called, every click handler below returns without effect.
     */
    private FindPasswordListener listener;

    public FindPasswordSelectFragment() {

    }

    public void setListener(FindPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = ResourceUtils.getResourceID(activity, "R.layout.ts_find_pwd_select_view");
        // The layout is looked up by name at runtime, so the three row ids must exist in
        // ts_find_pwd_select_view or the casts and setClickable calls fail.
        View rootView = inflater.inflate(layout, container, false);

        LinearLayout findByPhone = (LinearLayout) ResourceUtils.getViewByParent(rootView, "R.id.ts_find_by_phone");
        findByPhone.setClickable(true);
        LinearLayout findByOther = (LinearLayout) ResourceUtils.getViewByParent(rootView, "R.id.ts_find_by_other");
        findByOther.setClickable(true);
        LinearLayout btnClose = (LinearLayout) ResourceUtils.getViewByParent(rootView, "R.id.ts_btn_close");
        btnClose.setClickable(true);

        // Each row tap maps to exactly one listener method and carries no data.
        findByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onFindByPhone();
                }
            }
        });

        findByOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onFindByOther();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCloseClicked();
                }
            }
        });


        return rootView;
    }
}
