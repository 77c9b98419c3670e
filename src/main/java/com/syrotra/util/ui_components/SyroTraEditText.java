package com.syrotra.util.ui_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.syrotra.R;

/**
 * custom wrapper for EditText so as to load Custom Fonts on to the EditText
 */

public class SyroTraEditText extends AppCompatEditText {

    /**
     * This constructor has no attributes, so no font is loaded; call setFontName afterwards.
     */
    public SyroTraEditText(Context context) {
        super(context);
    }

    public SyroTraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadFontFromAttributes(attrs);
    }

    public SyroTraEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.loadFontFromAttributes(attrs);
    }

    /**
     * Reads the font file name from the first SyroTraEditText styleable attribute and loads it from
     * assets/fonts/<name>. If the attribute is absent, the default typeface stays. The TypedArray
     * is always recycled after use.
     */
    private void loadFontFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.SyroTraEditText);
            String fontName = array.getString(R.styleable.SyroTraEditText_fontName);
            if (fontName != null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            }
            array.recycle();
        }
    }

    /**
     * A null name leaves the current typeface. Otherwise the file must exist under assets/fonts.
     */
    public void setFontName(String fontName) {
        if (fontName != null) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(myTypeface);
        }
    }
}
