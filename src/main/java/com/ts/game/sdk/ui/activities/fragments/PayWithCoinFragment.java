/*
 * Shows a payment screen where the player can cover part or all of an order's price with coins and
 * pick a payment channel, then creates the order on the server. onCreateView wires the views and
 * calls fetchPayMethods. The inherited onPayMethodsLoaded callback stores the ChannelInfo,
 * recalculates the coin deduction and selects the first channel. updateCoinCost keeps coinsUsed
 * and coinDeductionCents in step with the switch and the balance, and createOrder sends those two
 * values with the order before handing the server reply to startPay. Prices are held in cents and
 * shown as yuan with two decimals.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.OrderApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.AppInfo;
import com.ts.game.sdk.data.ChannelInfo;
import com.ts.game.sdk.data.ChannelItem;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.ui.activities.dialog.PayListDialog;
import com.ts.game.sdk.utils.DeviceInfo;

import java.text.DecimalFormat;

public class PayWithCoinFragment extends CommonPayFragment
{
    /**
     * Channel data delivered by onPayMethodsLoaded; it stays null until then, which updateCoinCost
     * treats as a zero balance.
     */
    private ChannelInfo coinInfo;

    /**
     * Stays null until a channel is selected; showPayMethodList refuses to open the list while it
     * is null.
     */
    private ChannelItem selectedPayMethod;

    public TextView priceText, coinLeftText; 
    public ImageView payIcon;
    public TextView currentMethodText;
    public Switch coinCostSwitch;
    public TextView coinCostText, totalPriceText;
    /**
     * Coins to spend and the cents they take off the price, both sent by createOrder; both are 0
     * while the switch is off or there is no balance.
     */
    private long coinsUsed, coinDeductionCents;

    /**
     * Formats cent amounts divided by 100 with exactly two decimals, e.g. 1999 cents gives 19.99.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ts_pay_view_with_coin"), container, false);

        LinearLayout btnClose = (LinearLayout) ResourceUtils.getViewByParent(view,"R.id.ts_btn_close");
        TextView btnService = (TextView) ResourceUtils.getViewByParent(view,"R.id.ts_pay_help");
        priceText = (TextView) ResourceUtils.getViewByParent(view,"R.id.ts_pay_price"); // 原价
        totalPriceText = (TextView) ResourceUtils.getViewByParent(view,"R.id.ts_pay_total_price"); // 总价
        payIcon = (ImageView) ResourceUtils.getViewByParent(view,"R.id.ts_pay_icon");
        currentMethodText = (TextView) ResourceUtils.getViewByParent(view,"R.id.ts_pay_curr_method");
        coinLeftText = (TextView) ResourceUtils.getViewByParent(view,"R.id.ts_coin_left");
        coinCostText = (TextView) ResourceUtils.getViewByParent(view,"R.id.ts_coin_cost");
        coinCostSwitch = (Switch) ResourceUtils.getViewByParent(view,"R.id.ts_coin_cost_switch");
        LinearLayout btnOk = (LinearLayout) ResourceUtils.getViewByParent(view,"R.id.ts_pay_ok");
        LinearLayout btnPayMethod = (LinearLayout)ResourceUtils.getViewByParent(view,"R.id.ts_pay_method_switch");

        btnClose.setClickable(true);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPayCancel();
                }
            }
        });

        btnService.setClickable(true);

        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayDismiss();
                }
            }
        });

        // Without an order both prices stay unset here; onOrderSet fills them in if the order
        // arrives after the views exist.
        if (order != null) {
            priceText.setText("¥ " + priceFormat.format(order.getPrice().intValue() / 100.0));
            totalPriceText.setText("¥ " + priceFormat.format(order.getPrice().intValue() / 100.0));
        }

        // Starts with coins off and a balance of 0 shown, since the real balance is known only
        // after the channel data loads.
        coinCostSwitch.setChecked(false);
        coinCostText.setVisibility(View.GONE);
        coinLeftText.setVisibility(View.VISIBLE);
        coinLeftText.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_pay_coin_left"), "0"));
        // Every toggle reruns the whole calculation, so the totals and both coin fields always
        // match the switch state.
        coinCostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateCoinCost();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createOrder();
            }
        });

        btnPayMethod.setClickable(true);
        btnPayMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayMethodList();
            }
        });

        // The result arrives through onPayMethodsLoaded, which fills in the balance and the
        // selected channel.
        fetchPayMethods();

        return view;
    }

    /**
     * Recomputes the coin deduction from the balance and the switch. A non-positive balance
     * disables the switch and zeroes both fields. With the switch on, each coin is worth 10 cents:
     * a price of 1000 with 50 coins gives 500 off, 50 coins used and a total of ¥5.00.
     */
    private void updateCoinCost()
    {
        // With no channel data the balance counts as 0.
        long coinSize = (coinInfo != null) ? coinInfo.getCoinBalance() : 0;

        if (coinSize <= 0) {
            coinsUsed = 0;
            coinDeductionCents = 0;
            coinCostSwitch.setEnabled(false);
            coinCostText.setVisibility(View.GONE);
            coinLeftText.setVisibility(View.VISIBLE);
            coinLeftText.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_pay_coin_left"), coinSize));
        } else {
            coinCostSwitch.setEnabled(true);
            if (coinCostSwitch.isChecked()) {
                coinLeftText.setVisibility(View.GONE);
                coinCostText.setVisibility(View.VISIBLE);
                // Value of the whole balance in cents, at 10 cents per coin.
                long convertedPrice = coinSize * 10;
                if (convertedPrice < order.getPrice().intValue()) {
                    coinCostText.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_pay_coin_cost"), coinSize,
                            priceFormat.format(convertedPrice / 100.0)));
                    totalPriceText.setText("¥ " + priceFormat.format((order.getPrice().intValue() - convertedPrice) / 100.0));
                    coinsUsed = coinSize;
                } else {
                    long requiredCoins = Double.valueOf(Math.ceil(order.getPrice().intValue() / 10.0)).longValue();
                    coinCostText.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_pay_coin_cost"), requiredCoins,
                            priceFormat.format(order.getPrice().intValue() / 100.0)));
                    totalPriceText.setText("¥ 0.00");
                    coinsUsed = requiredCoins;
                    // Caps the deduction at the price, so the server is told the order's price was
                    // covered rather than the full value of the balance.
                    convertedPrice = order.getPrice().intValue();
                }
                coinDeductionCents = convertedPrice;
            } else {
                coinDeductionCents = 0;
                coinsUsed = 0;
                coinCostText.setVisibility(View.GONE);
                coinLeftText.setVisibility(View.VISIBLE);
                coinLeftText.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_pay_coin_left"), coinInfo.getCoinBalance()));
                totalPriceText.setText("¥ " + priceFormat.format(order.getPrice().intValue() / 100.0));
            }
        }
    }

    /**
     * Creates the order on the server with the current coin fields and passes the reply to
     * startPay. Nothing is sent when no user is logged in. Both callbacks post to the UI thread
     * because they touch views and the loading dialog.
     */
    private void createOrder()
    {
        UUser user = LoginManager.getInstance().getUser();
        if (user == null) {
            Log.e("TSDK", "createOrder failed. the user is null. user not login?");
            return;
        }

        showDialog();

        // The coin count and the deduction go out as decimal strings and hold whatever
        // updateCoinCost last computed.
        OrderApi.createOrder(order, user.getUid(), DeviceInfo.getDeviceId(activity), coinsUsed + "", coinDeductionCents + "", "0",
                new ApiCallback<AppInfo>() {
                    @Override
                    public void onSuccess(AppInfo appInfo) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                Log.d("TSDK", "create order success. begin call pay plugin");
                                startPay(order, appInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {

                        Log.e("TSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + msg);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();

                                // Code 1 shows the server's own message; any other code shows a
                                // generic failure tip. In both cases the listener is told the
                                // payment failed.
                                if (code == 1) {
                                    ResourceUtils.showTip(activity,msg);
                                }
                                else {
                                    ResourceUtils.showTip(activity,"R.string.ts_create_order_failed");
                                }

                                if (listener != null) {
                                    listener.onPayFailed("create order failed");
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Records the chosen channel, shows its icon and code, and writes its id into the order as the
     * pay type, so createOrder sends it.
     */
    private void selectPayMethod(ChannelItem payMethod)
    {
        selectedPayMethod = payMethod;

        payIcon.setVisibility(View.VISIBLE);

        // The icon is looked up by channel name (the method), so "abc" maps to "R.drawable.ts_icon_abc".
        payIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ts_icon_" + selectedPayMethod.getChannelName()));

        currentMethodText.setText(selectedPayMethod.getChannelCode());

        if (order != null) {
            order.setPayType(selectedPayMethod.getChannelId());
        }
    }

    /**
     * Opens the channel list only once a channel has been selected. Selection first happens in
     * onPayMethodsLoaded after coinInfo is stored, so coinInfo is set here.
     */
    private void showPayMethodList()
    {
        if (selectedPayMethod == null) {
            Log.e("TSDK", "there is no valid pay methods");
            return;
        }

        PayListDialog.show(activity, coinInfo.getChannels(), new PayListDialog.OnPayMethodSelectedListener() {
            @Override
            public void onPayMethodSelected(ChannelItem method) {
                selectPayMethod(method);
            }
        });
    }

    /**
     * Receives the fetched channel data; a null result leaves the screen unchanged. Otherwise the
     * balance is applied first and the first channel becomes the default, while an empty or null
     * list hides the icon and shows a no-methods text.
     */
    @Override
    public void onPayMethodsLoaded(ChannelInfo channelInfo) {
        if (channelInfo == null)
            return;

        coinInfo = channelInfo;

        updateCoinCost();

        if (channelInfo.getChannels() != null && channelInfo.getChannels().size() > 0) {
            selectPayMethod(channelInfo.getChannels().get(0));
        }
        else {
            payIcon.setVisibility(View.GONE);
            currentMethodText.setText(ResourceUtils.getString(activity, "R.string.ts_no_pay_methods"));
        }
    }

    /**
     * Refreshes both prices when the order is set. The null checks cover an order that arrives
     * before onCreateView creates the views. The coin deduction is not recalculated here.
     */
    @Override
    public void onOrderSet() {
        if (priceText != null) {
            priceText.setText("¥ " + priceFormat.format(order.getPrice().intValue() / 100.0));
        }
        if (totalPriceText != null) {
            totalPriceText.setText("¥ " + priceFormat.format(order.getPrice().intValue() / 100.0));
        }
    }
}
