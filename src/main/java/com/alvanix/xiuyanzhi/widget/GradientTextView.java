/*
 * Text view that paints its text with a two-color linear gradient, horizontal unless the XML
 * attribute selects vertical. Colors and direction are read once from styled attributes. The
 * shader is rebuilt in onLayout whenever the bounds change, so the gradient spans the current
 * width or height. The one-argument constructor reads no attributes, which leaves both colors at
 * 0.
 */
package com.alvanix.xiuyanzhi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;

public class GradientTextView extends TextView {

    private int fromColor;
    private int toColor;
    private boolean isHorizontal;


    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        // Index 1 holding the string "2" selects a vertical gradient; any other value, or none,
        // gives horizontal.
        isHorizontal = "2".equals(typedArray.getString(1))?false:true;
        // Indices 0 and 2 of the styleable array hold the start and end colors; the defaults apply
        // when they are unset.
        fromColor = typedArray.getColor(0,0xFFFFFF);
        toColor = typedArray.getColor(2,0x000000);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilt only when size or position changed; a layout with unchanged bounds keeps the
        // earlier shader.
        if (changed){
            if (isHorizontal){
                // The gradient runs from x 0 to the view's current width; REPEAT only affects
                // pixels outside that span.
                LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), 0, fromColor, toColor, Shader.TileMode.REPEAT);
                getPaint().setShader(linearGradient);
            }else{
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), fromColor, toColor, Shader.TileMode.REPEAT);
                getPaint().setShader(linearGradient);
            }

        }
    }


}
