/*
 * Draggable marker that sits on the seekbar circle at an angle set by its progress from 0 to 100.
 * Finger moves from CircleSeekbar become a progress change clamped to that range, and each change
 * recomputes the margins that put the image's centre on the circle. Progress changes refresh the
 * shared label only while this thumb is selected. The listener hears of them only through
 * notifyProgress, which compares against the baseline saved by recordProgress at the press.
 */
package com.gardanex.app.android.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.R;

class Thumb extends ImageView
{
    final CircleSeekbar seekbar;

    int id;
    private String tag;
    /**
     * Kept as a double so small drag steps accumulate between whole numbers.
     */
    private double progress;
    private boolean selected;
    /**
     * Whole-number progress at the last press; notifyProgress reports only a different value.
     */
    private int lastNotifiedProgress;

    /**
     * Drawable size and progress used for the last placement; the -1 starts force the first
     * placement.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    private double lastLayoutProgress = -1;
    private boolean layoutPending;

    public Thumb(CircleSeekbar seekbar, Context context)
    {
        this(seekbar, context, null);
    }

    public Thumb(CircleSeekbar seekbar, Context context, AttributeSet attrs)
    {
        this(seekbar, context, attrs, 0);
    }

    public Thumb(CircleSeekbar seekbar, Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.seekbar = seekbar;
        initLayout();
        setWillNotDraw(false);
    }

    /**
     * changePercent is a share of the arc, so 0.02 takes 2 off progress; the result is held at 0.
     */
    private void moveLeft(double changePercent)
    {
        Logger.infoIfAllowed("CircleSeekBar", "moveToLeft(" + changePercent + ")");
        double newProgress = progress - 100 * changePercent;
        if(newProgress < 0)
        {
            newProgress = 0;
        }
        setProgress(newProgress);
    }

    /**
     * Needs a drawable already set, because updatePosition reads its size; configure sets one. An
     * unchanged value does nothing.
     */
    final void setProgress(double newProgress)
    {
        Logger.infoIfAllowed("CircleSeekBar", "setProgress(" + newProgress + ")");
        if(newProgress != progress)
        {
            this.progress = newProgress;
            updatePosition();
            requestLayout();
            if(seekbar.selectedThumb == this)
            {
                seekbar.label.updateValue(this);
            }
        }
    }

    private void moveRight(double changePercent)
    {
        Logger.infoIfAllowed("CircleSeekBar", "moveToRight(" + changePercent + ")");
        double newProgress = progress + 100 * changePercent;
        Logger.infoIfAllowed("CircleSeekBar", "newProgress=" + newProgress);
        if(newProgress > 100)
        {
            newProgress = 100;
        }
        setProgress(newProgress);
    }

    private void initLayout()
    {
        // Placement works through left and top margins from the parent's corner; these first
        // values are replaced once configure sets an image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        params.leftMargin = seekbar.centerX;
        params.topMargin = seekbar.centerY;

        setLayoutParams(params);
    }

    private void setNormalImage()
    {
        Logger.infoIfAllowed("CircleSeekBar", "setNormalImage()");
        setImageResource(R.drawable.ic_power_seekbar_thumb);
        updatePosition();
    }

    private void setSelectedImage()
    {
        Logger.infoIfAllowed("CircleSeekBar", "setSelectedImage()");
        setImageResource(R.drawable.ic_power_seekbar_thumb_selected);
        updatePosition();
    }

    /**
     * Recomputes margins only when the drawable size or progress changed since the last placement,
     * so swapping images re-centres the thumb for the new size.
     */
    private void updatePosition()
    {
        Logger.infoIfAllowed("CircleSeekBar", "updatePositionIfNeed()");
        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();
        Logger.infoIfAllowed("CircleSeekBar", "width=" + width + ", height=" + height);

        if(width != lastWidth || height != lastHeight || lastLayoutProgress != progress)
        {
            layoutPending = true;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            double angle = getAngle();
            Logger.infoIfAllowed("CircleSeekBar", "xm=" + seekbar.centerX + ", ym=" + seekbar.centerY +
                    ", r=" + seekbar.radius + ", angle=" + angle);
            // Screen y grows downward, hence the minus. With radius 100 at progress 50 the angle
            // is 90, giving the point (centerX, centerY - 100), straight above the centre.
            int x = (int) (seekbar.centerX + seekbar.radius * Math.cos(Math.toRadians(angle)));
            int y = (int) (seekbar.centerY - seekbar.radius * Math.sin(Math.toRadians(angle)));
            Logger.infoIfAllowed("CircleSeekBar", "x=" + x + ", y=" + y);
            params.leftMargin = x - width / 2;
            params.topMargin = y - height / 2;
            Logger.infoIfAllowed("CircleSeekBar", "leftMargin=" + params.leftMargin + ", topMargin=" + params.topMargin);
            lastWidth = width;
            lastHeight = height;
            lastLayoutProgress = progress;
        }
    }

