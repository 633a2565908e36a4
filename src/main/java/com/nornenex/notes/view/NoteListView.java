/*
 * Draws the list's note page background behind its rows, then the right edge on top of them. The
 * background and edge rectangles are offset by the scroll position so they stay over the visible
 * area. Drawing happens in dispatchDraw, so the order is: body gradient, then the rows from the
 * base class, then two black corner squares and the clipped shadow strip on the right.
 */
package com.nornenex.notes.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.nornenex.notes.R;

public class NoteListView extends ListView {

	public NoteListView(Context context, AttributeSet atribs) {
		super(context, atribs);
	}

	public NoteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoteListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Resources res = getResources();

		// get size and combine it with scroll offset
		int w = getWidth();
		int h = getHeight();
		// Adding the scroll offset keeps every rectangle aligned with the visible region rather
		// than the top of the content.
		int top = getScrollY();

		int edge = res.getDimensionPixelSize(R.dimen.edge);
		int radius = res.getDimensionPixelSize(R.dimen.radius);

		// main layer, dont show last part of edge
		int[] colors = { res.getColor(R.color.note_main_grad1),
				res.getColor(R.color.note_main_grad2) };
		GradientDrawable notedge = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, colors);
		notedge.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The body stops edge pixels short of the right side; that strip is covered by the holder
		// squares and shadow drawn after the rows.
		notedge.setBounds(new Rect(0, top, w - edge, top + h));
		notedge.setCornerRadii(new float[] { radius, radius, 0, 0, 0, 0,
				radius, radius });
		notedge.setDither(true);
		notedge.draw(canvas);

		// Rows are drawn here, so they sit over the body gradient but under the right edge and
		// holder squares.
		super.dispatchDraw(canvas);

		// draw scroll bar holder
		Paint holderPaint = new Paint();
		holderPaint.setColor(Color.BLACK);
		// Paints an edge-sized black square at the top and the bottom of the right strip before
		// the shadow is drawn in the same strip.
		canvas.drawRect(new Rect(w - edge, top, w, top + edge), holderPaint);
		canvas.drawRect(new Rect(w - edge, top + h - edge, w, top + h),
				holderPaint);

		// note edge, the right shadow
		colors = new int[] { res.getColor(R.color.note_edge_grad1),
				res.getColor(R.color.note_edge_grad1),
				res.getColor(R.color.note_edge_grad2), };

		canvas.save();
		// The clip keeps the double-width gradient to the right strip only; save and restore undo
		// the clip once it is drawn.
		canvas.clipRect(new Rect(w - edge, top, w, top + h));
		GradientDrawable clip = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		clip.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		clip.setBounds(new Rect(w - edge * 2, top, w, top + h));
		clip.setCornerRadii(new float[] { 0, 0, edge, edge, edge, edge, 0, 0 });
		clip.setDither(true);
		clip.draw(canvas);
		canvas.restore();

	}

}
