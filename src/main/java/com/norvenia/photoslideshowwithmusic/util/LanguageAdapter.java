/*
 * Lets ArrayAdapter inflate or recycle the row, then overwrites its text with the item's language
 * field instead of the item's toString.
 */
package com.norvenia.photoslideshowwithmusic.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows each LanguageItem's name in the given row layout.
 */
public class LanguageAdapter extends ArrayAdapter<LanguageItem> {

    public LanguageAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView for this cast to work.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).language);
        return view;
    }
}
