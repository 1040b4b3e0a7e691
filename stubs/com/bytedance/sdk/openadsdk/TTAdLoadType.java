// Stand-in for the CSJ (Pangle) ad SDK's load-purpose marker of an ad request.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
