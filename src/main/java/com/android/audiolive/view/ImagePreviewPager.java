/*
 * A single image preview page that inflates its own layout, then shows an image view with a
 * loading icon and caption over it. Taps on the image go to an optional OnPreviewClickListener.
 * onStartLoading and onStopLoading show and hide the loading indicator around an image load.
 * onDestroy clears the views and drops every reference, and all other methods check for null so
 * they still run afterwards.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;

/**
 * 图片预览页
 */
public class ImagePreviewPager extends FrameLayout {
    /**
     * Filled once in initView and set to null by onDestroy, which is why each method below checks
     * for null first.
     */
    private ImageView loadingIcon;
    private PinchImageView imageView;
    private TextView loadingText;
    private AnimationDrawable loadingAnimation;

    /**
     * May stay null, in which case taps on the image are ignored.
     */
    private OnPreviewClickListener clickListener;

    public ImagePreviewPager(@NonNull Context context) {
        this(context, null);
    }

    public ImagePreviewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is inflated with this frame as parent, so the findViewById lookups below find
        // its children.
        inflate(context, R.layout.pager_image_previre, this);

        imageView = (PinchImageView) findViewById(R.id.view_image);
        // The listener is read when the tap happens, not here, so it can be set before or after
        // construction.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        loadingIcon = (ImageView) findViewById(R.id.view_ic_loading);
        loadingIcon.setImageResource(R.drawable.lib_loading_anim);
        // getDrawable returns the drawable set on the line above, and the cast throws unless that
        // resource is an animation list.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();

        loadingText = (TextView) findViewById(R.id.view_tv_loading);
        loadingText.setText("加载中,请稍后...");
    }

    public PinchImageView getImageView() {
        return imageView;
    }

    /**
     * Shows the icon and caption and starts the frame animation.
     */
    public void onStartLoading() {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animation stops before hiding, and INVISIBLE rather than GONE keeps the space of the
     * icon and caption in the layout.
     */
    public void onStopLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }

        if (loadingIcon != null) {
            loadingIcon.setVisibility(INVISIBLE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(INVISIBLE);
        }
    }

    /**
     * After this, the loading methods do nothing and getImageView returns null.
     */
    public void onDestroy() {
        if (imageView != null) {
            imageView.reset();
            // Resource id 0 leaves the image view with no drawable.
            imageView.setImageResource(0);
            imageView = null;
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        if (loadingIcon != null) {
            loadingIcon.setImageResource(0);
            loadingIcon = null;
        }
        if (loadingText != null) {
            loadingText.setText("");
            loadingText = null;
        }
    }

    /**
     * This overload takes an OnPreviewClickListener, so it does not replace
     * View.setOnClickListener, and only taps on the image view reach it.
     */
    public void setOnClickListener(OnPreviewClickListener l) {
        this.clickListener = l;
    }


    public interface OnPreviewClickListener {
        void onClick(View v);
    }
}
