/*
 * Draws the note page background, a gradient body with rounded left corners and a shaded strip on
 * the right, before the TextView draws its text on top.
 */
package com.nornenex.notes.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornenex.notes.R;

public class EmptyView extends TextView {

	public EmptyView(Context context, AttributeSet atribs) {
		super(context, atribs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Resources res = getResources();

		// get size
		int h = getHeight();
		int w = getWidth();
		int edge = res.getDimensionPixelSize(R.dimen.edge);
		int radius = res.getDimensionPixelSize(R.dimen.radius);

		// main layer
		int[] colors = { res.getColor(R.color.note_main_grad1),
				res.getColor(R.color.note_main_grad2) };
		GradientDrawable notedge = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, colors);
		notedge.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The body stops edge pixels short of the right side, leaving that strip for the shadow.
		notedge.setBounds(new Rect(0, 0, w - edge, h));
		notedge.setCornerRadii(new float[] { radius, radius, 0, 0, 0, 0,
				radius, radius });
		notedge.setDither(true);
		notedge.draw(canvas);

		// note edge, the right shadow
		colors = new int[] { res.getColor(R.color.note_edge_grad1),
				res.getColor(R.color.note_edge_grad1),
				res.getColor(R.color.note_edge_grad2), };

		// The clip limits the shadow to the right strip, and save and restore keep it from
		// affecting the text drawn later.
		canvas.save();
		canvas.clipRect(new Rect(w - edge, 0, w, h));
		GradientDrawable clip = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		clip.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The gradient is twice the strip width, so after clipping only its right half shows,
		// along with the rounded right corners.
		clip.setBounds(new Rect(w - edge * 2, 0, w, h));
		clip.setCornerRadii(new float[] { 0, 0, edge, edge, edge, edge, 0, 0 });
		clip.setDither(true);
		clip.draw(canvas);
		canvas.restore();

		// Called after the background, so the text is drawn over it.
		super.onDraw(canvas);

	}

}
