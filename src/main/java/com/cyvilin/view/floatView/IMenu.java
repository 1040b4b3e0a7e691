package com.cyvilin.view.floatView;

/**
 * The float view's menu.
 */
public interface IMenu {

    interface OnMenuOpenListener {
        /** The menu was opened (refresh its badges). */
        void onMenuOpen();
    }

    interface OnMenuItemClickListener {
        /** An item of the menu was tapped (16 user, 32 mail, 48 gift, 64 customer service, 80 welfare, 96 extra). */
        void onMenuItemClick(int menuId);
    }
}
