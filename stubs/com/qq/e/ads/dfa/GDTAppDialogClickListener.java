// Stand-in for the GDT (Tencent ads) SDK's listener of the open-or-install-app dialog buttons.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int type);
}
