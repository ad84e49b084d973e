/*
 * Lists the section titles read from the asset ht.txt and, on a tap, opens Aljazree_Abyat for that
 * section. Row i of the list is matched by index to entry i of ft, which holds that section's
 * first and last verse numbers. The tap passes the title, the asset name "<i+1>.txt", the verse
 * range and the raw audio ids that getRawFiles collects for it.
 */
package com.solteria.aljazree1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Matn_headTitles extends AppCompatActivity {
    TextView txtTitle;
    ArrayList<itemClass> al, ft;
    ArrayList<Integer> audio;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matn_head_titles);
        fillFT();
        txtTitle = findViewById(R.id.txtActivityTitle);
        fillHeadTitles();
        customAdapter ca = new customAdapter(this, al);
        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(ca);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                         // A fresh list on each tap keeps ids from an earlier section out of the
                         // intent.
                         audio = new ArrayList<>();
                intent = new Intent(Matn_headTitles.this, Aljazree_Abyat.class);
               intent.putExtra("title1", al.get(position).Title);
                getRawFiles(ft.get(position).bf, ft.get(position).bt);

                // Asset names follow row order, so the first row uses "1.txt" and the ninth uses
                // "9.txt".
                intent.putExtra("tagweed", String.valueOf(position + 1) + ".txt");
                intent.putExtra("bf", ft.get(position).bf);
                intent.putExtra("bt", ft.get(position).bt);
                intent.putIntegerArrayListExtra("audio", audio);
               startActivity(intent);
            }
            });
    }

    /**
     * The 19 ranges run without gaps from verse 1 to 109, and their order must match the line
     * order of ht.txt.
     */
    public void fillFT() {
        ft = new ArrayList<>();
        ft.add(new itemClass(1, 8));
        ft.add(new itemClass(9, 19));
        ft.add(new itemClass(20, 26));
        ft.add(new itemClass(27, 33));
        ft.add(new itemClass(34, 40));
        ft.add(new itemClass(41, 43));
        ft.add(new itemClass(44, 50));
        ft.add(new itemClass(51, 51));
        ft.add(new itemClass(52, 59));
        ft.add(new itemClass(60, 61));
        ft.add(new itemClass(62, 64));
        ft.add(new itemClass(65, 68));
        ft.add(new itemClass(69, 72));
        ft.add(new itemClass(73, 78));
        ft.add(new itemClass(79, 93));
        ft.add(new itemClass(94, 100));
        ft.add(new itemClass(101, 103));
        ft.add(new itemClass(104, 105));
        ft.add(new itemClass(106, 109));
  }
    public void fillHeadTitles(){
        al = new ArrayList<>();
        InputStream inputStream;
        try {
            inputStream = getAssets().open("ht.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String t1 = "";
            do {
                t1 = reader.readLine();
                if (t1 != null) al.add(new itemClass(t1));
            } while (t1 != null);
            reader.close();
        }
        catch (IOException e) {
        }
    }
    // Collects the ids of the raw resources named b<bg> .. b<en>.
    public void getRawFiles(int bg, int en){
        // getInt(null) reads each static field of R.raw, which gives the resource id used by the
        // audio list.
        Field[] ID_Fields = R.raw.class.getFields();
        // i only bounds the number of passes while bg moves up by one each pass, so ids are added
        // in verse order. With bg=9 and en=19 there are 19 passes; b9..b19 are added and b20..b27
        // fail the bg < en + 1 check.
        for(int i=1;i<en+1;i++,bg++){
            for(Field f:ID_Fields){
                try {
                    if(f.getName().contentEquals("b"+bg)) {
                        if (bg < en + 1) audio.add(f.getInt(null));
                        else break;
                    }
                } catch (IllegalArgumentException f1) {} catch (IllegalAccessException f1) {}
            }
        }
    }
    public void sendDataToSh1(int index){
	}
    @Override
    public void onBackPressed() {
        // Moves the task to the background, so this screen and its list stay as they are.
        moveTaskToBack(true);
    }
}
