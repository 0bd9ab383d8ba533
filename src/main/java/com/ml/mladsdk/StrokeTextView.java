/*
 * Draws text with an outline by keeping a second, hidden TextView built from the same attributes.
 * That view is drawn first with a black fill-and-stroke paint, beneath this view's own text. Every
 * layout step is mirrored onto the inner view: setLayoutParams, onMeasure (which also copies over
 * changed text) and onLayout, so both copies of the text line up. updateStroke reapplies the
 * paint, colour and gravity on each draw.
 */
package com.ml.mladsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {
    // second text view drawn underneath to render the stroke
    private TextView innerTextView = null;

    /**
     * Both other constructors delegate here, so innerTextView is set on every construction path
     * before any override uses it.
     */
    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerTextView = new TextView(context, attrs, defStyle);
    }

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        innerTextView.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        CharSequence text = innerTextView.getText();
        // Text set on this view after inflation reaches the inner view only here, during
        // measurement. The redraw request makes the outline follow the new text.
        if (text == null || !text.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        innerTextView.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateStroke();
        // Drawing the stroke copy before super.onDraw puts the outline under the normal text.
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }

    public void updateStroke() {
        TextPaint tp = innerTextView.getPaint();
        // The stroke is centred on each glyph edge, so a width of 2 px widens every glyph by about
        // 1 px on each side.
        tp.setStrokeWidth(2);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        innerTextView.setTextColor(Color.parseColor("#000000"));
        innerTextView.setGravity(getGravity());
    }
}
