/*
 * Splash screen that gates entry to MainActivity behind the SDK's privacy-policy dialog and a
 * one-time request for storage and phone-state permissions. Agreeing leads to the permission step;
 * disagreeing closes MainActivity if it exists and ends the process. The permission step is
 * offered at most once, tracked by a SharedPreferences flag. Every path that does not exit ends in
 * StartMainActivity, whether or not the permissions were granted.
 */
package com.cyvilin.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKCallback;

public class PermissionSplashActivity extends Activity {

    /**
     * Static reference that the privacy-policy callback passes to FSApi as the host activity.
     */
    public static Activity splashActivity;
    private static final String TAG = "PermissionSplashActivity";
    private static final int REQUEST_PERMISSION_CODE = 100; // 自定义权限请求码
    private static final String PREFS_NAME = "app_prefs"; // SharedPreferences 文件名
    private static final String PREFS_KEY = "storage_permission_requested"; // Key 名

    private void StartMainActivity(){
        // 启动主 Activity
        Intent intent = new Intent(PermissionSplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();  // 关闭当前 Activity
    }

    private void requestStoragePermission() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        boolean hasRequested = sharedPreferences.getBoolean(PREFS_KEY, false);

        // Once the flag is set, the app goes straight to MainActivity on every later launch, even
        // if the permissions were never granted.
        if (!hasRequested) {
            // 检查是否已经授予权限
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The dialog only shows if at least one of the two permissions is missing; it
                // cannot be cancelled, so the user must pick a button.
                new AlertDialog.Builder(PermissionSplashActivity.this)
                        .setTitle("权限请求")
                        .setCancelable(false)
                        .setMessage("我们需要获取存储权限 目的是为了实现账号 图片的缓存和使用。\n获取设备信息权限,读取AndroidID 硬件序列号 IMEI 手机号 OAID Mac地址信息, 目的是为了确保账户安全")
                        .setPositiveButton("确定", (dialog, which) -> {
                            // 请求存储权限
                            ActivityCompat.requestPermissions(PermissionSplashActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_CODE);
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            // Declining skips the system request and still enters MainActivity.
                            StartMainActivity();
                        })
                        .show();
                // 标记已请求权限
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The flag is written as soon as the dialog is shown, before the user answers, so
                // closing the app during the dialog still counts as having asked.
                editor.putBoolean(PREFS_KEY, true);
                editor.apply();
            } else {
                // 已经获得权限，进入主界面
                StartMainActivity();
            }
        } else {
            // 已请求过权限，直接进入主界面
            StartMainActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;

        // 显示隐私政策弹窗
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().showPrivacyPolicy(splashActivity, new SDKCallback.PrivacyPolicyCallBack() {
                    @Override
                    public void onClick(int state) {
                        switch (state) {
                            case 100:  //同意
                                requestStoragePermission();
                                break;
                            case 101: //不同意
                                if (MainActivity.mainActivity != null) {
                                    MainActivity.mainActivity.finish();
                                }
                                System.exit(0);
                                break;
                            // Any other state is ignored and the splash stays on screen.
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MainActivity starts whatever the request code or the grant results, so a denial does not
        // block the game.
        StartMainActivity();
    }
}
