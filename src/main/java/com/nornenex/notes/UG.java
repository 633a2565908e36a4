/*
 * Builds Paint objects for the notebook cover and the lined note page, taking colors and sizes
 * from resources. Each call returns a new Paint, so callers can change it without affecting
 * others.
 */
package com.nornenex.notes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

public class UG {

	static public Paint getCoverSidePaint(Context context)
	{
		Resources resources = context.getResources();
		
		Paint paint = new Paint();
		paint.setColor(resources.getColor(R.color.cover_side_line));
		// The pixel size is rounded to a whole pixel, unlike the sew line, which keeps the float
		// dimension.
		paint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.cover_side_line));

		return paint;
	}
	
	static public Paint getCoverSewPaint(Context context, int min)
	{
		Resources resources = context.getResources();		
		
		// Dash and gap scale with the given size: a min of 500 gives 15 px dashes and 3 px gaps.
		float strokeLength = min * 0.03f;
		float strokeSpace = min * 0.006f;
		
		Paint paint = new Paint();

		paint.setColor(resources.getColor(R.color.cover_sew_line));
		float [] effects = {strokeLength, strokeSpace};			
		paint.setPathEffect(new DashPathEffect(effects, 0));
		// STROKE style makes shapes drawn with this paint show only a dashed outline, not a fill.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(resources.getDimension(R.dimen.cover_sew_line));
		paint.setAntiAlias(true);

		return paint;		
	}
	
	static public Paint getNoteBaseLinePaint(Context context)
	{
		Resources resources = context.getResources();
		
		Paint paint = new Paint();
		paint.setColor(resources.getColor(R.color.note_base_line));
		
		return paint;
	}

	static public Paint getNoteMarginLinePaint(Context context)
	{
		Resources resources = context.getResources();
		
		Paint paint = new Paint();
		paint.setColor(resources.getColor(R.color.note_margin_line));
		// Fixed 5 px dashes and 3 px gaps, independent of screen density.
		paint.setPathEffect(new DashPathEffect(new float[]{5,3}, 0));
		
		return paint;
	}

	static public Paint getNoteDatePaint(Context context)
	{
		Resources resources = context.getResources();
		
		Paint paint = new Paint();
		paint.setColor(resources.getColor(R.color.note_date_text));
		paint.setTypeface(Typeface.create("Serif", Typeface.ITALIC));
		// Scaled by scaledDensity, so the date text follows the user's font size setting.
		paint.setTextSize(14 * resources.getDisplayMetrics().scaledDensity);
		paint.setAntiAlias(true);
		
		return paint;
	}	
	
}
