package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player: a message for the engine's scene is printed, and kept in order so
 * that whoever drives the game can read what Unity received.
 */
public class UnityPlayer {
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity <- " + gameObject + "." + method + "(\"" + message + "\")");
        synchronized (messages) {
            // Unity calls the method; this stub keeps only the text.
            messages.add(message);
        }
    }
}
