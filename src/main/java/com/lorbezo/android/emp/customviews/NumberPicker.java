/*
 * Builds a vertical control with an up arrow, a number field and a down arrow. It holds an integer
 * between a minimum and a maximum and shows it with at least two digits. Arrow clicks step the
 * value and wrap around at either end, while tapping the number switches the field into keyboard
 * editing, with the field's selected state marking that mode. enableInput and disableInput toggle
 * the mode, and leaving it runs validateText, which clamps the typed number into range. mValue is
 * the shared state, but getValue re-reads it from the field text, and typing is limited by
 * InputTextFilter plus a two-character length filter.
 */
package com.lorbezo.android.emp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.utility.Utils;

import java.lang.reflect.Field;

public class NumberPicker extends LinearLayout {
    /**
     * Digits accepted by InputTextFilter; any other typed character is stripped before the range
     * check runs.
     */
    private static final char[] DIGIT_CHARACTERS = new char[]{'0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Range and starting value defaults; these are not checked against one another, so callers
     * keep mMin <= mValue <= mMax themselves.
     */
    private int mMax = 10;
    private int mMin = 0;
    private int mValue = 0;
    private int mTextColor = R.color.colorWhite;
    private int mArrowColor = R.color.colorWhite;
    /**
     * Pixels, because the field applies it with COMPLEX_UNIT_PX; the XML attribute is read with
     * getDimensionPixelSize for the same reason.
     */
    private int mTextSize = 16;
    private EditText mValueET;
    private ImageView mUpIV;
    private ImageView mDownIV;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * setAttributes must run first, because the arrow tints, text colour and size below read the
     * values it leaves in the fields. Children are added in order (up arrow, value field, down
     * arrow), which in a vertical layout stacks them top to bottom.
     */
    private void init(Context context, AttributeSet attrs) {
        setAttributes(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        mUpIV = new ImageView(context);
        Drawable upDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up);
        // MULTIPLY scales the drawable's own colours by mArrowColor rather than replacing them.
        upDrawable.setColorFilter(mArrowColor, PorterDuff.Mode.MULTIPLY);
        mUpIV.setImageDrawable(upDrawable);
        mUpIV.setId(R.id.iv_number_picker_up);
        mUpIV.setOnClickListener(new UpOnClickListener());
        addView(mUpIV);

        mValueET = new EditText(context);
        mValueET.setGravity(Gravity.CENTER);
        // Starts non-focusable so a tap fires ValueOnClickListener instead of opening the
        // keyboard; enableInput makes it focusable only when editing begins.
        mValueET.setFocusable(false);
        mValueET.setFocusableInTouchMode(false);
        int padding = (int) getResources().getDimension(R.dimen.dp_5);
        mValueET.setPadding(padding, padding, padding, padding);
        mValueET.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        mValueET.setCursorVisible(false);
        mValueET.setId(R.id.et_number_picker_value);
        // Relies on mValue already holding the attribute value, so a value of 5 appears as "05".
        setText();
        mValueET.setTextColor(mTextColor);
        mValueET.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mValueET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mValueET.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        // Filters run in array order: InputTextFilter drops digits that would push the number
        // above mMax, then LengthFilter caps the text at two characters, so nothing above 99 can
        // be typed.
        mValueET.setFilters(new InputFilter[]{new InputTextFilter(),
                new InputFilter.LengthFilter(2)});
        mValueET.setOnClickListener(new ValueOnClickListener());
        mValueET.setHighlightColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
        mValueET.setOnFocusChangeListener(new ValueFocusChangeListener());
        mValueET.setSelectAllOnFocus(true);
        setCursorColor(mValueET, ContextCompat.getColor(getContext(), R.color.colorHighlight));
        addView(mValueET);

        mDownIV = new ImageView(context);
        Drawable downDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
        downDrawable.setColorFilter(mArrowColor, PorterDuff.Mode.MULTIPLY);
        mDownIV.setImageDrawable(downDrawable);
        mDownIV.setId(R.id.iv_number_picker_down);
        mDownIV.setOnClickListener(new DownOnClickListener());
        addView(mDownIV);
    }

    /**
     * With no attrs only the colour defaults are resolved; min, max, value and size keep their
     * field initialisers.
     */
    private void setAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.NumberPicker, 0, 0);
            mMin = typedArray.getInt(R.styleable.NumberPicker_npMinValue, mMin);
            mMax = typedArray.getInt(R.styleable.NumberPicker_npMaxValue, mMax);
            mValue = typedArray.getInt(R.styleable.NumberPicker_npValue, mValue);
            // Colour defaults are resource ids turned into colour ints here, so after this
            // mTextColor and mArrowColor hold colours, not ids; without attrs, the else turns them.
            mTextColor = typedArray.getColor(R.styleable.NumberPicker_npTextColor,
                    ContextCompat.getColor(context, mTextColor));
            mArrowColor = typedArray.getColor(R.styleable.NumberPicker_npArrowColor,
                    ContextCompat.getColor(context, mArrowColor));
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.NumberPicker_npTextSize,
                    mTextSize);
        } else {
            mTextColor = ContextCompat.getColor(context, mTextColor);
            mArrowColor = ContextCompat.getColor(context, mArrowColor);
        }
    }

    // Tints the cursor drawable through reflection on TextView internals; failures are ignored.
    @SuppressWarnings("unchecked")
    private void setCursorColor(EditText view, @ColorInt int color) {
        try {
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = cursorDrawableRes.getInt(view);
            Field editor = TextView.class.getDeclaredField("mEditor");
            editor.setAccessible(true);
            Object editorObject = editor.get(view);
            Drawable cursorDrawable = ContextCompat.getDrawable(view.getContext(), mCursorDrawableRes);
            cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor's cursor drawable field is given a two-element array with the same tinted
            // drawable in both slots.
            Drawable[] drawables = {cursorDrawable, cursorDrawable};
            Field cursorDrawableField = editorObject.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(editorObject, drawables);
        } catch (Exception e) {
        }
    }

    /**
     * Only stores the bound. The current value and text are not re-clamped until validateText runs
     * or an arrow wraps, while the input filter uses a new mMax straight away.
     */
    public void setMax(int max) {
        mMax = max;
    }

    public void setMin(int min) {
        mMin = min;
    }

    /**
     * Stores and shows the value as given, without clamping to mMin..mMax.
     */
    public void setValue(int value) {
        mValue = value;
        setText();
    }

    public void setTextSize(int size) {
        mTextSize = size;
        mValueET.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Takes a colour resource id, not a colour int, and resolves it before storing. setArrowColor,
     * by contrast, applies its argument directly as a colour.
     */
    public void setTextColor(int color) {
        color = ContextCompat.getColor(getContext(), color);
        mTextColor = color;
        mValueET.setTextColor(color);
    }

    /**
     * Both arrow drawables are reloaded and re-tinted so the new colour replaces the earlier
     * filter.
     */
    public void setArrowColor(int color) {
        mArrowColor = color;

        Drawable upDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up);
        upDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mUpIV.setImageDrawable(upDrawable);

        Drawable downDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down);
        downDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mDownIV.setImageDrawable(downDrawable);
    }

    /**
     * Parses the field text, so an edit in progress is returned as typed and unclamped; with empty
     * text parseInt throws NumberFormatException.
     */
    public int getValue() {
        mValue = Integer.parseInt(mValueET.getText().toString());
        return mValue;
    }

    /**
     * Pads values below 10 with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private void setText() {
        mValueET.setText(mValue < 10 ? "0" + String.valueOf(mValue) : String.valueOf(mValue));
    }

    /**
     * Clamps the typed number into range and redisplays it padded. With mMin 1 and mMax 10, text
     * "00" becomes 1 and shows "01", while "10" stays 10.
     */
    private void validateText() {
        int currentValue = Integer.parseInt(mValueET.getText().toString());
        if (currentValue >= mMax) {
            mValue = mMax;
        } else if (currentValue <= mMin) {
            mValue = mMin;
        } else {
            mValue = Integer.parseInt(mValueET.getText().toString());
        }
        setText();
    }

    /**
     * Marks the field selected, which every click handler reads as editing mode, and drops the
     * click listener so further taps reach the EditText itself. Focus is requested only after the
     * field becomes focusable, then the keyboard opens and the text is selected for replacement.
     */
    private void enableInput() {
        mValueET.setSelected(true);
        mValueET.setOnClickListener(null);
        mValueET.setFocusable(true);
        mValueET.setFocusableInTouchMode(true);
        mValueET.setCursorVisible(true);
        mValueET.requestFocus();
        Utils.showKeyboard(mValueET);
        mValueET.selectAll();
    }

    /**
     * Reverses enableInput and reinstalls the click listener so the next tap re-enters editing.
     * Empty text is replaced by the last stored mValue; any other text is clamped by validateText.
     */
    private void disableInput() {
        mValueET.setSelected(false);
        mValueET.setOnClickListener(new ValueOnClickListener());
        mValueET.setFocusable(false);
        mValueET.setFocusableInTouchMode(false);
        mValueET.setCursorVisible(false);
        Utils.hideKeyboard(mValueET);
        mValueET.setSelection(0, 0);
        if (mValueET.getText().toString().trim().isEmpty()) {
            setText();
        } else {
            validateText();
        }
        mValueET.clearFocus();
    }

    /**
     * Parses the would-be text for InputTextFilter; text that is not a number counts as mMin,
     * which passes the upper-bound check.
     */
    private int getSelectedPos(String value) {
        int selectedVal;
        try {
            selectedVal = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            selectedVal = mMin;
        }

        return selectedVal;
    }

    /**
     * Serves as an InputFilter: NumberKeyListener supplies the digit check through
     * getAcceptedChars, and filter adds an upper-bound check on the whole resulting text.
     */
    class InputTextFilter extends NumberKeyListener {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars() {
            return DIGIT_CHARACTERS;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // super.filter returns null when the inserted text needs no change, so in that case
            // the original slice is kept.
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            if (filtered == null) {
                filtered = source.subSequence(start, end);
            }
            // Rebuilds the text as it would read after the edit, so the check sees the full number
            // rather than only the new characters.
            String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
            if (!"".equals(result)) {
                int val = getSelectedPos(result);
                // Drops the insertion if the result exceeds mMax or has more digits than mMax.
                // With mMax 10, typing 5 into "0" gives "05" and is kept, while typing 5 into "10"
                // gives "105", three digits, and is dropped.
                if (val > mMax || result.length() > String.valueOf(mMax).length()) {
                    filtered = "";
                }
            }
            return filtered;
        }
    }

    /**
     * While editing, the down arrow only ends editing and moves focus to the up arrow. Otherwise
     * it ends any editing, then steps down, wrapping from mMin to mMax, so with range 0..10
     * pressing it at 0 shows "10".
     */
    private class DownOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (mValueET.isSelected()) {
                disableInput();
                mUpIV.requestFocus();
            } else {
                disableInput();
                mDownIV.requestFocus();
                int currentValue = Integer.parseInt(mValueET.getText().toString());
                if (currentValue == mMin) {
                    mValue = mMax;
                } else {
                    mValue = currentValue - 1;
                }
                setText();
            }
        }
    }

    /**
     * Like the down arrow but without calling disableInput before stepping: it steps up, wrapping
     * from mMax to mMin, so with range 0..10 pressing it at 10 shows "00".
     */
    private class UpOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (mValueET.isSelected()) {
                disableInput();
                mUpIV.requestFocus();
            } else {
                int currentValue = Integer.parseInt(mValueET.getText().toString());
                if (currentValue == mMax) {
                    mValue = mMin;
                } else {
                    mValue = currentValue + 1;
                }
                setText();
            }
        }
    }

    /**
     * Enters editing only when the field is not already in editing mode.
     */
    private class ValueOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (!mValueET.isSelected()) {
                enableInput();
            }
        }
    }

    /**
     * Losing focus to another view ends editing and applies validation.
     */
    private class ValueFocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                disableInput();
            }
        }
    }
}
