// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage prints each message on one line
// and keeps it, so that the start and the tests can read what the game would have received.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String> MESSAGES = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        MESSAGES.add(line);
        System.out.println("[Unity] " + line);
    }

    /** Every message sent so far, oldest first, as "gameObject.method message". */
    public static synchronized List<String> sentMessages() {
        return new ArrayList<>(MESSAGES);
    }
}
