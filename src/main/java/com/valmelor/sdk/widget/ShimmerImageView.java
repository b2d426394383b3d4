/*
 * Sweeps a light gradient band across the image, repainting every 100 ms. onSizeChanged sets up
 * the paint, gradient and matrix once the view has a width. onDraw then shifts the gradient a
 * tenth of that width per frame and paints it over the image. While matrix is null, only the image
 * draws.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShimmerImageView extends ImageView {
	
	private int viewWidth=0;
	private int translateX = 0;
	private Paint paint;
	private LinearGradient gradient;
	private Matrix matrix;
	
	public ShimmerImageView(Context context) {
		this(context,null);
	}
	
	public ShimmerImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public ShimmerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (matrix != null) {
			// With viewWidth 200 the step is 20, and translateX climbs to 400; the next step gives
			// 420 > 400, so it restarts at -200 and the band, spanning translateX-200 to
			// translateX, enters from the left again.
			translateX+=viewWidth/10;
			if(translateX > (viewWidth * 2)){
				translateX = -viewWidth;
			}
			matrix.setTranslate(translateX, 0);
			gradient.setLocalMatrix(matrix);
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
			postInvalidateDelayed(100);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sets up only once, so later size changes keep the first width; a zero width leaves setup
		// to a later call.
		if (viewWidth == 0) {
			viewWidth=getMeasuredWidth();
			if (viewWidth > 0) {
				paint=new Paint(Paint.ANTI_ALIAS_FLAG);
				gradient=new LinearGradient(-viewWidth, 0, 0, 0, new int[]{0x33FFFFFF,0xCFFFFFFF,0x33FFFFFF
				},new float[]{0.0f,0.5f,1.0f}, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
				matrix=new Matrix();
			}
		}
	}
}
