/*
 * Keeps call state and the PopupShowMedia player in step for as long as the service runs. Each
 * start registers one call-state listener with TelephonyManager: a TelephonyCallback on Android 12
 * and above, or a PhoneStateListener below that. Destruction unregisters it. The registered flag
 * stops repeated starts from registering twice, and isPausedByCall is shared by both listeners so
 * that only a pause caused by a call is undone.
 */
package church.project.dailybible.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import church.project.dailybible.app.lecture.PopupShowMedia;

import java.lang.ref.WeakReference;

/**
 * Pauses the player from PopupShowMedia while a call rings or is active and calls start when the
 * call state is idle again, if the call paused it.
 */
public class PhoneCallListennerService extends Service {

    public static final String SERVICE_ACTION = "church.project.dailybible.service.action.PHONE_CALL_LISTENNER";

    WeakReference<MediaPlayer> mediaReference;
    TelephonyManager mgr;
    private boolean callStateListenerRegistered = false;
    /**
     * Set when a ringing or off-hook state pauses a playing player, and cleared when idle starts
     * it again. Playback the user paused leaves it false.
     */
    private boolean isPausedByCall = false;

    /**
     * registerTelephonyCallback takes a TelephonyCallback, so this joins that base class with the
     * call-state interface in one type that an anonymous class can implement.
     */
    private static abstract class CallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public abstract void onCallStateChanged(int state);
    }

    /**
     * Built only on Android 12 and above, where TelephonyCallback exists. Below that the field is
     * null and phoneStateListener is registered instead.
     */
    private CallStateListener callStateListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new CallStateListener() {
        MediaPlayer mp;
        WeakReference<MediaPlayer> mediaReference = new WeakReference<MediaPlayer>(PopupShowMedia.mp);
        {  // Initialize an anonymous class
            // The player is read once, when the service is constructed, so the listener acts on
            // whatever PopupShowMedia.mp held then. If it was null, the listener never pauses or
            // starts anything.
            mp = mediaReference.get();
        }
        @Override
        public void onCallStateChanged(int state) {
            // Ringing and off-hook both pause only a playing player. Trace: ringing pauses and
            // sets the flag, answering reports off-hook while already paused so nothing changes,
            // and hanging up reports idle, which starts playback once.
            if(state == TelephonyManager.CALL_STATE_RINGING) {
                if(mp != null) {
                    if(mp.isPlaying()) {
                        mp.pause();
                        isPausedByCall = true;
                    }
                }
            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                // Idle is also reported right after registering; only a player that a call paused
                // starts again.
                if(mp != null && isPausedByCall) {
                    isPausedByCall = false;
                    mp.start();
                }
            } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if(mp != null) {
                    if(mp.isPlaying()) {
                        mp.pause();
                        isPausedByCall = true;
                    }
                }
            }
        }
    }  : null ;

    /**
     * Counterpart for versions below Android 12 with the same pause and resume rules; it is null
     * from Android 12 on.
     */
    private PhoneStateListener phoneStateListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? new PhoneStateListener() {
        MediaPlayer mp;
        WeakReference<MediaPlayer> mediaReference = new WeakReference<MediaPlayer>(PopupShowMedia.mp);
        {  // Initialize an anonymous class
            mp = mediaReference.get();
        }
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if(state == TelephonyManager.CALL_STATE_RINGING) {
                if(mp != null) {
                    if(mp.isPlaying()) {
                        mp.pause();
                        isPausedByCall = true;
                    }
                }
            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                if(mp != null && isPausedByCall) {
                    isPausedByCall = false;
                    mp.start();
                }
            } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if(mp != null) {
                    if(mp.isPlaying()) {
                        mp.pause();
                        isPausedByCall = true;
                    }
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    } : null;

    private void registerCallStateListener() {
        if (!callStateListenerRegistered) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and above the callback is registered only when READ_PHONE_STATE is
                // granted. Otherwise the flag stays false and the next start tries again.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // The main executor delivers call-state changes on the main thread.
                    telephonyManager.registerTelephonyCallback(getMainExecutor(),  callStateListener);
                    callStateListenerRegistered = true;
                }
            } else {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                callStateListenerRegistered = true;
            }
        }
    }

    private void unRegisterCallStateListener() {
        if (callStateListenerRegistered) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // The flag is cleared only when unregistering actually happened, which on
                    // Android 12 and above needs the permission to still be granted.
                    telephonyManager.unregisterTelephonyCallback(callStateListener);
                    callStateListenerRegistered = false;
                }
            } else {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                callStateListenerRegistered = false;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("android", "PhoneCall Service onCreate ...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("android", "PhoneCall Service startCommand ...");
        registerCallStateListener();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("android", "PhoneCall Service Destroy ...");
        // Unregistering on destroy stops the telephony service from calling into a stopped
        // service.
        unRegisterCallStateListener();

    }
}
