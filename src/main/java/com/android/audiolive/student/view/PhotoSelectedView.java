/*
 * Empty-state panel with a title, an icon and two buttons. The start and collect buttons forward
 * to a PhotoSelectedListener, and setTitle and setIcon update the inflated views. Clicks are
 * ignored while no listener is set.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audiolive.R;

public class PhotoSelectedView extends RelativeLayout implements View.OnClickListener {

    private PhotoSelectedListener listener;

    public PhotoSelectedView(Context context) {
        super(context);
        init(context);
    }

    public PhotoSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("WrongViewCast")
    private void init(Context context) {
        // Inflates into this layout, so the buttons and views looked up afterwards are children of
        // this view.
        View.inflate(context, R.layout.view_photo_selected_empty,this);

        findViewById(R.id.btn_music_start).setOnClickListener(this);
        findViewById(R.id.btn_music_collect).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_music_collect:
                if (listener != null) {
                    listener.onCollect();
                }
                break;
            case R.id.btn_music_start:
                if (listener != null) {
                    listener.onStart();
                }
                break;
        }
    }

    public void setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.view_title);
        textView.setText(title);
    }

    /**
     * Takes a drawable resource id; passing 0 clears the image.
     */
    public void setIcon(int resourceID) {
        ImageView imageView = (ImageView) findViewById(R.id.view_icon);
        imageView.setImageResource(resourceID);
    }

    /**
     * Replaces any previous listener; passing null makes both buttons no-ops.
     */
    public void setOnViewClickListener(PhotoSelectedListener l) {
        listener = l;
    }

    public interface PhotoSelectedListener {
        void onStart();
        void onCollect();
    }
}
