/*
 * Lays out every item of an Adapter as a child of a vertical LinearLayout, without recycling;
 * callers set the adapter and then call rebuildViews whenever the data changes.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class MuMuLinearListView extends LinearLayout {

    private Adapter adapter;

    public MuMuLinearListView(Context context) {
        super(context);
    }

    public MuMuLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter){
        this.adapter = adapter;
        this.setOrientation(VERTICAL);
    }

    /**
     * Needs setAdapter first. Each call drops all children and calls getView with no convertView
     * and no parent, so every item view is built anew.
     */
    public void rebuildViews(){
        this.removeAllViews();
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            this.addView(adapter.getView(i, null, null));
        }
    }
}
