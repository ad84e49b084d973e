/*
 * Holds one list entry: two display titles with an audio raw resource id, or a bf/bt pair. Each
 * constructor fills only its own fields, so the others stay null or 0.
 */
package com.solteria.aljazree1;

public class itemClass {
    String Title;
    String Title2;
    int Audio,bf,bt;

    public itemClass(String title) {
        Title = title;
    }

    public itemClass(int bf, int bt) {
        this.bf = bf;
        this.bt = bt;
    }

    public itemClass(String title, String title2, int audio) {
        Title = title;
        Title2 = title2;
        Audio=audio;

    }

    public String getTitle() {return Title;}
    public String getTitle2() {return Title2;}
    public int getAudio() { return Audio;}
    public int getBf() { return bf;}
    public int getBt() { return bt;}
}
