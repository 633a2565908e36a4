package com.nornenex.notes.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.nornenex.notes.R;
import com.nornenex.notes.U;
import com.nornenex.notes.UG;

import java.util.Date;

/**
 * Editable page of a note, ruled with a base line under each text line and a dashed margin line,
 * with the modification date at the top. Any change of the text marks it modified.
 */
public class NoteView extends EditText {

	private boolean mModified = false;
	private Date mModificationDate;
	private Paint mBaseLinePaint;
	private Paint mMarginLinePaint;
	private Paint mDatePaint;
	private int mMargin;
	private int mTab;

	public NoteView(Context context, AttributeSet atribs) {
		super(context, atribs);
		Resources res = getResources();
		mMargin = res.getDimensionPixelSize(R.dimen.margin);
		mTab = res.getDimensionPixelSize(R.dimen.tab);
		int padding = res.getDimensionPixelSize(R.dimen.padding);
		// text starts right of the margin line and below the date
		setPadding(mMargin + padding, mTab + padding, res.getDimensionPixelSize(R.dimen.edge) + padding, padding);
		mBaseLinePaint = UG.getNoteBaseLinePaint(context);
		mMarginLinePaint = UG.getNoteMarginLinePaint(context);
		mDatePaint = UG.getNoteDatePaint(context);
	}

	public boolean isModified() {
		return mModified;
	}

	public void setModified(boolean modified) {
		mModified = modified;
	}

	/**
	 * Null, as for a never-saved note, shows no date.
	 */
	public void setModificationDate(Date modificationDate) {
		mModificationDate = modificationDate;
		invalidate();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		mModified = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		// base lines under every text line, and on down to the bottom of the page
		int lineHeight = getLineHeight();
		int count = Math.max(getLineCount(), h / Math.max(lineHeight, 1));
		int baseline = getLineBounds(0, null) + 1;
		for(int i = 0; i < count && baseline < h; i++) {
			canvas.drawLine(0, baseline, w, baseline, mBaseLinePaint);
			baseline += lineHeight;
		}
		canvas.drawLine(mMargin, 0, mMargin, h, mMarginLinePaint);

		if(mModificationDate != null) {
			String date = U.formatFriendlyDateTime(mModificationDate, getContext());
			canvas.drawText(date, w - getPaddingRight() - mDatePaint.measureText(date), mTab, mDatePaint);
		}

		// text last, above the lines
		super.onDraw(canvas);
	}

}
