/*
 * Turns touches on a picker image into two values from 0 to 255: horizontal position sets warm and
 * vertical position sets cold, with the top edge at full cold. Each touch inside the image updates
 * both values and their percent texts, and only the release passes the stored pair to the
 * listener.
 */
package com.gardanex.app.android.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.R;

/**
 * Cold/Warm color picker
 */
public class ColdWarmPicker extends FrameLayout implements
		View.OnTouchListener {

	private static final int EDGE_PADDING = ByteUtil.dpToPx(40);

	private ImageView background;
	private OnColdWarmChangedListener listener;

	private TextView coldText;
	private TextView warmText;
	/**
	 * Stored on the 0–255 scale; the texts show them as whole percents.
	 */
	private int coldValue;
	private int warmValue;

	public ColdWarmPicker(Context context) {
		this(context, null);
	}

	public ColdWarmPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColdWarmPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		Logger.allowTag("ColdWarmPicker");

		View root = LayoutInflater.from(context).inflate(
				R.layout.widget_cold_warm_picker, this, true);

		background = (ImageView) root
				.findViewById(R.id.cold_warm_picker_background);
		background.setOnTouchListener(this);

		coldText = (TextView) root.findViewById(R.id.cold_percent);
		warmText = (TextView) root.findViewById(R.id.warm_percent);
	}

	/**
	 * Example: a value of 170 shows as 170*100/255 = 66.7, truncated to 66 percent. The listener
	 * is not called here.
	 */
	public void setValues(int coldValue, int warmValue) {
		this.coldValue = coldValue;
		this.warmValue = warmValue;
		this.coldText.setText(getContext().getString(
				R.string.text_cold_percent,
				(int) (coldValue * 100 / 255.0F)));
		this.warmText.setText(getContext().getString(
				R.string.text_warm_percent,
				(int) (warmValue * 100 / 255.0F)));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Logger.infoIfAllowed("ColdWarmPicker", "onTouch(" + event + ")");

		float eventX = event.getX(), eventY = event.getY();
		Logger.infoIfAllowed("ColdWarmPicker", "eventX=" + eventX + ", eventY="
				+ eventY);

		int width = background.getWidth(), height = background.getHeight();
		// Only touches past the right or bottom edge are dropped; negative coordinates pass and
		// are clamped up to the padding below.
		if (eventX <= width && eventY <= height) {

			if (eventX < EDGE_PADDING) {
				eventX = EDGE_PADDING;
			} else if (eventX > width - EDGE_PADDING) {
				eventX = width - EDGE_PADDING;
			}

			if (eventY < EDGE_PADDING) {
				eventY = EDGE_PADDING;
			} else if (eventY > height - EDGE_PADDING) {
				eventY = height - EDGE_PADDING;
			}

			Logger.infoIfAllowed("ColdWarmPicker", "eventX=" + eventX
					+ ", eventY=" + eventY);

			// The span between the paddings maps onto 0–255: with height 400 and padding 80, y 80
			// gives 255 and y 320 gives 0; with width 400, x 240 gives warm (160/240)*255 = 170.
			int coldPercent = (int) (((height - EDGE_PADDING - eventY) / (float) (height - EDGE_PADDING * 2)) * 255f);
			int warmPercent = (int) (((eventX - EDGE_PADDING) / (float) (width
					- EDGE_PADDING * 2)) * 255f);
			setValues(coldPercent, warmPercent);
		}

		// A release outside the image reports the values left by the last touch inside it.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (listener != null)
				listener.onColdWarmChanged(coldValue, warmValue);
		}

		return true;
	}

	public void setOnColdWarmChangedListener(OnColdWarmChangedListener listener) {
		this.listener = listener;
	}
}
