/*
 * Shows the verses of one section as a list and plays their audio through a bound
 * broadcastService. onCreate reads the section title, the verse range bf..bt, the asset file name
 * and the audio ids from the launching intent. It pairs each two-line entry of the asset file with
 * one audio id and wires the buttons. Each handler gives the service either the full list al or
 * the user-chosen sub-range SelectAl, then calls playPosition, NextSura or pauseReplay, with the
 * flags play, playing, select and SelectAbyat carrying state between clicks. The service reports
 * the current title back by broadcast, which fills txtSN, and ms is set only once
 * onServiceConnected has run.
 */
package com.solteria.aljazree1;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Aljazree_Abyat extends AppCompatActivity {
    Intent Seeintent ;
   private Intent intent ;
    int position;
    Button btnPlayPause;
    Button btnNx;
    Button btnPr;
    Button btnRS;
    Button btnllRepeatD;
    LinearLayout llRepeatD;
    boolean vllRepeatD, shafel;
    Button btnSAbyat;

    EditText From;
    EditText To;
    /**
     * Becomes true once playback has been started; until then Next, Previous and Play all start
     * from entry 0.
     */
    boolean play;
    boolean select = false;
    TextView txtSN;
    ArrayList<itemClass> al;
    itemClass ic;

    /**
     * bf and bt are the first and last verse numbers of this section; from and to hold the last
     * accepted selection typed by the user.
     */
    int bf, bt, from, to;
    ListView lv;
    ArrayList<Integer> audio;
    /**
     * While true, every play and step hands the service SelectAl instead of al.
     */
    boolean SelectAbyat;
    ArrayList<itemClass> SelectAl;
    String TitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aljazree__abyat);
        audio= new ArrayList<>();
        Intent intent1 = getIntent();
       String title= intent1.getStringExtra("title1");
       bf= intent1.getIntExtra("bf",0);
        bt= intent1.getIntExtra("bt",0);
         TitleName= intent1.getStringExtra("tagweed");
        audio = getIntent().getExtras().getIntegerArrayList("audio");

        From = findViewById(R.id.edtFrom);
        To = findViewById(R.id.edtTo);

        btnSAbyat=findViewById(R.id.btnSAbyat);
        TextView txtMoq = findViewById(R.id.txmoq);
        txtMoq.setText(title);
        btnSAbyatm();

        txtSN = findViewById(R.id.txtSN);

        // fillPlayList needs TitleName and audio, so it must run after the extras above are read
        // and before the adapter is built from al.
        fillPlayList();
        lv = findViewById(R.id.lv);
        btnPlayPause=findViewById(R.id.btnPlayPause);
        btnNx=findViewById(R.id.btnNx);
        btnPr=findViewById(R.id.btnPr);
        btnRS=findViewById(R.id.btnRS);

        customAdapter ca = new customAdapter(this, al);
        lv.setAdapter(ca);
        onListViewClick();

  intent= new Intent(this, broadcastService.class);
        btnNxm();
        btnPrm();
       btnRSm();
        btnPlayPausem();
    }

    private void btnNxm() {
        btnNx.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                if (play == false) {
                    playPos(0);
                } else
                {
                    // The selection is handed over again on each press, so the service steps
                    // through the same list the screen shows.
                    if(SelectAbyat)
                    {
                        ms.setAl(SelectAl);
                        }
                    // Steps forward and wraps to the first entry after the last one; with 3
                    // entries, position 2 goes back to 0.
                    if (position < ms.getAl().size() - 1) {
                        position++;
                       ms.NextSura(position);
                        txtSN.setText(ms.getAl().get(position).Title);
                    } else {
                        position = 0;
                       ms.NextSura(position);
                    }
                }

                btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp));
                playing = true;


            }
        });
    }

    private void btnPrm() {
        btnPr.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                if (play == false) {
                    playPos(0);
                } else {
                    if(SelectAbyat)
                    {
                       ms.setAl(SelectAl);
                     }
                    // Steps back and wraps from the first entry to the last; with 3 entries,
                    // position 0 goes to 2.
                    if (position > 0) {
                        position--;
                        ms.NextSura(position);
                    } else {
                        position = ms.getAl().size() - 1;
                        ms.NextSura(position);
                    }
                }
                btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp));
                playing = true;
            }
        });
    }

    private void btnRSm() {
        btnRS.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {

              // Toggles the service's repeat mode and tints the button white while repeat is on
              // and black while it is off, so the tint always mirrors repeat.
              if (repeat == false) {
                   ms.RepeatSura(true);
                 Drawable drawable=btnRS.getBackground();
               Drawable drawableWrap = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawableWrap,Color.WHITE);
                    btnRS.setBackground(drawableWrap);
                    repeat = true;

               } else if (repeat)
                {
                  Drawable drawable=btnRS.getBackground();
                  Drawable drawableWrap = DrawableCompat.wrap(drawable);
                  DrawableCompat.setTint(drawableWrap, Color.BLACK);
                  btnRS.setBackground(drawableWrap);
                   ms.RepeatSura(false);
                  repeat=false;
                }
                }
       });}
    /**
     * True while the pause icon is shown, meaning audio is playing.
     */
    boolean playing,repeat;

    private void btnPlayPausem() {
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {


                 // A fresh selection restarts from its first entry. Clearing select sends later
                 // presses to the pause/resume branch, while SelectAbyat keeps the selection.
                 if (select) {
                    playPos(0);
                    btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp));
                    playing = true;
                     select=false;
                  }
                   else if (play == false) {
                    playPos(0);
                    btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp));
                    playing = true;
                } else
                   {
                    // pauseReplay toggles the service, so playing is flipped to match the new state.
                    ms.pauseReplay();
                    if (playing == false) {
                        btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp));
                        playing = true;
                     } else {
                        btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_play_circle_outline_black_24dp));
                         playing = false;
                     }
                }
                // From here on, later presses take the pause/resume branch unless a new selection
                // sets select again.
                play = true;
           }
        });
    }
    private void btnSAbyatm() {
        btnSAbyat.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Playback is paused before the list is replaced, and the icon and playing flag
                // are updated with it.
                if (playing) {
                    btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_play_circle_outline_black_24dp));
                    playing = false;
                    ms.pauseReplay();
                }
                String fromt = From.getText().toString();
                String tot = To.getText().toString();

                // If either field is blank, or a number is outside [bf, bt], nothing is selected.
                if ((fromt.trim().equals("") || tot.trim().equals("")));
                  else {

                    from = Integer.parseInt(fromt);
                    to = Integer.parseInt(tot);

                    if (from > 0 && to > 0) {
                        // Both numbers must lie in [bf, bt] with from <= to; with bf=9 and bt=19,
                        // 12..14 is accepted while 14..12 or 18..20 change nothing.
                        if (from >= bf && from <= bt && to <= bt && to >= bf && from <= to) {
                            SelectAbyat= true;
                            select = true;
                            SelectAl = new ArrayList<>();
                            // Resetting position makes Next and Previous count from the start of
                            // the new selection.
                            position = 0;
                            lv.setAdapter(null);
                            // Turns verse numbers into indexes in al. With bf=9, from=12 and
                            // to=14, indexes 3 to 5 are copied.
                            for (int i = from - bf; i < to - bf + 1; i++) {
                                // Builds a new itemClass from each entry's title, second title and
                                // audio id rather than adding the objects from al.
                                SelectAl.add(new itemClass(al.get(i).Title, al.get(i).Title2, al.get(i).Audio));
                            }
                            customAdapter ca = new customAdapter(Aljazree_Abyat.this, SelectAl);
                            lv.setAdapter(ca);
                            // Tells the service about the selection so its list matches the
                            // adapter now shown.
                            ms.SelectAbyat(SelectAbyat,SelectAl);
                           }
                    }
               }
            }
        });
    }

    // Each entry is read as two consecutive lines of the asset file.
    public void fillPlayList(){
        InputStream inputStream;
        try {
            inputStream = getAssets().open(TitleName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            al = new ArrayList<>();
            // c counts the pairs read, starting at 0 for the first pair, and doubles as the index
            // into audio.
            int c = -1;
            do {
                c++;
                String t1 = reader.readLine();
                String t2 = reader.readLine();
                line = t2;
                // Only the first audio.size() pairs become entries, so al never holds more entries
                // than there are audio ids. The loop ends after the pair whose second line is
                // null, and that pair is still added when c is below audio.size().
                if (c < audio.size()) {
                    al.add(new itemClass(t1, t2, audio.get(c)));
                }
            }while (line != null);
            reader.close();
        }
        catch (IOException e) {
        }
    }
    public void onListViewClick(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped row index is used as-is, so it refers to whichever list the adapter
                // currently shows, al or SelectAl.
                playPos(position);
            }
        });
    }
    broadcastService ms ;
    @SuppressLint("NewApi")
    public void playPos(int pos)
    {
        // Hands the service the list now displayed, so pos and later steps index the same entries
        // as the rows on screen.
        if(SelectAbyat)
            ms.setAl(SelectAl);
         else
            ms.setAl(al);
        position=pos;
        play= true;
        ms.playPosition(pos);
        btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp));
        playing=true;

      }

     boolean pausePlay,endR=false;
    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        unregisterReceiver(broadcastReceiver);
        // stopService runs on every pause while startService runs in onStart; the binding itself
        // lasts until onDestroy.
        stopService(intent);

    }

    @Override
    protected void onStart() {

        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; ms can be used only after
        // onServiceConnected has run.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        startService(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with broadcastService.BROADCAST_ACTION reach updateUI, which reads the
        // "suraName" extra.
        registerReceiver(broadcastReceiver, new IntentFilter(broadcastService.BROADCAST_ACTION));
    }

    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        super.onDestroy();
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };
    boolean durEnd,startR,mBound;

    /**
     * The binder is cast to broadcastService.LocalBinder, so the service must run in this process
     * for the cast to hold.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            broadcastService.LocalBinder b = (broadcastService.LocalBinder) binder;
            ms = b.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBound = false;
        }
    };

    private void updateUI(Intent intent) {
        txtSN.setText(intent.getStringExtra("suraName"));
    }
@Override
    public void onBackPressed() {
        // Releases the service's playback, then opens the section list again instead of finishing
        // this screen.
        ms.OnRelease();
    startActivity(new Intent(this,Matn_headTitles.class));
    }
}
