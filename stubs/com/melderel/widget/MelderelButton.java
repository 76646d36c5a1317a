// Stand-in for the Melderel checkout SDK's pay button: a view showing the custom layout it is given.
package com.melderel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MelderelButton extends FrameLayout {
    public MelderelButton(Context context) { super(context); }

    public MelderelButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCustomView(View view) {
        removeAllViews();
        addView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { return true; }
}
