// Stand-in for the Herewhite whiteboard SDK's WhiteboardView: the WebView the board is shown in.
// The stand-in draws no strokes, but takes the touches a stroke is drawn with; while the room has
// device inputs disabled it takes none.
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WhiteboardView extends WebView {
    private boolean inputsDisabled;

    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setInputsDisabled(boolean disabled) {
        this.inputsDisabled = disabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inputsDisabled) {
            return false;
        }
        super.onTouchEvent(event);
        return true;
    }
}