    // maps progress 0..100 onto an arc from 220 down to -40 degrees
    private double getAngle()
    {
        return 220 - 260 * this.progress / 100;
    }

    public void recordProgress()
    {
        lastNotifiedProgress = (int) progress;
    }

    /**
     * Expects deltaY positive upward, as CircleSeekbar passes it.
     */
    public void moveBy(float deltaX, float deltaY)
    {
        Logger.infoIfAllowed("CircleSeekBar", "move(" + deltaX + ", " + deltaY + ")");
        double dis = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
        Logger.infoIfAllowed("CircleSeekBar", "distance=" + dis);

        // Converts the finger's travel into the degrees it spans on the circle, then into a share
        // of the 260-degree arc; with radius 100, a 10 px move is 5.73 degrees, or about 2.2
        // progress.
        double circleDis = dis * 360 / (2 * Math.PI * seekbar.radius);
        double changePercent = circleDis / 260;
        Logger.infoIfAllowed("CircleSeekBar", "changePercent=" + changePercent);

        double atan = Math.atan2(deltaY, deltaX);
        Logger.infoIfAllowed("CircleSeekBar", "atan2=" + atan);
        double angle = Math.toDegrees(atan);
        Logger.infoIfAllowed("CircleSeekBar", "angle=" + angle);

        if(angle < 0)
        {
            angle = 360 + angle;
            Logger.infoIfAllowed("CircleSeekBar", "adjusted angle=" + angle);
        }

        double thumbAngle = getAngle();
        // Near full progress the thumb's angle falls below zero; it is taken into 0..360 as well.
        if(thumbAngle < 0)
        {
            thumbAngle = 360 + thumbAngle;
        }

        Logger.infoIfAllowed("CircleSeekBar", "thumbAngle=" + thumbAngle + ", angle=" + angle);
        // A move is ignored when the truncated gap between its direction and the thumb's angle is
        // a multiple of 180, roughly along the radius line. Otherwise a direction between
        // thumbAngle and thumbAngle+180 is counterclockwise and lowers progress, and the rest
        // raises it; the full distance is applied. Example: a thumb at the top (90) with the
        // finger moving right (0) goes clockwise, raising progress.
        if(((int) Math.abs(thumbAngle - angle)) % 180 == 0)
        {
            Logger.infoIfAllowed("CircleSeekBar", "return");
        }
        else if(thumbAngle <= 180)
        {
            if(angle > thumbAngle && angle < thumbAngle + 180)
            {
                moveLeft(changePercent);
            }
            else
            {
                moveRight(changePercent);
            }
        }
        else
        {
            // For thumbAngle above 180 the same split is written as the half-plane below
            // thumbAngle, which is the clockwise side.
            if(angle > thumbAngle - 180 && angle < thumbAngle)
            {
                moveRight(changePercent);
            }
            else
            {
                moveLeft(changePercent);
            }
        }
    }

    public void configure(int id, int progress)
    {
        configureTagged(id, id + "", progress);
    }

    /**
     * Sets progress directly, with no listener or label call. setNormalImage then positions the
     * thumb.
     */
    public void configureTagged(int id, String tag, int progress)
    {
        this.id = id;
        this.tag = tag;
        this.progress = progress;
        setNormalImage();
    }

    public void setThumbSelected(boolean isSelected)
    {
        this.selected = isSelected;
        if(this.selected)
        {
            setSelectedImage();
        }
        else
        {
            setNormalImage();
        }
        seekbar.label.updateValue(this);
    }

    public void notifyProgress()
    {
        // Example: pressed at 42.7 gives a baseline of 42; releasing at 42.9 makes no call, while
        // releasing at 55.3 calls onProgressChanged(id, 55).
        int progress = (int) this.progress;
        if(progress != lastNotifiedProgress && seekbar.listener != null)
        {
            seekbar.listener.onProgressChanged(id, progress);
        }
    }

    public double getProgress()
    {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returns false so the down event falls through to CircleSeekbar.onTouchEvent, which then
        // gets the rest of the gesture.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                seekbar.onThumbTouched(this);
                break;
            default:
        }
        return false;
    }
}
