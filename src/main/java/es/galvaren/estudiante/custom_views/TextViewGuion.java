/*
 * A TextView that applies the Roboto font from the app's assets at fonts/roboto.ttf in each of its
 * three constructors. This gives every way of creating it, from code or from XML with or without a
 * style, the same typeface. Each instance loads the font file again.
 */
package es.galvaren.estudiante.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewGuion extends TextView {
    public TextViewGuion(Context context) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        setTypeface(tf);
    }

    public TextViewGuion(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        setTypeface(tf);
    }

    public TextViewGuion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        setTypeface(tf);
    }
}
