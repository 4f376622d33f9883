/*
 * A view that draws its text one character per cell on a grid whose square cells are as wide as
 * the glyph "一" at the current size, so it wraps by character count, not by word. onMeasure works
 * out the cells per row, the row count and the height into fields, and onDraw reads them.
 */
package com.galveto.carbuddy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galveto.carbuddy.R;

public class MyTextView extends View {


    private Context mContext;

    private Paint mPaint;
    private float mTextSize;

    private int index;
    private float measureText;
    private int count;
    private float remainderWidth;
    private int viewWidth;

    private String mText;
    private int viewHeight;

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mPaint = new Paint();
        initAttrs(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        initAttrs(context, attrs);
    }

    /**
     * initAttrs is skipped here, so mText stays null until setText is called, which must happen
     * before the first measure.
     */
    public MyTextView(Context context) {
        super(context);
        mContext = context;
        mPaint = new Paint();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        // The text size is in px, default 24.
        mTextSize = ta.getInt(R.styleable.MyTextView_textSize, 24);
        mText = ta.getString(R.styleable.MyTextView_text);
        if (mText == null) {
            mText = "";
        }
        ta.recycle();
    }

    /**
     * Only invalidates, so the grid and paint size from the last measure are kept until the next
     * layout pass.
     */
    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
        invalidate();
    }

    public void setText(String text) {
        if (text == null) {
            mText = "";
        } else {
            mText = text;
        }
        // The row count depends on text length, so a new layout is needed before drawing.
        requestLayout();
        invalidate();
    }

    public void setText(int resId) {
        setText(mContext.getResources().getString(resId));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mText.length() > 0){
            int len = mText.length();
            mPaint.setTextSize(mTextSize);
            measureText = mPaint.measureText("一");
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 and cell 24 give 12 cells per row and a remainder of 12; 30
            // characters give 30/12+1 = 3 rows and a height of 24*4 = 96. With 24 characters, the
            // row count is also 3, and the third row is empty.
            count = Math.max(1, (int) (viewWidth / measureText));

            remainderWidth = viewWidth % measureText;
            index = (len / count)+1;
            viewHeight = (int) (measureText * (index + 1));
            
            setMeasuredDimension(viewWidth, viewHeight);
        }else{
            // Empty text keeps the default size; onDraw's length check then draws nothing, even if
            // index is left over from earlier text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < index; i++) {
            for (int j = 0; j < count; j++) {
                if (count * i + j >= mText.length()) {
                    break;
                }
                // Rows are shifted right by half the leftover width to centre them; each baseline
                // sits half a cell below the bottom of its row's cell.
                canvas.drawText(String.valueOf(mText.charAt(count * i + j)), j * measureText + remainderWidth / 2, (i + 1) * measureText + measureText / 2, mPaint);
            }
        }
        super.onDraw(canvas);
    }

}
