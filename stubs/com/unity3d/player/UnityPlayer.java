// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity runtime's view and its message
// bridge to the game's scripts), which cannot be had here. UnitySendMessage prints
// "UnitySendMessage <object> <method> <text>" and keeps each message, in order, in the public
// thread-safe list `messages` ({object, method, text}); injectEvent keeps each input event handed
// to the game in `injectedEvents`. A run (the example, a test) reads both lists.
package com.unity3d.player;

import android.content.Context;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to the game's scripts: {gameObject, method, text}, oldest first. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    /** Every input event handed to the game, oldest first. */
    public static final List<InputEvent> injectedEvents = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + text);
        messages.add(new String[]{gameObject, method, text});
    }

    /** The game takes every event it is given. */
    public boolean injectEvent(InputEvent event) {
        injectedEvents.add(event);
        return true;
    }
}
