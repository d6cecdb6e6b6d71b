/*
 * Picks the color under the finger from a picker bitmap and shows it on an indicator drawable.
 * Each touch is mapped back through the image's matrix into bitmap pixels, and the pixel is
 * blended over white before the indicator is recolored. Only the release reports the color to the
 * listener.
 */
package com.gardanex.app.android.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.R;

/**
 * Custom color picker
 */
@SuppressLint("ClickableViewAccessibility")
public class ColorPicker extends FrameLayout implements View.OnTouchListener {

	/**
	 * Its drawable must be a BitmapDrawable, since onTouch casts it to read pixels from the
	 * bitmap.
	 */
	private ImageView background;
	/**
	 * Its drawable must be a GradientDrawable, which set casts and recolors.
	 */
	private ImageView indicator;
	private OnColorChangedListener listener;

	public ColorPicker(Context context) {
		this(context, null);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		Logger.allowTag("ColorPicker");

		View root = LayoutInflater.from(context).inflate(
				R.layout.widget_color_picker, this, true);
		background = (ImageView) root
				.findViewById(R.id.color_picker_background);
		background.setOnTouchListener(this);

		indicator = (ImageView) root.findViewById(R.id.color_picker_indicator);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Logger.infoIfAllowed("ColorPicker", "onTouch(" + view + ", " + event
				+ ")");

		float[] coords = { event.getX(), event.getY() };
		Matrix matrix = new Matrix();

		ImageView imageView = (ImageView) view;
		// Inverting the view's image matrix undoes the scaling and offset used to draw the bitmap,
		// giving the touch in bitmap pixel coordinates.
		imageView.getImageMatrix().invert(matrix);
		matrix.mapPoints(coords);

		int x = (int) coords[0];
		int y = (int) coords[1];
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		Rect imageBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// Opaque white is both the result outside the bitmap and the backdrop for blending.
		int selectedColor = Color.WHITE;
		if (imageBounds.contains(x, y)) {
			int pixelColor = bitmap.getPixel(x, y);
			int red = Color.red(pixelColor);
			int green = Color.green(pixelColor);
			int blue = Color.blue(pixelColor);

			int srcAlpha = Color.alpha(pixelColor);
			float factor = srcAlpha / 255.0f;

			// blend the pixel over white
			int dstRed = Color.red(selectedColor);
			int dstGreen = Color.green(selectedColor);
			int dstBlue = Color.blue(selectedColor);

			// Example: a pure red pixel at alpha 128 has factor about 0.5, giving about (255, 127,
			// 127), a light red; a fully opaque pixel keeps its own color.
			float invertFactor = 1 - factor;
			red = (int) (red * factor + dstRed * invertFactor);
			green = (int) (green * factor + dstGreen * invertFactor);
			blue = (int) (blue * factor + dstBlue * invertFactor);
			selectedColor = Color.rgb(red, green, blue);
		}

		set(selectedColor);

		// The reported color is the one at the release point, white if that point is off the
		// bitmap.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (listener != null)
				listener.onColorChanged(selectedColor);
		}

		return true;
	}

	/**
	 * Recolors only the indicator; the listener is not told.
	 */
	public void set(int color) {
		GradientDrawable colorDrawable = (GradientDrawable) indicator
				.getDrawable();
		colorDrawable.setColor(color);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}
}
