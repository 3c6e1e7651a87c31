/*
 * Turns media-button broadcasts into player commands. onReceive logs each intent and passes it to
 * handleMediaButton. When the action is a media button and AppSettings.mediaButtonEnabled is set,
 * handleMediaButton maps a key-down keycode to a command name, sends it as a "SERVICECMD"
 * broadcast, and posts a string and then a HeadsetEvent on the default EventBus. Play/pause-type
 * keys also feed a click counter held in static fields, so a second quick press sends an extra
 * "CMDNEXT". Being static, the counters are shared by every receiver instance and by direct calls
 * to handleMediaButton.
 */
package it.pixel.music.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import d.a.a_2;

import it.pixel.events.HeadsetEvent;
import it.pixel.music.settings.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class ActionMediaReceiver extends BroadcastReceiver {

    /**
     * Number of consecutive play/pause presses that each came less than 600 ms after the previous
     * one; it is reset to 1 after a slow press and to 0 after a third quick press.
     */
    private static int clickCount = 0;
    /**
     * Event time of the previous counted press, taken from KeyEvent.getEventTime; 0 means there
     * was none, so the next press counts as 1.
     */
    private static long lastEventTime = 0;
    private static int pendingClickCount;
    private static long pendingEventTime;
    private static boolean pendingClick;


    @Override
    public void onReceive(Context context, Intent intent) {
        a_2.a("ActionMediaReceiver Received intent: %s", intent);
        ActionMediaReceiver.handleMediaButton(context, intent);
    }


    public static void handleMediaButton(Context context, Intent intent) {
        long eventTime;
        // For any other action, or with the setting off, the method returns without sending a
        // broadcast or posting an event.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && AppSettings.mediaButtonEnabled) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                a_2.a("event is null, nothing to process... returning");
                return;
            }
            HeadsetEvent headsetEvent = new HeadsetEvent();
            headsetEvent.setRefreshRequired(false);
            String cmdName = null;
            boolean doubleClickAvailable = false;
            final int keycode = event.getKeyCode();
            final int action = event.getAction();
            // Only ACTION_DOWN is handled, so a press reacts once and not again on key-up.
            if (action == KeyEvent.ACTION_DOWN) {
                a_2.a("HeadsetControl button keyCode :%d", keycode);
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        cmdName = "CMDPREVIOUS";
                        headsetEvent.setRefreshRequired(true);
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        cmdName = "CMDPAUSERESUME";
                        headsetEvent.setRefreshRequired(false);
                        doubleClickAvailable = true;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        cmdName = "CMDNEXT";
                        headsetEvent.setRefreshRequired(true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        cmdName = "CMDCLOSE";
                        headsetEvent.setRefreshRequired(true);
                        break;
                }
                a_2.a("dispatch music service event");
                Intent mIntent = new Intent("SERVICECMD");
                mIntent.putExtra("CMDNAME", cmdName);
                context.sendBroadcast(mIntent);

                a_2.a("dispatch UI refresh event");
                EventBus.getDefault().post("");

                a_2.a("check for double click event");
                //Check for double click
                if (doubleClickAvailable && event.getRepeatCount() == 0 && event.getEventTime() > 0) {
                    eventTime = event.getEventTime();
                    // Example: presses at 1000 and 1450 ms differ by 450 ms, which is under 600,
                    // so clickCount goes from 1 to 2; a press at 2200 ms comes 750 ms later and
                    // resets it to 1.
                    if (lastEventTime != 0 && eventTime - lastEventTime < 600L) {
                        clickCount++;
                    } else {
                        clickCount = 1;
                    }
                    lastEventTime = eventTime;

                    // a second press skips to the next track, a third press resets the count
                    switch (clickCount) {
                        case 1:
                            break;
                        // Each press has already sent CMDPAUSERESUME above, so a double press
                        // toggles twice, then also sends CMDNEXT and marks the event for refresh.
                        case 2:
                            headsetEvent.setRefreshRequired(true);
                            mIntent = new Intent("SERVICECMD");
                            mIntent.putExtra("CMDNAME", "CMDNEXT");
                            context.sendBroadcast(mIntent);
                            break;
                        // A third quick press sets the counter to 0, so a fourth quick press
                        // counts as 1 and a fifth as 2, which skips again.
                        default:
                            clickCount = 0;
                            break;
                    }
                }
                // Posted after any CMDNEXT, so its refresh flag includes the double-click case.
                EventBus.getDefault().post(headsetEvent);
            }
        }
    }
}
