/*
 * Shows a payment screen for the inherited order, with the price in yuan, a list of payment
 * channels, an optional voucher spinner and a coin checkbox, and submits the order with the chosen
 * discount. onCreateView binds the views and listeners and then calls fetchPayMethods.
 * onPayMethodsLoaded fills payMethods, tickets and coinBalance, which both inner adapters and the
 * listeners read directly. The voucher and coin choices exclude each other: picking a voucher
 * other than the first unchecks the coin box, and checking the coin box resets the voucher id to
 * "0". createOrder sends useAmount and selectedTicketId through OrderApi and passes the returned
 * AppInfo to startPay on the UI thread.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.OrderApi;
import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.AppInfo;
import com.ts.game.sdk.data.ChannelInfo;
import com.ts.game.sdk.data.ChannelItem;
import com.ts.game.sdk.data.PayItem;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.ui.activities.dialog.PayRuleDialog;
import com.ts.game.sdk.utils.DeviceInfo;

import java.text.DecimalFormat;
import java.util.List;

public class PayFragment extends CommonPayFragment {

    /**
     * Channels from onPayMethodsLoaded; PayMethodAdapter reads this list directly for its row
     * count and rows, and the list click handler indexes it by row.
     */
    private List<ChannelItem> payMethods;
    private ListView payMethodList;
    private ChannelItem selectedPayMethod;
    /**
     * Voucher entries from onPayMethodsLoaded, read directly by VoucherAdapter; spinner positions
     * index this list one to one.
     */
    private List<PayItem> tickets;
    /**
     * Row that VoucherAdapter.getView highlights; -1 means no voucher row is highlighted, which
     * the coin checkbox sets when coins take the voucher's place.
     */
    private int selectedTicketIndex = -1;
    /**
     * Voucher id passed to OrderApi.createOrder; it stays "0" until a spinner item is chosen and
     * is reset to "0" when the coin box is checked.
     */
    private String selectedTicketId = "0";
    /**
     * Coins the user holds, copied from ChannelInfo; one coin offsets 10 units of
     * order.getPrice(), and the price display divides by 100.
     */
    private long coinBalance = 0;
    /**
     * Coins to spend on this order, set by the coin checkbox and 0 when it is unchecked;
     * createOrder sends both this value and this value / 10.
     */
    private long useAmount = 0;

    private VoucherAdapter voucherAdapter;
    private PayMethodAdapter payMethodAdapter;

    public RelativeLayout coinLayout;
    public RelativeLayout voucherLayout;

    /**
     * Two decimal places, so a price of 1250 divided by 100.0 shows as 12.50.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");
    public TextView coinTipView;
    public TextView priceView;
    public TextView coinTipTitleView;
    public CheckBox coinCheckBox;
    public ImageView voucherHelpIcon;
    public ImageView coinHelpIcon;

    public Spinner voucherSpinner;

    /**
     * Refreshes the price when an order arrives after the views exist; before onCreateView
     * priceView is null and the text is set there instead.
     */
    @Override
    public void onOrderSet() {
        if (priceView != null) {
            priceView.setText(priceFormat.format(order.getPrice() / 100.0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_pay_view"), container, false);

        LinearLayout closeLayout = ResourceUtils.getViewByParent(contentView, "R.id.ts_btn_close");
        TextView helpView = ResourceUtils.getViewByParent(contentView, "R.id.ts_pay_help");
        priceView = ResourceUtils.getViewByParent(contentView, "R.id.ts_pay_price");
        coinTipTitleView = ResourceUtils.getViewByParent(contentView, "R.id.ts_coin_tip_tx");
        coinTipView = ResourceUtils.getViewByParent(contentView, "R.id.ts_coin_tip");
        coinCheckBox = ResourceUtils.getViewByParent(contentView, "R.id.ts_coin_type_cb");
        Button okBtn = ResourceUtils.getViewByParent(contentView, "R.id.ts_pay_ok");
        voucherLayout = ResourceUtils.getViewByParent(contentView, "R.id.ts_rl_voucher");
        coinLayout = ResourceUtils.getViewByParent(contentView, "R.id.ts_rl_coin");
        voucherHelpIcon = ResourceUtils.getViewByParent(contentView, "R.id.ts_voucher_question");
        coinHelpIcon = ResourceUtils.getViewByParent(contentView, "R.id.ts_coin_question");
        payMethodList = (ListView) contentView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ts_pay_list"));
        voucherSpinner = (Spinner) contentView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ts_voucher_name_sp"));

        closeLayout.setClickable(true);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPayCancel();
                }
            }
        });

        helpView.setClickable(true);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPayDismiss();
                }
            }
        });

        voucherHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTicketRule();
            }
        });

        coinHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoinRule();
            }
        });

        // The order may not be set yet, in which case onOrderSet fills the price in later.
        if (order != null) {
            priceView.setText(priceFormat.format(order.getPrice() / 100.0));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        payMethodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views first, so the index into payMethods is
                // position minus the header count.
                int headerCount = payMethodList.getHeaderViewsCount();
                if (position >= headerCount) {
                    Log.d("TSDK", "" + payMethods.get(position - headerCount));
                }
                // Moves the radio check to the tapped row, then writes that channel's id into the
                // order through selectPayMethod.
                payMethodAdapter.selectPosition(position);
                selectPayMethod(payMethods.get(position - headerCount));
            }
        });
        voucherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position,
                    long id) {
                Log.d("TSDK", "selected item :" + tickets.get(position).getProductDesc());
                Log.d("TSDK", "selectTicketListItemPosition:" + selectedTicketIndex);
                Log.d("TSDK", "ticketID:" + tickets.get(position).getProductId());
                // Spinner position 0 counts as the no-voucher choice; it restores the full price,
                // unless the coin box is checked, in which case the coin-adjusted price stays.
                selectedTicketId = tickets.get(position).getProductId();
                selectedTicketIndex = position;
                if (selectedTicketIndex != 0) {
                    // Unchecking runs the coin listener synchronously, which sets useAmount to 0
                    // and shows the full price before the voucher price is written below.
                    if (coinCheckBox.isChecked()) {
                        coinCheckBox.setChecked(false);
                    }
                    //如果选定的代金卷比订单金额还要大，不修改界面价格
                    if (tickets.get(position).getPrice() > order.getPrice()) {
                        return;
                    }
                    // Shows the order price minus the item's getType() value; for example, a price
                    // of 1250 and a type of 500 display 7.50.
                    priceView.setText(
                            priceFormat.format((order.getPrice() - tickets.get(position).getType())
                                    / 100.0));
                } else {
                    if (coinCheckBox.isChecked()) {
                        return;
                    }
                    priceView.setText(priceFormat.format(order.getPrice() / 100.0));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        coinCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // With a price of 800, a balance of 100 gives 1000 > 800, so useAmount
                            // is 80 and 0.00 is shown; a balance of 30 gives 300, so useAmount is
                            // 30 and (800 - 300) / 100 shows 5.00.
                            if (coinBalance * 10 > order.getPrice()) {
                                useAmount = order.getPrice() / 10;
                                priceView.setText(priceFormat.format(0));
                            } else {
                                useAmount = coinBalance;
                                priceView.setText(priceFormat.format(
                                        (order.getPrice() - useAmount * 10) / 100.0));
                            }
                            selectedTicketId = "0";//魔豆代替定金卷
                            Log.d("TSDK", "rbCoinType selected item ");
                            if (tickets != null && tickets.size() > 0) {
                                selectedTicketIndex = -1;//魔豆代替定金卷
                                // Setting the adapter again redraws the spinner with index -1, so
                                // no voucher row stays highlighted.
                                voucherAdapter.notifyDataSetChanged();
                                voucherSpinner.setAdapter(voucherAdapter);
                            }
                        } else {
                            // Unchecking spends no coins and restores the undiscounted price.
                            useAmount = 0;
                            priceView.setText(priceFormat.format(order.getPrice() / 100.0));
                        }
                    }
                });
        // Runs after all views and listeners are bound, because onPayMethodsLoaded writes to
        // payMethodList, voucherSpinner and the coin views.
        fetchPayMethods();
        return contentView;
    }

    /**
     * Applies the loaded data in order: channels, then vouchers, then the coin tip and balance; a
     * null ChannelInfo leaves the screen unchanged.
     */
    @Override
    public void onPayMethodsLoaded(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return;
        }
        payMethods = channelInfo.getChannels();
        if (payMethods == null || payMethods.size() <= 0) {
            ResourceUtils.showTip(activity, "R.string.ts_no_pay_methods");
        } else {
            payMethodAdapter = new PayMethodAdapter(getActivity());
            // Row 0 is checked and its channel applied to the order, so a pay type is set even if
            // the user never taps the list.
            payMethodAdapter.setSelectedPosition(0);
            payMethodList.setAdapter(payMethodAdapter);
            selectPayMethod(payMethods.get(0));
        }
        tickets = channelInfo.getPayItems();
        if (tickets == null || tickets.size() <= 0) {
            // With no vouchers the whole voucher row is hidden and voucherAdapter stays unset.
            voucherLayout.setVisibility(View.GONE);
        } else {
            voucherAdapter = new VoucherAdapter(getActivity());
            voucherSpinner.setAdapter(voucherAdapter);
        }
        String coinDes = "";
        // With a coin balance of 200 and a price of 1250, the tip offers 12 yuan. With balance 35,
        // it offers 35 / 10 = 3 yuan, because integer division drops the rest.
        if (channelInfo.getCoinBalance() * 10 >= order.getPrice()) {
            coinDes =
                    "剩" + channelInfo.getCoinBalance() + "个，本单可抵" + order.getPrice() / 100
                            + "元";
        } else {
            coinDes =
                    "剩" + channelInfo.getCoinBalance() + "个，本单可抵" + channelInfo
                            .getCoinBalance() / 10
                            + "元";
        }
        // A zero or negative balance hides the coin row and checkbox and shows the tip title
        // instead.
        if (channelInfo.getCoinBalance() <= 0) {
            coinLayout.setVisibility(View.GONE);
            coinTipTitleView.setVisibility(View.VISIBLE);
            coinCheckBox.setVisibility(View.GONE);
        }
        // Stored so that later coin checkbox toggles compute useAmount from this balance.
        coinBalance = channelInfo.getCoinBalance();
        coinTipView.setText(coinDes);
    }

    /**
     * Ignores null; the channel id reaches the order's pay type only once an order exists.
     */
    private void selectPayMethod(ChannelItem payMethod) {
        if (payMethod == null) {
            return;
        }
        selectedPayMethod = payMethod;
        if (order != null) {
            order.setPayType(payMethod.getChannelId());
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        final UUser user = LoginManager.getInstance().getUser();
        // Without a logged-in user nothing is sent, no dialog is shown and no listener is called.
        if (user == null) {
            Log.e("TSDK", "createOrder failed. the user is null. user not login?");
            return;
        }
        showDialog();
        // Sends the coin count as a string and that count divided by 10 (125 coins gives "12"),
        // together with selectedTicketId.
        OrderApi.createOrder(order, user.getUid(), DeviceInfo.getDeviceId(activity),
                "" + useAmount,
                "" + useAmount / 10, selectedTicketId,
                new ApiCallback<AppInfo>() {
                    @Override
                    public void onSuccess(final AppInfo payInfo) {
                        // Switches to the UI thread before hiding the dialog and calling the
                        // listener.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                // When coins cover the whole price (useAmount equals price / 10),
                                // the listener gets onPaySuccess, and startPay still runs
                                // afterwards.
                                if (useAmount == order.getPrice() / 10) {
                                    Log.d("TSDK", "create order success. use all cost coin num");
                                    listener.onPaySuccess();
                                }
                                Log.d("TSDK", "create order success. begin call pay plugin");
                                startPay(order, payInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        Log.e("TSDK",
                                "pay failed. createOrder failed. code:" + code + ";msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                // Code 1 shows the server's msg and passes it to onPayFailed; any
                                // other code reports a fixed message and string resource.
                                if (code == 1) {
                                    ResourceUtils.showTip(activity, msg);
                                    listener.onPayFailed(msg);
                                } else {
                                    listener.onPayFailed("create order failed");
                                    ResourceUtils
                                            .showTip(activity, "R.string.ts_create_order_failed");
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Spinner adapter over tickets; it greys out items priced above the order and highlights the
     * row at the fragment's selectedTicketIndex, not at its own selectedPosition.
     */
    public class VoucherAdapter extends BaseAdapter {

        private Context context;
        private int selectedPosition;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public void selectPosition(int position) {
            setSelectedPosition(position);
            notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Items whose price exceeds the order price report as disabled, which matches the grey
            // text in getView.
            if (tickets.get(position).getPrice() > order.getPrice()) {
                return false;
            }
            return true;
        }

        public VoucherAdapter(Context context) {
            this.context = context;
            this.selectedPosition = -1;
        }

        public int getCount() {
            return tickets.size();
        }

        public Object getItem(int position) {
            return tickets.get(position);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            TicketViewHolder holder;
            // Rows are recycled through the TicketViewHolder stored as the view tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TSApplicationWrapper.getCurrApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        ResourceUtils.getResourceID(context, "R.layout.ts_ticket_item"), null);
                holder = new TicketViewHolder();
                holder.ticketNameView = (TextView) convertView.findViewById(
                        ResourceUtils.getResourceID(context, "R.id.ts_voucher_name_item"));
                holder.ticketLayout = (RelativeLayout) convertView.findViewById(
                        ResourceUtils.getResourceID(context, "R.id.ts_voucher_name_item_rl"));
                convertView.setTag(holder);
            } else {
                holder = (TicketViewHolder) convertView.getTag();
            }

            PayItem payItem = tickets.get(position);
            holder.ticketNameView.setText(payItem.getProductDesc());
            if (order != null && payItem.getPrice() > order.getPrice()) {
                holder.ticketNameView.setTextColor(Color.GRAY);
            }
            // The selected row gets a blue background with white text; every other row gets a
            // white background.
            if (selectedTicketIndex != position) {
                holder.ticketLayout.setBackgroundColor(Color.WHITE);
            } else {
                holder.ticketLayout.setBackgroundColor(Color.parseColor("#0197e9"));
                holder.ticketNameView.setTextColor(Color.WHITE);
            }

            return convertView;
        }

        public class TicketViewHolder {

            public RelativeLayout ticketLayout;
            public TextView ticketNameView;
        }
    }

    /**
     * List adapter over payMethods; each row shows the channel code as text, an icon looked up by
     * name, and a radio button checked only at selectedPosition.
     */
    public class PayMethodAdapter extends BaseAdapter {

        private Context context;
        private int selectedPosition;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        /**
         * Changes the checked row and redraws, so only the row at selectedPosition shows a checked
         * radio button.
         */
        public void selectPosition(int position) {
            setSelectedPosition(position);
            notifyDataSetChanged();
        }

        public PayMethodAdapter(Context context) {
            this.context = context;
            this.selectedPosition = -1;
        }

        public int getCount() {
            return payMethods.size();
        }

        public Object getItem(int position) {
            return payMethods.get(position);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            PayMethodViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TSApplicationWrapper.getCurrApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        ResourceUtils.getResourceID(context, "R.layout.ts_pay_method_item"), null);
                holder = new PayMethodViewHolder();
                holder.methodNameView = (TextView) convertView.findViewById(
                        ResourceUtils.getResourceID(context, "R.id.ts_pay_method_name"));
                holder.methodIconView = (ImageView) convertView.findViewById(
                        ResourceUtils.getResourceID(context, "R.id.ts_pay_icon"));
                holder.methodRadioButton = (RadioButton) convertView.findViewById(
                        ResourceUtils.getResourceID(context, "R.id.ts_pay_type_rb"));
                convertView.setTag(holder);
            } else {
                holder = (PayMethodViewHolder) convertView.getTag();
            }

            ChannelItem payMethod = payMethods.get(position);
            holder.methodNameView.setText(payMethod.getChannelCode());

            // The drawable is resolved by name at run time as "ts_icon_" followed by the channel
            // name.
            String imgName = "ts_icon_" + payMethod.getChannelName();
            holder.methodIconView.setImageResource(ResourceUtils.getResourceID(context, "R.drawable." + imgName));
            holder.methodRadioButton.setChecked(selectedPosition == position);
            return convertView;
        }

        public class PayMethodViewHolder {

            public TextView methodNameView;
            public ImageView methodIconView;
            public RadioButton methodRadioButton;
        }
    }
    /**
     * Requires a logged-in user, then fetches the voucher rule text and shows it in a
     * PayRuleDialog of type 1 on the UI thread; onFailed does nothing, so no dialog appears.
     */
    private void showTicketRule() {
        final UUser user = LoginManager.getInstance().getUser();
        if (user == null) {
            Log.e("TSDK", "createOrder failed. the user is null. user not login?");
            return;
        }
        OrderApi.fetchTicketRule(new ApiCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                Log.e("TSDK", "getTicketRule onSuccess. data:" + data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PayRuleDialog(activity, 1, data).showDefault();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }
    /**
     * Same flow as showTicketRule, but it fetches the coin rule and opens the dialog with type 2.
     */
    private void showCoinRule() {
        final UUser user = LoginManager.getInstance().getUser();
        if (user == null) {
            Log.e("TSDK", "createOrder failed. the user is null. user not login?");
            return;
        }
        OrderApi.fetchCoinRule(new ApiCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                Log.e("TSDK", "getTicketRule onSuccess. data:" + data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PayRuleDialog(activity, 2, data).showDefault();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }
}
