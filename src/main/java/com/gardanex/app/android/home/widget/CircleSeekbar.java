/*
 * Lays out a ring image, a centred value label and any number of draggable thumbs on a circle
 * whose centre and radius come from dimension resources, keeping the thumbs by positive id. A
 * thumb's down-touch makes it the pressed and selected thumb. The following move events reach this
 * layout's onTouchEvent, which turns finger deltas into thumb movement. The release lets that
 * thumb tell the listener its whole-number progress if it changed since the press, while selection
 * changes reach the listener at once.
 */
package com.gardanex.app.android.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.R;

public class CircleSeekbar extends RelativeLayout
{
    /**
     * Thumb read by Thumb.setProgress to decide whether a progress change should refresh the
     * shared label.
     */
    Thumb selectedThumb;
    OnSeekbarChangeListener listener;
    final int centerX;
    final int centerY;
    final int radius;
    SeekbarBackground background;

    SeekbarLabel label;

    /**
     * Time of the last accepted thumb touch; starting at zero lets the first touch always pass the
     * 100 ms check.
     */
    private long lastUpdateTime;
    private float touchX;
    private float touchY;

    private SparseArray thumbs = new SparseArray();
    /**
     * Thumb being dragged from its down-touch until release or cancel; while it is null, move
     * events do nothing.
     */
    private Thumb pressedThumb;

    private int defaultProgress = 50;

    public CircleSeekbar(Context context)
    {
        this(context, null);
    }

    public CircleSeekbar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleSeekbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Resources resources = getResources();
        centerX = resources.getDimensionPixelSize(R.dimen.power_seekbar_x);
        centerY = resources.getDimensionPixelSize(R.dimen.power_seekbar_y);
        radius = resources.getDimensionPixelSize(R.dimen.power_seekbar_r);
        background = new SeekbarBackground(this, context);
        addView(background);
        label = new SeekbarLabel(this, context);
        addView(label);
    }

    void onThumbTouched(Thumb thumb)
    {
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastUpdateTime >= 100)
        { // ignore repeated touches on a thumb within 100 ms
            // A thumb still marked pressed reports its progress first, before recordProgress takes
            // the new baseline that the release is compared against.
            setPressedThumb(thumb);
            setSelectedThumb(thumb);
            thumb.recordProgress();
            lastUpdateTime = currentTime;
        }
    }

    /**
     * Removing and re-adding moves each view to the end of the child list, where later children
     * draw above earlier ones and are hit first by touches, so the last array entry ends up on
     * top.
     */
    private void bringThumbsToFront(Thumb[] newThumbs)
    {
        for(Thumb each : newThumbs)
        {
            removeView(each);
            addView(each);
        }
    }

    private void setPressedThumb(Thumb thumb)
    {
        if(pressedThumb != null)
        {
            pressedThumb.notifyProgress();
        }
        pressedThumb = thumb;
    }

    /**
     * Choosing the current selection again does nothing, so the listener hears only real changes;
     * the old thumb is deselected first so the label finishes on the new thumb's value.
     */
    private void setSelectedThumb(Thumb selectThumb)
    {
        if(selectedThumb != selectThumb)
        {
            if(selectedThumb != null)
            {
                selectedThumb.setThumbSelected(false);
            }
            selectedThumb = selectThumb;
            if(selectedThumb != null)
            {
                selectedThumb.setThumbSelected(true);
                bringThumbsToFront(new Thumb[]{ selectedThumb });
                if(listener != null)
                    listener.onThumbSelected(selectThumb.id);
            }
        }
    }

    /**
     * Ignored while a thumb is being dragged, so outside calls cannot move the selection mid-drag;
     * an unknown id throws.
     */
    public void selectThumb(int id)
    {
        if(pressedThumb == null)
        {
            Thumb thumb = (Thumb) thumbs.get(id);
            if(thumb == null)
                throw new RuntimeException("invalid id " + id);
            setSelectedThumb(thumb);
        }
    }

    /**
     * The new thumb is raised and then the selected one again, so the selection stays on top; with
     * thumb 3 selected, adding 5 leaves 3 drawn above 5. The first thumb ever added becomes
     * selected.
     */
    public void addThumb(int id, int progress)
    {
        if(id < 1)
            throw new RuntimeException("invalid id " + id);
        if(progress > 100 || progress < 0)
            throw new RuntimeException("invalid progress " + progress);
        if(thumbs.get(id) != null)
            throw new RuntimeException("duplicated id " + id);

        Thumb newThumb = new Thumb(this, getContext());
        newThumb.configure(id, progress);
        thumbs.put(id, newThumb);

        if(selectedThumb != null)
        {
            bringThumbsToFront(new Thumb[]{ newThumb, selectedThumb });
        }
        else
        {
            bringThumbsToFront(new Thumb[]{ newThumb });
        }
        if(thumbs.size() == 1)
        {
            selectThumb(newThumb.id);
        }
    }

    /**
     * Moves a thumb from code; the label follows if it is selected, but the listener is not
     * called.
     */
    public void setThumbProgress(int id, int progress)
    {
        Thumb thumb = (Thumb) thumbs.get(id);
        if(thumb == null)
            throw new RuntimeException("invalid id " + id);
        if(progress < 0 || progress > 100)
            throw new RuntimeException("invalid progress " + progress);
        thumb.setProgress(progress);
    }

    /**
     * Always returns true, so this layout keeps receiving the gesture once a thumb's down-touch
     * falls through to it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                if(pressedThumb != null)
                {
                    touchX = event.getX();
                    touchY = event.getY();
                    Logger.infoIfAllowed("CircleSeekBar", "x=" + touchX + ", y=" + touchY);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if(pressedThumb != null)
                {
                    setPressedThumb(null);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if(pressedThumb != null)
                {
                    float eventX = event.getX();
                    float eventY = event.getY();
                    Logger.infoIfAllowed("CircleSeekBar", "x=" + eventX + ", y=" + eventY);
                    // The y change is flipped so upward movement is positive, matching the angle
                    // maths in Thumb.
                    pressedThumb.moveBy(eventX - touchX, touchY - eventY);
                    touchX = eventX;
                    touchY = eventY;
                }

                break;

            default:

                Logger.warn("CircleSeekBar", "not handle");
        }

        return true;
    }

    public void setListener(OnSeekbarChangeListener listener)
    {
        this.listener = listener;
    }
}
