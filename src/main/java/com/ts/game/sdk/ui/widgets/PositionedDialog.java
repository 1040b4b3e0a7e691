/*
 * Base dialog that fills the screen, keeps the system bars hidden and slides in from the left or
 * the bottom. Its constructor runs setupWindow, which removes the title, goes fullscreen, installs
 * a listener that re-hides the bars, and calls the subclass's initViews. It then sets gravity and
 * the animation style from position, and forwards dismissal to onDialogDismissed. Because all of
 * this happens inside the PositionedDialog constructor, initViews runs before any subclass field
 * initializer or constructor body.
 */
package com.ts.game.sdk.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ts.game.sdk.common.utils.ResourceUtils;

public abstract class PositionedDialog extends Dialog {

    public static final String LEFT = "left";
    public static final String BOTTOM = "bottom";
    /**
     * Read once, after initViews, while setupWindow runs in the constructor, so initViews is the
     * only subclass code early enough to change it. Any value other than BOTTOM, including null,
     * selects the left layout.
     */
    public String position = LEFT;

    public PositionedDialog(Context context) {
        super(context);
        setupWindow();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private void enableFullScreenCutout() {
        // 延伸到刘海区/水滴区（API 28+）
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // SHORT_EDGES lets the window extend into a display cutout along the screen's short edges.
        lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);

        // 隐藏导航栏，布局延伸到系统栏区域
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // Whenever the bars change visibility, a fuller flag set is reapplied. It adds
        // IMMERSIVE_STICKY and FULLSCREEN, so bars revealed by a swipe hide again on their own.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // If the visibility of the system bars has changed, reset the UI visibility.
                        // 确保系统UI始终保持隐藏
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        );
                    }
                });
    }

    /**
     * 隐藏虚拟按键
     */
    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Below Android P only the navigation bar is hidden at first. The listener then applies
        // the same fuller flag set that enableFullScreenCutout uses.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // If the visibility of the system bars has changed, reset the UI visibility.
                // 确保系统UI始终保持隐藏
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        });
    }

    /**
     * Called from the base constructor, so the subclass's own fields still hold their default
     * values here.
     */
    public abstract void initViews();

    /**
     * Invoked by the dismiss listener installed at the end of setupWindow.
     */
    public abstract void onDialogDismissed();

    public void setupWindow() {
        Window window = getWindow();
        // 设置无标题
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 隐藏状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            enableFullScreenCutout();
        } else {
            hideNavigationBar();
        }
        // 初始化控件
        initViews();

        // 移除默认填充，直接铺满全屏
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // Both branches fill the screen. They differ only in gravity and in the window animation
        // style, which is looked up by name.
        WindowManager.LayoutParams wlp = window.getAttributes();
        int gravity;
        if (BOTTOM.equals(position)) {
            gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.windowAnimations = ResourceUtils.getResourceID(getContext(), "R.style.ts_bottom_in_out_style");
        } else {
            gravity = Gravity.LEFT;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.windowAnimations = ResourceUtils.getResourceID(getContext(), "R.style.ts_left_in_out_style");
        }
        wlp.gravity = gravity;
        window.setAttributes(wlp);
        // 设置弹窗背景为透明，防止显示窗口默认背景导致有白框
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Dialog holds a single dismiss listener. If a subclass later calls setOnDismissListener,
        // it replaces this forwarding and onDialogDismissed is no longer called.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
    }
}
