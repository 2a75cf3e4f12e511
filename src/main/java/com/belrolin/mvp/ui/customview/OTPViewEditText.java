package com.belrolin.mvp.ui.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for the 4-digit code sent by SMS: digits only, at most four.
 */
public class OTPViewEditText extends AppCompatEditText {

    public static final int OTP_LENGTH = 4;

    public OTPViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
    }
}
