/*
 * TextView that reads the font_type flag from the RoundRect attributes while it is constructed
 * and, unless the flag is false (it defaults to true), switches to the typeface from
 * TypefaceHelper.
 */
package com.elrinix.xlib.widget.textView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrinix.library.uicomponents.R;

import typeface.TypefaceHelper;

/**
 * 自定义字体控件
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRect, 0, 0);
        boolean fontType = typedArray.getBoolean(R.styleable.RoundRect_font_type, true);
        if (fontType) {
            setTypeface(TypefaceHelper.getTypeface(context));
        }
        // Recycles the attribute array once the flag has been read.
        typedArray.recycle();
    }
}
