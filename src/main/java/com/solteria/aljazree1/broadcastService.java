/*
 * Plays a list of audio resources one at a time in a bound service and keeps any bound client
 * informed of what is playing. A client reaches the service through LocalBinder and hands it a
 * list with setAl or SelectAbyat. It then drives playback with playPosition, pauseReplay and
 * NextSura, while the loop and shuffle flags decide what the completion listener plays next. Each
 * new track first releases the previous MediaPlayer and requests audio focus, and while a track
 * runs a Handler broadcasts the current titles and play state once a second.
 */
package com.solteria.aljazree1;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class broadcastService extends Service {
    /**
     * Set to true when pauseReplay starts or resumes playback and false when it pauses; each
     * broadcast carries this value to the UI.
     */
    boolean playpause;
    private final String ACTION_STOP =     "com.solteria.aljazree1.STOP";
    private final String ACTION_NEXT =     "com.solteria.aljazree1.NEXT";
    private final String ACTION_PREVIOUS = "com.solteria.aljazree1.PREVIOUS";
    private final String ACTION_PAUSE =    "com.solteria.aljazree1.PAUSE";
    private static final String TAG = "BroadcastService";
    ArrayList<itemClass> al;
    int Start, End;
    /**
     * Index into al of the current item; the completion listener and DisplayLoggingInfo both read
     * it with al.get, so it has to stay within al's bounds.
     */
    int position;
    int total;
    int titleNumber;
    boolean select;
    int counter;
    ArrayList<Integer> audio;
    boolean repeat,audioFocus, loopTotal, shafelS, selectAbyat;
    Intent intent;
    MediaPlayer mp;
    private AudioManager am;
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * Starts item p from the beginning. The old player and the pending update are dropped first,
     * so only one player and one update loop exist. If focus is refused, position still becomes p,
     * but nothing plays and no updates are posted.
     */
    public void playPosition(int p){
        position=p;
        OnRelease();
        handler.removeCallbacks(sendUpdatesToUI);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int result = am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Audiofocus granted
            mp = MediaPlayer.create(getApplicationContext(),al.get(position).getAudio());
            mp.start();
            total=mp.getDuration();

            // The listener is attached again here because every track gets a fresh MediaPlayer.
            mp.setOnCompletionListener(mediaCL);
            handler.postDelayed(sendUpdatesToUI, 1000); // 1 second
        }
    }
    /**
     * Does nothing when no player exists, so a second call has no effect; audio focus is abandoned
     * only together with a player.
     */
    public void OnRelease(){
        if (mp!=null){
        mp.release();
        mp=null;
        am.abandonAudioFocus(audioFocusChangeListener);
            handler.removeCallbacks(sendUpdatesToUI);

        }
    }
    /**
     * With no player yet it starts item 0; otherwise it pauses or resumes the current player and
     * flips playpause. The callback is removed first and re-posted, so exactly one update is
     * pending.
     */
    public void pauseReplay(){
        handler.removeCallbacks(sendUpdatesToUI);
        if (mp==null){playPosition(0);playpause=true;}
        else {
            if(mp.isPlaying()){
                mp.pause();
                playpause=false;

            }
            else {mp.start(); playpause=true;}
            handler.postDelayed(sendUpdatesToUI, 1000); // 1 second
        }
    }
    /**
     * When set, this flag takes precedence over shuffle in the completion listener.
     */
    public void RepeatSura(boolean repeat){
        loopTotal=repeat;
    }
    public void shafelSura(boolean shafels){
        shafelS=shafels;
    }
    public void NextSura(int nextsura){


        playPosition(nextsura);

    }
    /**
     * Looping restarts the same player from 0. Without either flag, playback advances one item and
     * wraps from the last item to item 0.
     */
    MediaPlayer.OnCompletionListener mediaCL= new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {

            if(loopTotal==true || shafelS==true){
                if (loopTotal==true) {
                    mp.seekTo(0);
                    mp.start();
                }else if (shafelS==true) {
                    // Shuffle jumps ahead by five, then adjusts. With 10 items: 2→7, then 7≤8
                    // gives 8; 4→9, the last index, gives 0; 6→11, past the end, gives 5%10=5.
                    position=position+5;

                    //if next sura

                    if(position==al.size()-1){
                        position=0;
                        playPosition(position);

                    }else if (position<=al.size()-2) {
                        position=position+1;
                        playPosition(position);

                    }else if(position>al.size() -1){
                        position=5%al.size();
                        playPosition(position);

                    }
                }
            }//end if loop
            else{
                if (position==al.size()-1) {
                    position=0;
                    playPosition(position);

                }
                else if(position<=al.size()-2){
                    position=position+1;
                    playPosition(position);

                }
            }
        }
    };
    public void setAl(ArrayList<itemClass> _al)
    {
        al = _al;
    }

    public ArrayList<itemClass> getAl() { return al;}

    public int getTitleNumber() {
        return titleNumber;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }
    /**
     * onBind returns this binder, and getService hands clients the running instance so they can
     * call its public methods directly.
     */
    public class LocalBinder extends Binder {
        broadcastService getService() {
            return broadcastService.this;
        }
    }
    public static final String BROADCAST_ACTION ="com.websmithing.broadcasttest.displayevent";

    /**
     * The Handler uses the looper of the thread that constructs the service, so sendUpdatesToUI
     * runs on that thread.
     */
    private final Handler handler = new Handler();
    @Override
    public void onCreate() {
        super.onCreate();
        // A single Intent is reused for every broadcast, and DisplayLoggingInfo overwrites its
        // extras each time.
        intent = new Intent(BROADCAST_ACTION);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the pause action has an effect: it restarts the current item from its start through
        // playPosition. START_STICKY asks the system to recreate the service if it is killed.
        String action=null;
        if (intent != null) {
            action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ACTION_PAUSE)) {
                    playPosition(position);
                } else if (action.equals(ACTION_NEXT)) {
                } else if (action.equals(ACTION_PREVIOUS)) {
                } else if (action.equals(ACTION_STOP)) {
                }
            }
        }
        return START_STICKY;
    }
    private final IBinder mBinder = new LocalBinder();
    /**
     * Broadcasts once, then re-posts itself every second until removeCallbacks cancels it.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            DisplayLoggingInfo();
            handler.postDelayed(this, 1000); // 1 second
        }
    };
    private void setupHandler() {
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 1000); // 1 second
    }
    /**
     * Reads al.get(position), so al must be set and position valid. Both titles are joined by a
     * newline into one extra.
     */
    private void DisplayLoggingInfo() {
        Log.d(TAG, "entered DisplayLoggingInfo");
        intent.putExtra("suraName", al.get(position).getTitle()+"\n"+al.get(position).getTitle2());
        intent.putExtra("playPause",playpause);
        sendBroadcast(intent);
    }
    /**
     * Replaces the list without touching playback. position restarts at the new list's first item.
     */
    public void SelectAbyat(boolean b,ArrayList<itemClass> list){
        selectAbyat=b;
        al=list;
        position=0;
    }

    @Override
    public void onDestroy() {
        // Removed here explicitly because OnRelease only clears the callback when a player exists.
        handler.removeCallbacks(sendUpdatesToUI);
        OnRelease();
        super.onDestroy();
    }
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss remembers in audioFocus whether playback was running, so a later
            // gain resumes only in that case; a permanent loss stops the player.
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                    || ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK))) {
                if (mp.isPlaying()) {
                    audioFocus = true;
                    mp.pause();
                    mp.seekTo(mp.getCurrentPosition());

                } else {
                    audioFocus = false;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (audioFocus) {
                    mp.start();
                } else if (!audioFocus) {
                    mp.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mp.stop();
            }
        }
    };
}
