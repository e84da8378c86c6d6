/*
 * Text view that takes one of three weights, normal, medium or bold, from a styled attribute or a
 * setter. Medium fakes bold on the current typeface, bold switches to the default bold typeface,
 * and any other value resets to the default normal typeface. The constructor and both setters
 * repeat the same three branches.
 */
package com.evnofen.aimusic.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evnofen.aimusic.R;

public class RocketTextView extends AppCompatTextView {

  public enum TextBoldStyle {
    NORMAL(1),
    MEDIUM(2),
    BOLD(3);

    private int value;

    TextBoldStyle(int value) {
      this.value = value;
    }

    public int value() {
      return this.value;
    }
  }

  public RocketTextView(Context context) {
    this(context, null);
  }

  public RocketTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RocketTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RocketTextView);
    // A missing attribute reads as 1, NORMAL; any value other than 2 or 3 also ends in the normal
    // branch.
    int textStyle = typedArray.getInt(R.styleable.RocketTextView_rocketTextStyle, 1);
    typedArray.recycle();
    if (textStyle == TextBoldStyle.MEDIUM.value()) {
      // Medium changes only the paint and keeps the current typeface, so MEDIUM after BOLD gives
      // the bold typeface with fake bold added on top.
      getPaint().setFakeBoldText(true);
    } else if (textStyle == TextBoldStyle.BOLD.value()) {
      // Style 1 is Typeface.BOLD; fake bold is cleared in case an earlier MEDIUM turned it on.
      setTypeface(Typeface.defaultFromStyle(1));
      getPaint().setFakeBoldText(false);
    } else {
      setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      getPaint().setFakeBoldText(false);
    }
  }

  public void setBoldStyle(TextBoldStyle boldStyle) {
    // A null argument falls to the else branch and resets to normal.
    if (boldStyle == TextBoldStyle.MEDIUM) {
      getPaint().setFakeBoldText(true);
    } else if (boldStyle == TextBoldStyle.BOLD) {
      setTypeface(Typeface.defaultFromStyle(1));
      getPaint().setFakeBoldText(false);
    } else {
      setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      getPaint().setFakeBoldText(false);
    }
  }

  /**
   * Takes the raw values 1 to 3 of TextBoldStyle; any other number resets to normal.
   */
  public void setBoldStyle(int boldStyle) {
    if (boldStyle == TextBoldStyle.MEDIUM.value()) {
      getPaint().setFakeBoldText(true);
    } else if (boldStyle == TextBoldStyle.BOLD.value()) {
      setTypeface(Typeface.defaultFromStyle(1));
      getPaint().setFakeBoldText(false);
    } else {
      setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      getPaint().setFakeBoldText(false);
    }
  }
}
