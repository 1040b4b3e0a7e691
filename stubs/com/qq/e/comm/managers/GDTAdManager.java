// Stand-in for the GDT (Tencent ads) SDK's manager. The dialog lists apps that ads downloaded but
// that are not yet installed or opened; ads here download nothing, so there is none: no dialog is
// shown, the listener is never called, and the count of listed apps is 0.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public class GDTAdManager {
    public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        return 0;
    }
}
