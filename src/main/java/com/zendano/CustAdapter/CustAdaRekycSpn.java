/*
 * Shows LookupGetSet entries in a spinner by their names, both in the closed spinner and in its
 * drop-down.
 */
package com.zendano.CustAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendano.drawerwithswipetabs.R;

import java.util.List;

/** Spinner adapter that shows each lookup entry's name in spinner_item. */
public class CustAdaRekycSpn extends ArrayAdapter<LookupGetSet> {

    public CustAdaRekycSpn(Context context, List<LookupGetSet> items) {
        super(context, R.layout.spinner_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates spinner_item as a TextView and fills it from toString, which
        // gives the code when the entry has one, so the name is written over it.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are relabelled the same way.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
