/*
 * Shows the stored accounts in a dialog fragment, letting the user pick one or, after toggling
 * remove mode, delete entries. show() loads the account list from AccountStore and attaches the
 * listener before display; the inner adapter renders that list and gives each row a delete button
 * tagged with its position. A delete removes the account from the store, reloads the list, redraws
 * and then tells the listener; a row tap reports the selection and closes the dialog. Remove mode
 * is only a view flag: toggling it redraws rows so delete buttons show or hide.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.utils.MetaDataUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.store.AccountStore;
import com.ts.game.sdk.store.AccountStore.AccountInfo;
import com.ts.game.sdk.ui.utils.TimeAgoFormatter;

import java.util.List;

public class UserListDialog extends DialogFragment {
    /**
     * May be null; selection and removal then only update the store and the view.
     */
    private OnAccountActionListener listener;

    /**
     * Read from AccountStore in show() and replaced by a fresh read after each removal, so
     * positions index the list just read.
     */
    private List<AccountInfo> accounts;

    private ListView listView;

    private AccountAdapter adapter;

    /**
     * Off by default, so delete buttons stay hidden until the remove button is pressed.
     */
    private boolean removeMode = false;

    /**
     * Shared by every row's delete button; the position tag set in getView tells which account was
     * hit. For example, with three accounts a tap tagged 1 removes the second, the re-read list
     * has two, and the redraw re-tags the rows 0 and 1.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            AccountInfo chooseAccount = accounts.get(index);
            AccountStore.getInstance().removeAccount(chooseAccount);

            accounts = AccountStore.getInstance().getAccounts();
            // Invalidation redraws every row, which also refreshes the position tags.
            adapter.notifyDataSetInvalidated();

            if (null != listener) {
                listener.onAccountRemoved(chooseAccount);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost the accounts and listener show() gave it,
        // so it closes.
        if (accounts == null) {
            // Dialog mode is switched off before dismissing, so no empty dialog wraps the null
            // view.
            setShowsDialog(false);
            dismissSafely();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View userListDialog = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.ts_user_list_dialog"), container);

        final Button removeButton = (Button) userListDialog.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ts_btn_remove"));
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each press flips the mode and swaps the button between its normal and
                    // pressed drawables; the redraw then shows or hides each row's delete button.
                    if (removeMode) {
                        removeMode = false;
                        removeButton.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.ts_common_remove"));
                    } else {
                        removeMode = true;
                        removeButton.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.ts_common_remove_pressed"));
                    }

                    adapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView = (ListView) userListDialog.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ts_account_list"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 取选中的对象
                AccountInfo chooseAccount = accounts.get(position);

                if (null != listener) {
                    // The listener gets the account before the dialog closes.
                    listener.onAccountSelected(chooseAccount);
                }

                dismissSafely();
            }
        });
        adapter = new AccountAdapter(getActivity());
        listView.setAdapter(adapter);

        return userListDialog;
    }

    public interface OnAccountActionListener {
        void onAccountSelected(AccountInfo account);
        void onAccountRemoved(AccountInfo account);
    }

    /**
     * Returns the shown instance, which callers can close with the public dismissSafely.
     */
    public static UserListDialog show(Activity activity, OnAccountActionListener actionListener) {
        UserListDialog dialog = new UserListDialog();
        dialog.accounts = AccountStore.getInstance().getAccounts();
        dialog.listener = actionListener;
        dialog.show(activity.getFragmentManager(), "UserListDialog");
        return dialog;
    }

    /**
     * Logs and ignores any exception from dismiss(), so closing never throws to the caller.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AccountAdapter extends BaseAdapter {

        private Context context;

        public AccountAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; positions shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder = null;
            // Row views are inflated once and cached in a holder stored as the tag; recycled rows
            // reuse it.
            if (null == convertView) {
                convertView = ((LayoutInflater)TSApplicationWrapper.getCurrApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtils.getResourceID(context, "R.layout.ts_user_list_item"), null);
                holder = new AccountViewHolder();
                holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ts_account_name"));
                holder.deleteButton = (ImageView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ts_del_button"));
                holder.loginTypeIcon = (ImageView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ts_login_type_img"));
                holder.lastTimeView = (TextView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ts_account_last_time"));
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }

            AccountInfo account = accounts.get(position);

            // Phone accounts show a masked name and a different icon; others show the
            // raw name.
            if (account.isPhoneAccount()) {
                holder.loginTypeIcon.setImageResource(ResourceUtils.getResourceID(context, "R.drawable.ts_common_iphone"));
                holder.nameView.setText(MetaDataUtils.maskName(account.getName()));
            } else {
                holder.loginTypeIcon.setImageResource(ResourceUtils.getResourceID(context, "R.drawable.ts_login_user"));
                holder.nameView.setText(account.getName());
            }

            // The string resource is a format pattern with one slot, filled with the relative-time
            // text from TimeAgoFormatter.
            String lastTimeFormat = ResourceUtils.getString(context, "R.string.ts_last_login_time");
            String lastTime = TimeAgoFormatter.formatTimeAgo(context, account.getLastLoginTime());

            holder.lastTimeView.setText(String.format(lastTimeFormat, lastTime));

            // Tag and listener are set on every bind, because a recycled row still carries the tag
            // of an earlier position.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(itemClickListener);

            // INVISIBLE rather than GONE keeps the button's space, so rows keep their layout when
            // remove mode toggles.
            if (removeMode) {
               holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class AccountViewHolder {
            public TextView nameView;
            public ImageView deleteButton;
            public ImageView loginTypeIcon;
            public TextView lastTimeView;
        }
    }

}
