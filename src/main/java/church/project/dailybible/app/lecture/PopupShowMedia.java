/*
 * Shows a bottom-anchored audio control dialog that plays the URL supplied by its delegate through
 * a single shared MediaPlayer. The first press of play loads the audio on a background task, and
 * later presses pause and resume it. While audio plays, a 100 ms handler loop updates the time
 * labels and seek bar. A phone-call listener service runs during playback and is stopped on pause
 * or on a failed load. When a track ends the delegate is asked for the next one, and refreshMedia
 * decides whether to restart, reset or report that no audio exists.
 */
package church.project.dailybible.app.lecture;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import church.project.dailybible.R;
import church.project.dailybible.services.PhoneCallListennerService;
import church.project.dailybible.utils.Utilities;

import java.io.IOException;

import org.json.JSONException;

public class PopupShowMedia extends Dialog implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * This is static, so every dialog instance shares one player, and a new onCreate releases the
     * previous player and replaces it.
     */
    public static MediaPlayer mp;
    private static final String ROOT_CHAPTER_MEDIA_URL = "http://kinhthanh.cdnvn.com/Audio/";

    /**
     * Supplies the audio URL and handles track changes; it is called when loading and on
     * completion.
     */
    private PopupShowMediaDelegate delegate;

    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();

    /**
     * True until a load has been started. It decides whether play loads the audio or resumes it,
     * and it blocks seeking before any load.
     */
    public boolean isFirstPlay = true;
    /**
     * Set when a track finishes and cleared when playback starts again; refreshMedia reads it to
     * start the next track automatically.
     */
    public boolean isComplete = false;
    /**
     * Guards resetMediaController, whose views exist only after onCreate.
     */
    private boolean isCreated = false;

    private ViewGroup parentView;

    /**
     * Built in onCreate and used to start and stop the call listener service.
     */
    private Intent serviceIntent;
    private Context context;

    /*
    Controller
     */
    private SeekBar songProgressBar;
    private TextView songTotalDurationLabel, songCurrentDurationLabel;
    public ImageButton iBtnPlay;


    public PopupShowMedia(Context context, ViewGroup parentView, PopupShowMediaDelegate delegate) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.delegate = delegate;
    }

    public PopupShowMedia(Context context, PopupShowMediaDelegate delegate) {
        super(context);
        this.context = context;
        this.delegate = delegate;
    }

    public interface PopupShowMediaDelegate {
        void onClickMediaPreviousButton() throws JSONException;

        void onClickMediaNextButton() throws JSONException;

        String getAudioUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("LOG_APP", "POPUP onCreate...");

        isCreated = true;

        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_show_media_control);

        initView();

        setEventListenner();

        serviceIntent = new Intent(context, PhoneCallListennerService.class);

        getChapterAddress();

        if (mp != null) mp.release();
        mp = new MediaPlayer();
        // When playback ends, onCompletion asks the delegate for the next track.
        mp.setOnCompletionListener(this);
    }


    void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        // Raises the dialog by the parent's layout height so it sits above that view. The
        // two-argument constructor leaves parentView null, and the dialog then sits at the bottom.
        if (parentView != null) params.y = parentView.getLayoutParams().height;
        // Clears the dim flag so the screen behind stays undimmed while the controls are shown.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);

        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        songTotalDurationLabel.setText("00:00");
        songCurrentDurationLabel.setText("00:00");

        iBtnPlay = (ImageButton) findViewById(R.id.iBtnPlay);
    }

    void setEventListenner() {
        songProgressBar.setOnSeekBarChangeListener(this);
        songProgressBar.setProgress(0);
        // The seek bar's progress runs from 0 to 100 for the whole track.
        songProgressBar.setMax(100);

        iBtnPlay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iBtnPlay) {
            // check for already playing
            if (mp.isPlaying()) {
                mp.pause();
                stopUpdateProgressBar();
                iBtnPlay.setImageResource(R.mipmap.ic_media_play);
                // The call listener runs only while audio plays.
                context.stopService(serviceIntent);

            } else {
                // Resume song
                if (isFirstPlay) {
                    // The source is loaded by PlayMediaTask off the UI thread, which starts the
                    // player only once it is prepared.
                    isFirstPlay = false;
                    playSong();
                    return;
                }
                // Resumes the already prepared source; this path is reached only once a load has
                // started, because isFirstPlay is then false.
                mp.start();
                updateProgressBar();
                isComplete = false;
                Log.d("LOG_APP", "chapter Url: " + delegate.getAudioUrl());
                iBtnPlay.setImageResource(R.mipmap.ic_media_pause);

                // CHECK IF SERVICE RUNNING BEFORE START IT
                if (!Utilities.isServiceRunning(PhoneCallListennerService.class, context))
                    context.startService(serviceIntent);
            }

        }
    }

    /**
     * Tints a button's background with a fixed color while it is pressed, and clears the tint on
     * release or cancel.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false lets the view still handle the touch, so clicks keep working.
                return false;
            }
        });
    }

    /**
     * Restarts loading from the delegate's current URL. It stops the progress loop, zeroes the
     * controls, cancels any load still running and starts a new PlayMediaTask.
     */
    public void playSong() {
        iBtnPlay.setImageResource(R.mipmap.ic_media_pause);
        getChapterAddress();
        if (mp.isPlaying()) {
            stopUpdateProgressBar();
        }
        songProgressBar.setProgress(0);
        songCurrentDurationLabel.setText("00:00");
        songTotalDurationLabel.setText("00:00");

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task cannot
        // reset the button after the new load begins.
        if (myAudioTask != null && myAudioTask.getStatus() == AsyncTask.Status.RUNNING)
            myAudioTask.cancel(true);
        myAudioTask = new PlayMediaTask();
        myAudioTask.execute();
        // Cleared so refreshMedia no longer treats the track as finished.
        isComplete = false;

        // CHECK IF SERVICE RUNNING BEFORE START IT
        if (!Utilities.isServiceRunning(PhoneCallListennerService.class, context))
            context.startService(serviceIntent);
    }

    public void getChapterAddress() {
    }

    /**
     * Loads and starts the delegate's URL off the UI thread, because prepare blocks until the
     * source is ready.
     */
    class PlayMediaTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // reset returns the shared player to its idle state, so it accepts a new source
                // whether it was playing, stopped or finished.
                mp.reset();
                mp.setDataSource(delegate.getAudioUrl());
                mp.prepare();
                mp.start();
                // Posts through mHandler, so the label updates run on the handler's thread rather
                // than this background one.
                updateProgressBar();
                return true;
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Any of the caught errors reports false to onPostExecute.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isStarted) {
            super.onPostExecute(isStarted);
            // A failed load shows play again, stops the call listener and loads anew on the next
            // press.
            if (!isStarted) {
                isFirstPlay = true;
                iBtnPlay.setImageResource(R.mipmap.ic_media_play);
                context.stopService(serviceIntent);
            }
        }
    }

    private PlayMediaTask myAudioTask;

    /**
     * Function to update seekbar
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reads the duration and position on each tick and reposts itself every 100 ms until
        // stopUpdateProgressBar removes it.
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Displaying Total Duration time
            songTotalDurationLabel.setText(Utilities.milliSecondsToTimer(totalDuration) + "");
            // Displaying time completed playing
            songCurrentDurationLabel.setText("" + Utilities.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
            songProgressBar.setProgress(progress);

            // Running this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        Log.d("LOG_APP", "onStartTrackingTouch ...");
        // Stops the loop so it does not move the thumb while the user drags it.
        stopUpdateProgressBar();
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Before the first play the player holds no loaded audio to seek in.
        if (isFirstPlay) {
            seekBar.setProgress(0);
            return;
        }
        // Turns the dropped progress value into a player position, scaled by the total duration,
        // for seekTo.
        int totalDuration = mp.getDuration();
        int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.d("LOG_APP", "onComplete ...");
        // remove message Handler from updating progress bar
        stopUpdateProgressBar();
        // Marks the track as finished so a later refreshMedia(true) starts the next audio instead
        // of resetting.
        isComplete = true;
        try {
            // Errors from the delegate are logged and otherwise ignored.
            delegate.onClickMediaNextButton();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void stopUpdateProgressBar() {
        // Removing callbacks does nothing when none is posted, so this may be called repeatedly.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    private void updateProgressBar() {
        // Starts the loop after a 100 ms delay.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Reset Media Controller
     */
    public void resetMediaController() {
        if (!isCreated) return;
        // Makes the next play press load the delegate's URL anew instead of resuming.
        isFirstPlay = true;
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                stopUpdateProgressBar();
                context.stopService(serviceIntent);
            }
            iBtnPlay.setImageResource(R.mipmap.ic_media_play);
            songProgressBar.setProgress(0);
            songTotalDurationLabel.setText("00:00");
            songCurrentDurationLabel.setText("00:00");
            getChapterAddress();
            Log.d("LOG_APP", "reset media...");
        }
    }

    /**
     * Stops rather than pauses; a stopped player needs a reset before reuse, which PlayMediaTask
     * does at the start of its next load.
     */
    public void stopChapterAudio() {
        if (mp != null) {
            if (mp.isPlaying()) {
                stopUpdateProgressBar();
                mp.stop();
            }
            // The listener is stopped whether or not audio was playing.
            if (Utilities.isServiceRunning(PhoneCallListennerService.class, context))
                context.stopService(serviceIntent);
        }
    }

    /**
     * Reset Media If Not Null
     *
     * @param isAudioAvaiable
     */
    public void refreshMedia(boolean isAudioAvaiable) {
        // Four cases: if audio is playing, the new audio starts at once; if the track has
        // finished, it also starts; if audio is paused or was never started, the controls reset;
        // if there is no audio, the controls reset, a notice is shown and the next press loads
        // anew.
        if (mp != null) {
            if (isAudioAvaiable) {
                if (mp.isPlaying()) playSong();
                else {
                    if (isComplete) playSong();
                    else resetMediaController();
                }
            } else {
                resetMediaController();
                Toast.makeText(context, "Đoạn Kinh Thánh không hỗ trợ audio.", Toast.LENGTH_SHORT).show();
                isFirstPlay = true;
            }
        }
    }

    /**
     * Check if Audio is playing
     */
    public boolean isAudioPlaying() {
        // Returns false when no dialog has created a player yet.
        return mp != null && mp.isPlaying();
    }

}
