/*
 * Shows a draggable icon in a small window attached to a given activity, through WindowManager.
 * showFloatView tears down any earlier window, then inflates the layout, optionally loads a remote
 * icon with Picasso, installs touch handling and adds the window at the left edge, halfway down.
 * During a touch, moves shift the window's layoutParams; a large enough single step marks a drag.
 * Releasing after a drag dims the icon and may dock it to the left edge after a delay; releasing
 * without a drag calls the listener. The views and params are shared fields that removeFloatView
 * clears, and createFloatView rebuilds whichever of them is null.
 */
package com.ts.game.sdk.support.floatingview2;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.utils.DensityUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.support.floatingview2.utils.ImageAlphaUtils;

public class FloatViewManager {

    private static final int DIM_ALPHA = 100; // 适当的透明度
    private static final int OPAQUE_ALPHA = 0xFF; // 不透明
    private static FloatViewManager instance;
    /**
     * Current window position and settings; null means no window has been added, which
     * createFloatView checks before adding one.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Kept so that hideFloatView can reach the UI thread and dockToLeftEdge can read resources.
     */
    private Activity activity;
    private RelativeLayout rootView;
    private RelativeLayout parentLayout;

    private ImageView iconView;
    /**
     * Set during moves and read on release to tell a drag from a tap.
     */
    private boolean dragging = false;
    private FloatClickListener listener;
    private boolean touchLocked = false;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void setListener(FloatClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removing first clears the view fields, so createFloatView inflates everything again instead
     * of reusing a detached view; exceptions are only printed.
     */
    public void showFloatView(Activity activity) {
        try {
            //先清除之前的资源
            removeFloatView();
            createFloatView(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the removal to the activity's UI thread; does nothing if showFloatView has never
     * stored an activity.
     */
    public void hideFloatView() {
        Log.d("TSDK", "hide float view...");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeFloatView();
                }
            });
        }
    }

