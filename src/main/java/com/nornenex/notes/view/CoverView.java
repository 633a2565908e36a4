/*
 * Paints a notebook cover from layered gradients, sized to the view on every draw. A narrow strip
 * on the left, about a fifth of the width, forms the spine with its own gradient, two fold bands
 * and a dividing line. A stitched outline is drawn over the main cover and spine, and the title
 * bitmap is centred over the cover area. Dimensions and colours come from resources; paints for
 * the spine line and stitching come from UG.
 */
package com.nornenex.notes.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.nornenex.notes.R;
import com.nornenex.notes.UG;

public class CoverView extends View {

	public CoverView(Context context, AttributeSet atribs) {
		super(context, atribs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Resources res = getResources();

		// get size
		int h = getHeight();
		int w = getWidth();
		// Smaller of width and height, used for the spine width and passed to the stitching paint.
		int squareSize = Math.min(w, h);
		int radius = res.getDimensionPixelSize(R.dimen.edge);
		int innerRadius = res.getDimensionPixelSize(R.dimen.radius);

		// Integer division happens before the float multiply; for w=400 and h=600, (400+400)/2 =
		// 400 times the factor gives a spine of 72 pixels.
		int narrowPart = (int) ((w + squareSize) / 2 * 0.18181819F);

		// main layer
		int[] colors = { res.getColor(R.color.cover_main_grad1),
				res.getColor(R.color.cover_main_grad2) };
		GradientDrawable covredge = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, colors);
		covredge.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Radii are pairs for top-left, top-right, bottom-right and bottom-left, so only the right
		// corners are rounded here, while the spine below rounds only its left ones.
		covredge.setCornerRadii(new float[] { 0, 0, radius, radius, radius,
				radius, 0, 0 });
		covredge.setBounds(new Rect(narrowPart, 0, w, h));
		covredge.setDither(true);
		covredge.draw(canvas);

		// draw covered sides
		colors = new int[] { res.getColor(R.color.cover_side_grad1),
				res.getColor(R.color.cover_side_grad2) };
		GradientDrawable covredside = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		covredside.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		covredside.setCornerRadii(new float[] { innerRadius, innerRadius, 0, 0,
				0, 0, innerRadius, innerRadius });
		covredside.setBounds(new Rect(0, 0, narrowPart, h));
		covredside.setDither(true);
		covredside.draw(canvas);

		// draw side fold
		int foldSize = (int) (narrowPart * 0.1);
		colors = new int[] { res.getColor(R.color.cover_side_grad1),
				res.getColor(R.color.cover_side_grad2),
				res.getColor(R.color.cover_side_grad1) };
		GradientDrawable covredsidefold = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		covredsidefold.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		covredsidefold.setDither(true);

		// Starting at -foldSize puts the left half of this band off the canvas, so only its fading
		// half shows at the edge.
		covredsidefold.setBounds(new Rect(-foldSize, 0, foldSize, h));
		covredsidefold.draw(canvas);

		covredsidefold.setBounds(new Rect(foldSize, 0, foldSize * 3, h));
		covredsidefold.draw(canvas);

		// draw covered side center line
		canvas.drawLine(narrowPart, 0, narrowPart, h,
				UG.getCoverSidePaint(getContext()));

		// draw sew line
		float sewLine = res.getDimension(R.dimen.cover_sew_line);
		float sewPadding = res.getDimension(R.dimen.cover_sew_padding);
		float sewCorners = res.getDimension(R.dimen.cover_sew_radius);
		Paint sewPaint = UG.getCoverSewPaint(getContext(), squareSize);
		Path sewPath = new Path();
		// The outline starts inside the spine, runs to the right edge, turns the two right corners
		// with quarter arcs and returns; the +1 offsets push the right and bottom edges one pixel
		// further out.
		sewPath.moveTo(narrowPart + sewPadding, sewPadding);
		sewPath.lineTo(w - sewPadding - sewCorners, sewPadding);
		sewPath.arcTo(new RectF(w - sewPadding - sewCorners * 2, sewPadding,
				w - sewPadding + 1, sewPadding + sewCorners * 2), 270, 90);
		sewPath.lineTo(w - sewPadding + 1, h - sewPadding - sewCorners);
		sewPath.arcTo(new RectF(w - sewPadding - sewCorners * 2, h
				- sewPadding - sewCorners * 2, w - sewPadding + 1, h
				- sewPadding + 1), 0, 90);
		sewPath.lineTo(narrowPart + sewPadding, h - sewPadding + 1);
		sewPath.close();

		canvas.drawPath(sewPath, sewPaint);
		// The left edge is at -sewLine, so the left side of this rectangle sits off the canvas and
		// only its top, bottom and right sides show on the spine.
		canvas.drawRect(new RectF(-sewLine, sewPadding, narrowPart
				- sewPadding, h - sewPadding), sewPaint);

		// draw title
		BitmapDrawable title = ((BitmapDrawable) res
				.getDrawable(R.drawable.cover_title));
		int tw = title.getIntrinsicWidth();
		int th = title.getIntrinsicHeight();
		// Centres the title over the cover area right of the spine: with w=400, narrowPart=72 and
		// tw=200, tLeft=(472-200)/2=136; its vertical centre is at 40% of the height.
		int tLeft = (w + narrowPart - tw) / 2;
		int tTop = (int) (h * 0.4 - (th / 2));

		title.setBounds(new Rect(tLeft, tTop, tLeft + tw, tTop + th));
		title.setDither(true);
		title.draw(canvas);

		// Called last, so anything the base class draws lies on top of the cover.
		super.onDraw(canvas);

	}

}
