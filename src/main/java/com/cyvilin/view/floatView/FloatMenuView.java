/*
 * Adds a floating button and its pop-up menu to the game's activity and drives their visibility.
 * The constructor inflates the layout and wires the button to toggleMenu. It wires each menu item
 * to hide the menu and report its menu id, then attaches the root to the activity's content. Menu
 * ids are mapped to view names through the two parallel arrays, and every lookup goes through the
 * root by resource name.
 */
package com.cyvilin.view.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvilin.common.ResLoader;

/**
 * The float view over the game's screen (layout fs_float_view): a button with a badge
 * (fs_float_tip) and a guide; a tap opens its menu, whose items (fs_float_menu_NAME, by menu id)
 * have their own badges (fs_float_menu_NAME_tip). Opening the menu clears the button's badge.
 */
public class FloatMenuView implements IMenu {

    /**
     * Index-paired with MENU_NAMES: 16 is user, 32 mail, 48 gift, 64 service, 80 wx and 96 ext;
     * both arrays must keep the same length and order.
     */
    private static final int[] MENU_IDS = {16, 32, 48, 64, 80, 96};
    private static final String[] MENU_NAMES = {"user", "mail", "gift", "service", "wx", "ext"};

    private final Activity activity;
    private final ResLoader res;
    private final View root;
    private OnMenuOpenListener openListener;

    public FloatMenuView(Activity activity, final OnMenuItemClickListener itemClickListener) {
        this.activity = activity;
        this.res = ResLoader.get(activity);
        // Inflated without a parent, then added below with wrap-content size at the start edge,
        // vertically centred.
        root = LayoutInflater.from(activity).inflate(res.layout("fs_float_view"), null);
        view("fs_float_button").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        for (int i = 0; i < MENU_IDS.length; i++) {
            final int menuId = MENU_IDS[i];
            view("fs_float_menu_" + MENU_NAMES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu hides before the listener runs, so the listener sees it closed.
                    view("fs_float_menu").setVisibility(View.GONE);
                    itemClickListener.onMenuItemClick(menuId);
                }
            });
        }
        activity.addContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isShown() {
        // True while the root is attached; remove() detaches it, whereas setVisible(false) only
        // hides it.
        return root.getParent() != null;
    }

    public void remove() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public void setOnMenuOpenListener(OnMenuOpenListener listener) {
        this.openListener = listener;
    }

    public void setVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTip(boolean on) {
        show(view("fs_float_tip"), on);
    }

    public boolean hasTip() {
        return view("fs_float_tip").getVisibility() == View.VISIBLE;
    }

    public void setGuide(boolean on) {
        show(view("fs_float_guide"), on);
    }

    public void setMenuVisible(int menuId, boolean visible) {
        show(menuView(menuId, ""), visible);
    }

    public void setMenuTip(int menuId, boolean on) {
        TextView tip = menuView(menuId, "_tip");
        tip.setText(res.getString("fs_float_tip_text"));
        show(tip, on);
    }

    /** The item's badge shows the number; 0 hides it. */
    public void setMenuTipNum(int menuId, int num) {
        TextView tip = menuView(menuId, "_tip");
        tip.setText(String.valueOf(num));
        // Zero or a negative number hides the badge, though its text is still set.
        show(tip, num > 0);
    }

    public void setMenuName(int menuId, String name) {
        ((TextView) menuView(menuId, "_name")).setText(name);
    }

    private void toggleMenu() {
        View menu = view("fs_float_menu");
        // The new state is the opposite of the current one. The guide is cleared on either toggle,
        // while the badge is cleared and the open listener called only on opening.
        boolean open = menu.getVisibility() != View.VISIBLE;
        show(menu, open);
        setGuide(false);
        if (open) {
            setTip(false);
            if (openListener != null) {
                openListener.onMenuOpen();
            }
        }
    }

    private <T extends View> T menuView(int menuId, String suffix) {
        for (int i = 0; i < MENU_IDS.length; i++) {
            if (MENU_IDS[i] == menuId) {
                return view("fs_float_menu_" + MENU_NAMES[i] + suffix);
            }
        }
        // An id outside MENU_IDS, such as 40, throws instead of returning null.
        throw new IllegalArgumentException("no float menu " + menuId);
    }

    private <T extends View> T view(String id) {
        return root.findViewById(res.id(id));
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
