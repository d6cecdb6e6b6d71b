/*
 * Shows the ring image of the circle seekbar, centred in its parent at the image's own size;
 * SeekbarLabel copies this view's measured size as its own.
 */
package com.gardanex.app.android.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardanex.app.android.home.R;

class SeekbarBackground extends ImageView
{
    final CircleSeekbar seekbar;

    public SeekbarBackground(CircleSeekbar seekbar, Context context)
    {
        this(seekbar, context, null);
    }

    public SeekbarBackground(CircleSeekbar seekbar, Context context, AttributeSet attrs)
    {
        this(seekbar, context, attrs, 0);
    }

    public SeekbarBackground(CircleSeekbar seekbar, Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.seekbar = seekbar;
        setImageResource(R.drawable.ic_power_seekbar_bg);

        // Wrap-content sizing makes the measured size follow the drawable, which is what the
        // label's sizing depends on.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

}
