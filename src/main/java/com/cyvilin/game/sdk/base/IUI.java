/*
 * Declares the SDK's on-screen layer: the floating view with its per-menu tips, status, visibility
 * and guide, plus toasts, a progress indicator and general dialogs. It also covers the home,
 * notice, customer-service, pay, gift, public-account and mail dialogs. BaseUser.getOwnerUI
 * returns a BaseSDK's instance of it, or null for other SDKs.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.http.entity.CustomerServiceData;
import com.cyvilin.view.IDismissListener;
import com.cyvilin.view.dialog.MessageTipsDialog;
import com.cyvilin.view.floatView.IMenu;

import java.util.List;

public interface IUI {
    void createFloatView(Activity activity);

    void changeFloatViewState(boolean isShow, int animId);

    void setFloatViewExtension(Bundle ext);

    void hideFloatView();

    void updateFloatViewTip(boolean showRedTip);

    /**
     * Menu items are addressed by an int menuId, as in the other float-view menu methods.
     */
    void updateFloatViewMenuTipNum(int menuId, int num);

    boolean getFloatViewTipStatus();

    void updateFloatViewMenuStatus(int menuId, boolean enable);

    void updateFloatViewGuide(boolean force);

    void setFloatViewMenuVisible(int menuId, boolean visible);

    void notifyFloatViewMenuChanged(int menuId, boolean impact, boolean enable);

    void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener listener);

    void showToast(Context context, int msgId);

    void showToast(Context context, String msg);

    void dismissProgress();

    void showProgress(Activity activity, String msg);

    void showDefaultDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener);

    /**
     * The fullest dialog form, which adds a cancelable flag, a checkbox label and a needCheck flag
     * to the shorter overload below.
     */
    void showDialog(Activity activity, String title, String message, String okLabel, DialogInterface.OnClickListener ok, String cancelLabel, DialogInterface.OnClickListener cancel, boolean cancelable, String checkboxLabel, IDismissListener iDismissListener, boolean needCheck);

    void showDialog(Activity activity, String title, String message, String okLabel, DialogInterface.OnClickListener ok, String cancelLabel, DialogInterface.OnClickListener cancel, IDismissListener iDismissListener);

    void showHomeDialog(Activity activity);

    void showNoticeDialog(Activity activity, int showDefault,boolean historyNotice);

    void showLoginWelcomeToast(Activity activity, String userName);

    /**
     * Takes the same config list type that IPresenter keeps through updateCustomerServiceData and
     * getCustomerServiceData.
     */
    void showCustomerServiceDialog(Activity activity, List<CustomerServiceData.Config> data);

    /**
     * Takes the same SDKPayParam type that ISDK.pay and HardCoreSDK.executePay receive.
     */
    void showPayDialog(Activity activity, SDKPayParam payRequestBean);

    /**
     * Returns the dialog to the caller, unlike the show methods, which return nothing.
     */
    MessageTipsDialog createMsgDialog(Activity activity, String type, String str, String right, String left);

    void showGiftDialog(Activity activity);

    void showWxGzhDialog(Activity activity, String typeId, String url);

    void gotoOnlineCustomerService(Activity activity, Bundle params);

    void showMailDialog(Activity activity);

    /**
     * Listeners are registered under an action string.
     */
    void addActionListener(String action, IActionListener iActionListener);
}
