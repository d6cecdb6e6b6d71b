/*
 * Shows the heater caption and the selected thumb's progress in black text in the middle of the
 * circle seekbar. Thumb calls updateValue when the selected thumb's progress or selection changes.
 * onMeasure places the caption above the centre and the number row on the centre, then sizes this
 * layout to the ring image.
 */
package com.gardanex.app.android.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.R;

class SeekbarLabel extends RelativeLayout
{
    final CircleSeekbar seekbar;

    private TextView labelText;
    /**
     * Row of prefix, number and suffix, centred as one block.
     */
    private LinearLayout valueContainer;
    private TextView valueText;

    public SeekbarLabel(CircleSeekbar seekbar, Context context)
    {
        this(seekbar, context, null);
    }

    public SeekbarLabel(CircleSeekbar seekbar, Context context, AttributeSet attrs)
    {
        this(seekbar, context, attrs, 0);
    }

    public SeekbarLabel(CircleSeekbar seekbar, Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.seekbar = seekbar;

        labelText = new TextView(context);
        labelText.setText(R.string.label_seekbar_heater);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.power_seekbar_number_medium_font_size));
        labelText.setTextColor(Color.BLACK);

        addView(labelText);

        valueContainer = new LinearLayout(context);

        TextView valuePrefixText = new TextView(context);
        valuePrefixText.setText(context.getString(R.string.label_seekbar_heater_value_prefix));
        valuePrefixText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.power_seekbar_number_small_font_size));
        valuePrefixText.setTextColor(Color.BLACK);
        valueContainer.addView(valuePrefixText);

        valueText = new TextView(context);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.power_seekbar_number_big_font_size));
        valueText.setTextColor(Color.BLACK);
        valueContainer.addView(valueText);

        TextView valueSuffixText = new TextView(context);
        valueSuffixText.setText(R.string.label_seekbar_heater_value_suffix);
        valueSuffixText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.power_seekbar_number_small_font_size));
        valueSuffixText.setTextColor(Color.BLACK);
        valueContainer.addView(valueSuffixText);

        addView(valueContainer);
    }

    /**
     * The double progress is truncated, so 37.9 shows as 37.
     */
    public void updateValue(Thumb thumb)
    {
        int progress = (int) thumb.getProgress();
        valueText.setText(progress + "");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Logger.infoIfAllowed("CircleSeekBar", "onMeasure(" + View.MeasureSpec.toString(widthMeasureSpec) + ", " +
                View.MeasureSpec.toString(heightMeasureSpec) + ")");

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Margins are offsets from this layout's top-left corner, which lines up with the ring
        // image once this layout takes its size.
        LayoutParams labelTextParams = (LayoutParams) labelText.getLayoutParams();

        int xm = seekbar.centerX;
        int ym = seekbar.centerY;
        Logger.infoIfAllowed("CircleSeekBar", "xm=" + xm + ", ym=" + ym);

        Logger.infoIfAllowed("CircleSeekBar", "mLabelText.getMeasuredWidth()=" + labelText.getMeasuredWidth() +
                ", mLabelText.getMeasuredHeight()=" + labelText.getMeasuredHeight());

        // With centerX 200, centerY 200 and a caption of 120 by 40, the left margin is 200 - 60 =
        // 140 and the top is 100 - 40*2/8 = 90, a quarter of the caption's height above centerY/2.
        labelTextParams.leftMargin = xm - labelText.getMeasuredWidth() / 2;
        labelTextParams.topMargin = ym / 2 - labelText.getMeasuredHeight() * 2 / 8;
        Logger.infoIfAllowed("CircleSeekBar", "labelTextParams.leftMargin=" + labelTextParams.leftMargin +
                ", labelTextParams.topMargin=" + labelTextParams.topMargin);

        LayoutParams valueContainerParams = (LayoutParams) valueContainer.getLayoutParams();

        // Centres the number row on the circle centre in both directions.
        valueContainerParams.leftMargin = xm - valueContainer.getMeasuredWidth() / 2;
        valueContainerParams.topMargin = ym - valueContainer.getMeasuredHeight() / 2;

        // Reads the background's measured size, so the background must already be measured; the
        // label then covers exactly the ring image.
        setMeasuredDimension(seekbar.background.getMeasuredWidth(), seekbar.background.getMeasuredHeight());
    }
}
