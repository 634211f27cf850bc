/*
 * TextView that draws a small filled gray right triangle in its bottom-right corner, 7dp on each
 * leg and raised 4dp above the bottom edge, beneath its text.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.utils.DensityUtil;

public class DropIconBtn extends TextView {

	private Paint paint;
	private int mWidth;
	private int mHight;

	public DropIconBtn(Context context) {
		super(context);
	}

	public DropIconBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		// Raises the triangle's baseline 4dp above the bottom edge.
		mHight = h - DensityUtil.dip2px(getContext(), 4);
		super.onSizeChanged(w, h, oldw, oldh);
		initPaint();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint is built on every draw, which is why DrawAllocation is suppressed.
		initPaint();

		Path path = new Path();
		path.moveTo(mWidth, mHight);
		path.lineTo(mWidth - DensityUtil.dip2px(getContext(), 7), mHight);
		path.lineTo(mWidth, mHight - DensityUtil.dip2px(getContext(), 7));
		path.lineTo(mWidth, mHight);
		canvas.drawPath(path, paint);
		// super.onDraw runs after the path is drawn, so the text is painted over the triangle.
		super.onDraw(canvas);
	}

	@SuppressWarnings("deprecation")
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getContext().getResources().getColor(R.color.gray_8c858c));
	}

}
