// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity), which
// no registry serves: a plain Activity, so that MainActivity runs without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
