/*
 * Paints the note page background, a gradient body and a clipped right shadow, at the current
 * scroll offset, then draws the child views over it. All sizes come from resources and the current
 * view size, read on every draw.
 */
package com.nornenex.notes.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.nornenex.notes.R;

public class NoteScrollView extends ScrollView {

	public NoteScrollView(Context context, AttributeSet atribs) {
		super(context, atribs);
	}

	public NoteScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoteScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Resources res = getResources();

		// get size
		int w = getWidth();
		int h = getHeight();
		// Rectangles are shifted by the scroll offset so the background covers the visible area as
		// the content moves.
		int top = getScrollY();

		int edge = res.getDimensionPixelSize(R.dimen.edge);
		int radius = res.getDimensionPixelSize(R.dimen.radius);

		// main layer
		int[] colors = new int[] { res.getColor(R.color.note_main_grad1),
				res.getColor(R.color.note_main_grad2) };
		GradientDrawable notedge = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, colors);
		notedge.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The body leaves the right edge pixels for the shadow strip drawn next.
		notedge.setBounds(new Rect(0, top, w - edge, top + h));
		notedge.setCornerRadii(new float[] { radius, radius, 0, 0, 0, 0,
				radius, radius });
		notedge.setDither(true);
		notedge.draw(canvas);

		// note edge, the right shadow
		colors = new int[] { res.getColor(R.color.note_edge_grad1),
				res.getColor(R.color.note_edge_grad1),
				res.getColor(R.color.note_edge_grad2), };

		// Save and restore undo the clip, so the child views below are not confined to the right
		// strip.
		canvas.save();
		canvas.clipRect(new Rect(w - edge, top, w, top + h));
		GradientDrawable clip = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		clip.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Twice the strip width, so after clipping only the right half of the gradient and its
		// rounded right corners show.
		clip.setBounds(new Rect(w - edge * 2, top, w, top + h));
		clip.setCornerRadii(new float[] { 0, 0, edge, edge, edge, edge, 0, 0 });
		clip.setDither(true);
		clip.draw(canvas);
		canvas.restore();

		// Draw child views
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.draw(canvas);
		}
	}

}