    /**
     * Clears the fields even if the removal throws, so the next show starts from scratch;
     * windowManager itself is kept.
     */
    private void removeFloatView() {
        if (windowManager != null) {
            if (rootView != null) {
                try {
                    windowManager.removeViewImmediate(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        rootView = null;
        parentLayout = null;
        iconView = null;
        layoutParams = null;
    }

    private void createFloatView(Activity activity) {

        Log.d("TSDK", "createFloatView called");
        this.activity = activity;
        if (rootView == null) {
            // The layout is looked up by name and inflated with the application context.
            int viewId = ResourceUtils.getResourceID(activity.getApplicationContext(), "R.layout.ts_sdk_floating_icon_view");
            rootView = (RelativeLayout) View.inflate(activity.getApplicationContext(), viewId, null);
        }

        if (parentLayout == null) {
            parentLayout = (RelativeLayout) ResourceUtils.getViewByParent(rootView, "R.id.ts_float_parent");
        }

        if (iconView == null) {
            iconView = (ImageView) ResourceUtils.getViewByParent(rootView, "R.id.ts_sdk_floating_icon");

            // From JELLY_BEAN on, alpha goes through ImageAlphaUtils; older versions use
            // ImageView.setAlpha(int).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ImageAlphaUtils.setImageAlphaCompat(iconView, DIM_ALPHA);
            } else {
                iconView.setAlpha(DIM_ALPHA);
            }

            // An empty URL keeps the layout's own image; a failed load shows the bundled
            // ts_floating_icon drawable.
            if (!GlobalConfig.getInstance().getFloatIconURL().equals("")) {
                Picasso.with(activity)
                        .load(GlobalConfig.getInstance().getFloatIconURL())
                        .error(ResourceUtils.getDrawable(activity, "R.drawable.ts_floating_icon"))
                        .noFade()
                        .into(iconView);
            }
            // 添加触摸监听
            iconView.setOnTouchListener(new View.OnTouchListener() {
                // Raw screen coordinates of the last event, used to compute the step to the next
                // one.
                public int lastX;
                public int lastY;


                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // 按下

                            dragging = false;
                            // Undoes the negative margin left by docking, so the icon is fully
                            // visible while touched.
                            resetMargins();

                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();

                            break;
                        case MotionEvent.ACTION_MOVE:
                            // While touchLocked is true, moves are not handled and the event is
                            // not consumed.
                            if (touchLocked) {
                                return false;
                            }
                            //完全不透明
                            ImageAlphaUtils.setImageAlphaCompat(iconView, OPAQUE_ALPHA);

                            // 更新悬浮球控件位置

                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;

                            layoutParams.x += dx;
                            layoutParams.y += dy;
                            windowManager.updateViewLayout(rootView, layoutParams);

                            // 记录当前手指位置
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            // Squared step length, measured per event because lastX and lastY were
                            // just reset: dx=3, dy=4 gives 25 and marks a drag, while dx=2, dy=4
                            // gives 20 and does not.
                            int distance = Math.abs(dx * dx) + Math.abs(dy * dy);
                            if (distance > 20) {
                                dragging = true;
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            // After a drag the icon is dimmed again and a dock check is scheduled,
                            // instead of a click being reported.
                            if (dragging) {
                                dragging = false;
                                //半透明
                                ImageAlphaUtils.setImageAlphaCompat(iconView, DIM_ALPHA);

                                scheduleDockCheck();
                                return false;
                            } else {
                                Log.d("TSDK", "float view clicked");
                                // With no listener set, the tap falls through to return true
                                // without dimming the icon.
                                if (listener != null) {
                                    //半透明
                                    ImageAlphaUtils.setImageAlphaCompat(iconView, DIM_ALPHA);

                                    listener.onFloatClick();

                                    return true;
                                }
                            }


                            break;
                    }

                    return true;
                }
            });
        }

        if (layoutParams == null) {
            // Runs only once per window, because removeFloatView resets layoutParams to null.
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);

            // An attached-dialog window needs the activity's decor view token, which ties the icon
            // to that activity's window.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            layoutParams.format = PixelFormat.RGBA_8888;
            // NOT_TOUCH_MODAL lets touches outside the icon reach the activity, and NOT_FOCUSABLE
            // keeps key input with the activity.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 设置层叠窗口初始位置
            layoutParams.x = 0;  // 初始x
            // Just below the vertical middle; on a screen 1920 pixels tall this gives 961.
            layoutParams.y = dm.heightPixels / 2 + 1;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            rootView.setVisibility(RelativeLayout.VISIBLE);
            windowManager.addView(rootView, layoutParams);
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, which is the UI thread when called from
     * the touch handler. After 1500 ms it docks the icon if the window's x is 50 or less: release
     * at x=40 and it docks, release at x=300 and it stays.
     */
    private void scheduleDockCheck() {
        // 启动延时任务，延时时间为1500毫秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在延时后执行的代码
                try {
                    if (layoutParams != null && layoutParams.x <= 50) {
                        dockToLeftEdge();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500); // 1500毫秒的延时

    }

    /**
     * Snaps the window to x=0, then gives the inner layout a negative left margin from
     * DensityUtils.dp2px of 25.0f, so part of the icon sits past the screen edge. Does nothing if
     * the window has already been removed.
     */
    private void dockToLeftEdge() {
        if (activity == null || layoutParams == null || windowManager == null || rootView == null) {
            return;
        }

        layoutParams.x = 0;
        windowManager.updateViewLayout(rootView, layoutParams);
        // 停靠到左边后，调整悬浮图标的位置
        RelativeLayout.LayoutParams configs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // 设置悬浮图标显示位置
        configs.setMargins(-DensityUtils.dp2px(activity.getResources(), 25.0f), 0, 0, 0);
        if (parentLayout != null) {
            parentLayout.setLayoutParams(configs);
        }
    }

    /**
     * Puts the inner layout back at zero margins, reversing dockToLeftEdge.
     */
    private void resetMargins() {
        RelativeLayout.LayoutParams configs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // 设置悬浮图标显示位置
        configs.setMargins(0, 0, 0, 0);
        if (parentLayout != null) {
            parentLayout.setLayoutParams(configs);
        }
    }

    /**
     * Called from the touch handler on a release with no drag.
     */
    public interface FloatClickListener {
        void onFloatClick();
    }
}
