/*
 * Shows each itemClass of a list as a row with its two titles. The item_list layout is inflated
 * only when the ListView has no recycled view to offer.
 */
package com.solteria.aljazree1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class customAdapter extends ArrayAdapter {
    public customAdapter(@NonNull Context context, ArrayList<itemClass> al) {
        // Resource 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default view.
        super(context, 0, al);
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        itemClass item = (itemClass) getItem(position);
        if(convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list, parent, false);
        // Both texts are set on every call, so a recycled row never keeps the titles of its
        // previous item.
        TextView title2 = convertView.findViewById(R.id.txTitle2);
        title2.setText(item.getTitle2());
        TextView title = convertView.findViewById(R.id.txTitle);
        title.setText(item.getTitle());
      return convertView;
    }
}
