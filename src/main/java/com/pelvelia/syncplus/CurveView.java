package com.pelvelia.syncplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CurveView extends View {

	/**
	 * The paint for drawing a point on the curve.
	 */
	Paint paint;
	
	/**
	 * The current width of the canvas.
	 */
	float thisCanvasWidth = 0;
	
	/**
	 * The current height of the canvas.
	 */
	float thisCanvasHeight = 0;

	/**
	 * The bitmap for storing points.
	 */
	Bitmap bitmap = null;
	
	/**
	 * The canvas for drawing points on the bitmap.
	 */
	Canvas bitmapCanvas = null;	
	
	/**
	 * The X, Y coordinates of a point on the "Good" battery condition region.
	 */
	float [][] goodPointXY = {
			{0.02140884f, 0.4309816f},
			{0.0801105f, 0.43067482f},
			{0.13881215f, 0.43006134f},
			{0.19751382f, 0.4297546f},
			{0.25621548f, 0.4297546f},
			{0.31491712f, 0.4309816f}
								};
	/**
	 * The X, Y coordinates of a point on the "Caution" battery condition region.
	 */
	float [][] cautionPointXY = {
			{0.35566297f, 0.43404907f},
			{0.425f, 0.44018406f},
			{0.49433702f, 0.45f},
			{0.56367403f, 0.4625767f},
			{0.63301104f, 0.48466256f}		
								};	
	
	/**
	 * The X, Y coordinates of a point on the "Bad" battery condition region.
	 */
	float [][] badPointXY = {
			{0.6733425f, 0.5f},
			{0.68812156f, 0.50766873f},
			{0.7029005f, 0.5153374f},
			{0.7176795f, 0.52300614f},
			{0.73245853f, 0.53220856f},
			{0.74723756f, 0.5429448f},
			{0.7620166f, 0.55368096f},
			{0.7767956f, 0.5644172f},
			{0.79157454f, 0.57822084f},
			{0.80635357f, 0.5935583f},
			{0.8211326f, 0.6088957f},
			{0.83591163f, 0.6257669f},
			{0.85069066f, 0.6457055f},
			{0.8654696f, 0.66871166f},
			{0.8802486f, 0.69325155f},
			{0.89502764f, 0.7208589f},
			{0.90980667f, 0.756135f},
			{0.92458564f, 0.7990798f},
			{0.9393646f, 0.8558282f},
			{0.95414364f, 0.93711656f}
		};
	
	/**
	 * The result X point on the curve.
	 */
	float resultPointX = 0;
	/**
	 * The result Y point on the curve.
	 */
	float resultPointY = 0;
	
	Context mContext;
	/**
	 * The gradient drawable of the dot.
	 */
	private GradientDrawable mDrawable;
	/**
	 * Initialize the view.
	 * @param context The context of the CurveView.
	 */
	public CurveView(Context context){
		super(context);
		mContext = context;
	}
	
	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int dot_color2 = mContext.getResources().getColor(R.color.dot_color2);
		int dot_color3 = mContext.getResources().getColor(R.color.dot_color2);
		
		paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		Shader shader = new RadialGradient(thisCanvasWidth * resultPointX - 2, thisCanvasHeight * resultPointY - 2, 12, dot_color2, dot_color3, Shader.TileMode.MIRROR);
	    paint.setShader(shader);
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    canvas.drawCircle((thisCanvasWidth) * resultPointX, (thisCanvasHeight) * resultPointY, 10, paint);
		
	    Log.e("Canvas-onDraw", "thisCanvasWidth=" + thisCanvasWidth + ", thisCanvasHeight=" + thisCanvasHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		Log.e("CanvasWidth", "" + getWidth());
		thisCanvasWidth = getWidth();
		
		Log.e("CanvasHeight", "" + getHeight());
		thisCanvasHeight = getHeight();
	}
	
	public Bitmap convertToBitmap(GradientDrawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }	
}
