package com.brirovex.mapforclashofclans;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers and pans with one while zoomed.
 */
public class TouchImageView extends ImageView {
	static final float MAX_SCALE = 5f;

	Matrix ImageMatrix = new Matrix();
	PointF Last = new PointF();
	float Scale = 1f;
	ScaleGestureDetector ScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float NewScale = Math.max(1f, Math.min(Scale * detector.getScaleFactor(), MAX_SCALE));
				float Factor = NewScale / Scale;
				Scale = NewScale;
				if (Scale == 1f) {
					// Back at the fitted size: let the layout's scale type place the image again.
					setScaleType(ScaleType.FIT_CENTER);
				} else {
					ImageMatrix.postScale(Factor, Factor, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(ImageMatrix);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// Zoom and pan start from the image as the layout fitted it.
			ImageMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(ImageMatrix);
		}
		ScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && Scale > 1f) {
			ImageMatrix.postTranslate(event.getX() - Last.x, event.getY() - Last.y);
			setImageMatrix(ImageMatrix);
		}
		// Panning goes on from a finger that stays down.
		int Stay = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		Last.set(event.getX(Stay), event.getY(Stay));
		return true;
	}
}
