/*
 * Lists payment channels in a dialog fragment and hands the tapped one to a listener, then closes.
 * show() is the entry point: it stores the list and listener directly on a new instance before
 * showing it, since neither is saved in arguments. The inner adapter reads the same list for its
 * count, items and rows, labelling each row with the channel code and picking its icon from a
 * drawable named after the channel name.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class PayListDialog extends DialogFragment {
    /**
     * May be null; a tap then only closes the dialog.
     */
    private OnPayMethodSelectedListener listener;

    private List<ChannelItem> payMethods;

    private ListView listView;

    private PayMethodAdapter adapter;

    public interface OnPayMethodSelectedListener {
        void onPayMethodSelected(ChannelItem payMethod);
    }

    public static void show(Activity activity, List<ChannelItem> payMethodsList, OnPayMethodSelectedListener chooseListener) {
        PayListDialog dialog = new PayListDialog();
        // A null list becomes an empty one, so the adapter can always call size and the dialog
        // shows no rows.
        dialog.payMethods = payMethodsList == null ? new ArrayList<ChannelItem>() : payMethodsList;
        dialog.listener = chooseListener;
        dialog.show(activity.getFragmentManager(), "PayListDialog");
    }

    /**
     * Logs and ignores any exception dismiss() throws, such as dismissing after state was saved,
     * so closing does not propagate an error to the caller.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost the list and listener show() gave it, so
        // it closes.
        if (payMethods == null) {
            // Dialog mode is turned off before dismissing so no empty dialog is shown around the
            // null view.
            setShowsDialog(false);
            dismissSafely();
            return null;
        }
        // The title bar is removed and the window made transparent so only the inflated layout is
        // visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Layout and view ids are looked up by resource name at run time through ResourceUtils.
        View payDialog = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.ts_pay_methods_dialog"), container);
        listView = (ListView) payDialog.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ts_pay_list"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 取选中的对象
                ChannelItem chooseItem = payMethods.get(position);

                if (listener != null) {
                    // The listener runs before the dialog closes, with the item at the tapped
                    // position.
                    listener.onPayMethodSelected(chooseItem);
                }

                dismissSafely();
            }
        });

        adapter = new PayMethodAdapter(getActivity());
        listView.setAdapter(adapter);
        return payDialog;
    }


    /**
     * Inner class so it reads the enclosing dialog's payMethods directly; a new list would need a
     * new dialog, since nothing here replaces it.
     */
    public class PayMethodAdapter extends BaseAdapter {

        private Context context;

        public PayMethodAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return payMethods.size();
        }

        @Override
        public Object getItem(int position) {
            return payMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since channels carry no other id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayMethodViewHolder holder = null;
            // Rows are inflated once and their views cached in a holder stored as the tag;
            // recycled rows reuse that holder.
            if (null == convertView) {
                convertView = ((LayoutInflater)TSApplicationWrapper.getCurrApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtils.getResourceID(context, "R.layout.ts_pay_method_item"), null);
                holder = new PayMethodViewHolder();
                holder.name = (TextView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ts_pay_method_name"));
                holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ts_pay_icon"));
                convertView.setTag(holder);
            } else {
                holder = (PayMethodViewHolder) convertView.getTag();
            }

            ChannelItem payChannelItem = payMethods.get(position);

            // Row text is the channel code, not the channel name.
            holder.name.setText(payChannelItem.getChannelCode());
            // The drawable name is built by prefixing the channel name, e.g. a channel named abc
            // resolves R.drawable.ts_icon_abc.
            int icon = ResourceUtils.getResourceID(context, "R.drawable.ts_icon_" + payChannelItem.getChannelName());
            holder.icon.setImageResource(icon);
            return convertView;
        }

        public class PayMethodViewHolder {
            public TextView name;
            public ImageView icon;
        }
    }

}
