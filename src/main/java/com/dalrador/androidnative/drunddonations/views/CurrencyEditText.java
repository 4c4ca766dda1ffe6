/*
 * Whole-dollar amount input that keeps the "$ " prefix and reformats the digits with comma
 * grouping as the user types. While the field has focus, a TextWatcher rewrites the text. It
 * strips dots and non-digits, refuses a leading zero or dot, and formats the remaining digits with
 * DecimalFormat. A focus change also inserts the bare prefix into an empty field, or clears a
 * field that holds only the prefix.
 */
package com.dalrador.androidnative.drunddonations.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalrador.androidnative.base.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyEditText extends AppCompatEditText {

    /**
     * The limit covers the whole text, prefix included, through the length filter and the cursor
     * cap in handleSelection.
     */
    private static final int MAX_LENGTH = 20;
    /**
     * This is static, so all instances share it. Each watcher takes its own copy when it is
     * constructed.
     */
    private static String prefix = "$ ";
    /**
     * This caps the number of zeros in the decimal pattern. At 0, getDecimalPattern always returns
     * an empty string.
     */
    private static final int MAX_DECIMAL = 0;
    private CurrencyTextWatcher currencyTextWatcher;

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defaultStyle) {

        super(context, attrs, defaultStyle);

        currencyTextWatcher = new CurrencyTextWatcher(this, prefix);

        setInputType(8194);
        setHint(R.string.donations__donation_details__custom_amount__edit_text_hint_text);
        setHintTextColor(getResources().getColor(R.color.neutral_300));
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The watcher is active only while the field has focus, so text set while it is unfocused
        // is not reformatted.
        if (focused) {
            addTextChangedListener(currencyTextWatcher);
        } else {
            removeTextChangedListener(currencyTextWatcher);
        }

        // This runs after the watcher has been toggled. On focus, writing the prefix passes
        // through the watcher, which returns early because the text equals the prefix. On blur,
        // the watcher is already removed, so clearing a bare prefix is not undone.
        handleCaseCurrencyEmpty(focused);

    }

    private void handleCaseCurrencyEmpty(boolean focused) {
        if (focused) {
            if (getText().toString().isEmpty()) {
                this.setText(prefix);
            }
        } else {
            if (getText().toString().equals(prefix)) {
                this.setText("");
            }
        }

    }

    /**
     * The watcher's setText calls re-enter afterTextChanged. The early returns are written so that
     * each re-entry settles, either at the bare-prefix check or by changing nothing.
     */
    private static class CurrencyTextWatcher implements TextWatcher {

        private final EditText editText;
        private String prefix;
        private String previousCleanString;

        CurrencyTextWatcher(EditText editText, String prefix) {
            this.editText = editText;
            this.prefix = prefix;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            // This handles text shorter than the prefix. For example, deleting the space leaves
            // "$", which is reset to "$ " with the cursor after it.
            if (str.length() < prefix.length()) {
                editText.setText(prefix);
                editText.setSelection(prefix.length());
                return;
            }

            // A first character of "0" or "." is rejected. For example, "$ 0" reverts to "$ ", so
            // an amount can never start with zero.
            if (str.length() == prefix.length() + 1 &&
                    (str.equals(prefix + "." ) ||
                    str.equals(prefix + "0" ))) {
                editText.setText(prefix);
                editText.setSelection(prefix.length());
                return;
            }

            // Dots are removed and the cursor moves back by the one character removed. For
            // example, "$ 12." becomes "$ 12" with the cursor at 4. The re-entrant call then
            // formats the digits.
            if (str.contains(".")) {
                editText.setText( str.replaceAll("\\.","") );
                editText.setSelection( str.length() - 1 );
                return;
            }

            if (str.equals(prefix)) {
                return;
            }

            // Commas and any other non-digits are removed before parsing, so "$ 1,234" becomes "1234".
            String cleanString = str.replace(prefix, "").replaceAll("[^0-9]", "");

            // Text is reformatted only when the digits changed or the prefix was lost, and only if
            // digits remain. For example, typing 5 at the end of "$ 1,234" gives "$ 1,2345", which
            // cleans to "12345" and is rewritten as "$ 12,345".
            if ((!cleanString.equals(previousCleanString) || !str.startsWith(prefix)) && !cleanString.isEmpty()) {
                previousCleanString = cleanString;

                String formattedString;

                if (cleanString.contains(".")){
                    formattedString = formatDecimal(cleanString);
                } else {
                    formattedString = formatInteger(cleanString);
                }

                // The watcher is detached around its own setText so the formatted text does not
                // trigger it again.
                editText.removeTextChangedListener(this);
                editText.setText(formattedString);
                handleSelection();
                editText.addTextChangedListener(this);
            }
        }

        private String formatInteger(String str) {
            BigDecimal parsed = new BigDecimal(str);
            // US symbols keep the grouping separator a comma whatever the device locale. The
            // prefix appears literally at the start of the output.
            DecimalFormat formatter = new DecimalFormat(prefix + "#,###", new DecimalFormatSymbols(Locale.US));
            return formatter.format(parsed);
        }

        private String formatDecimal(String str) {
            if (str.equals("."))
                return prefix + ".";

            BigDecimal parsed = new BigDecimal(str);
            // RoundingMode.DOWN truncates digits beyond the pattern instead of rounding them.
            DecimalFormat formatter = new DecimalFormat(prefix + "#,###." + getDecimalPattern(str), new DecimalFormatSymbols(Locale.US));
            formatter.setRoundingMode(RoundingMode.DOWN);
            return formatter.format(parsed);
        }

        private String getDecimalPattern(String str) {
            // This counts the digits after the dot. "12.345" gives 3, and the loop then stops at
            // whichever is smaller, that count or MAX_DECIMAL.
            int decimalCount = str.length() - str.indexOf(".") - 1;
            StringBuilder decimal = new StringBuilder();
            for ( int i = 0; i < decimalCount && i < MAX_DECIMAL; i++) {
                decimal.append("0");
            }
            return decimal.toString();
        }

        private void handleSelection() {
            // The cursor goes to the end of the text, but never past MAX_LENGTH.
            if( editText.getText().length() <= MAX_LENGTH ) {
                editText.setSelection( editText.getText().length() );
            } else {
                editText.setSelection( MAX_LENGTH );
            }
        }
    }
}
