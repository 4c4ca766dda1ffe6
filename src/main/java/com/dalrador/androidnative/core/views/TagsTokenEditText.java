/*
 * Lays out ChipViews in wrapping rows and keeps the text input after them, because addToken
 * inserts each chip at the input's index. Four input hooks lead into commitInput: the text
 * watcher, the editor action, focus loss and the Backspace key handler. commitInput splits the
 * text and calls addToken for each piece, which creates a chip and connects it to the shared
 * removal listener. Chips are removed through removeToken from their remove icon, or by
 * removeViewAt when Backspace is pressed in the empty input. getBlueTokens and clear walk the
 * children and pick out ChipViews.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.ChipViewRemovedListener;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag entry field: wrapped rows of ChipViews followed by a text input. Typed text becomes a chip
 * at a comma, space or Enter, and when the input loses focus; Backspace in the empty input removes
 * the last chip, as does a chip's remove icon. Chips are blue while setUseBlueChips is on.
 */
public class TagsTokenEditText extends FlexboxLayout {

    private EditText mInput;
    private boolean mUseBlueChips = false;
    /**
     * A single instance is shared by every chip, and it removes the chip that reports itself.
     */
    private final ChipViewRemovedListener mChipRemovedListener = new ChipViewRemovedListener() {
        @Override
        public void onViewRemoved(ChipView view) {
            removeToken(view);
        }
    };

    public TagsTokenEditText(Context context) {
        super(context);
        initView();
    }

    public TagsTokenEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagsTokenEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Wrapping moves chips onto a new row when the current row is full.
        setFlexWrap(FlexWrap.WRAP);
        setAlignItems(AlignItems.CENTER);
        inflate(getContext(), R.layout.tags_token_edit_text, this);

        mInput = findViewById(R.id.tags_token_edit_text_input);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasted or typed text containing any delimiter is committed whole. commitInput
                // clears the input, which calls this again with empty text, and that call stops
                // because there is no delimiter.
                if (containsDelimiter(s)) {
                    commitInput();
                }
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers the keyboard's Done action and a hardware Enter key; the event is null
                // for most soft keyboard actions. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    commitInput();
                    return true;
                }
                return false;
            }
        });
        mInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting to ACTION_DOWN only means each press removes one chip, not one for the
                // down and another for the up.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mInput.length() == 0) {
                    // The last chip is the child just before the input; with no chips the input is
                    // at index 0, and the result is -1.
                    int lastChipIndex = indexOfChild(mInput) - 1;
                    if (lastChipIndex >= 0) {
                        removeViewAt(lastChipIndex);
                        return true;
                    }
                }
                return false;
            }
        });
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Committing on focus loss keeps half-typed text from being lost when the user
                // moves on.
                if (!hasFocus) {
                    commitInput();
                }
            }
        });
    }

    /**
     * Applies to chips made from typed text from now on; chips already shown keep their colour.
     */
    public void setUseBlueChips(boolean useBlueChips) {
        mUseBlueChips = useBlueChips;
    }

    public void addBlueToken(String text) {
        addToken(text, true);
    }

    public List<ChipView> getBlueTokens() {
        List<ChipView> tokens = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Only ChipView children whose isBlue is true are collected; the input and other chips
            // are skipped.
            if (getChildAt(i) instanceof ChipView && ((ChipView) getChildAt(i)).isBlue()) {
                tokens.add((ChipView) getChildAt(i));
            }
        }
        return tokens;
    }

    public void removeToken(ChipView token) {
        removeView(token);
    }

    /**
     * Removes every chip and any text not yet turned into one.
     */
    public void clear() {
        // Going backwards means each removal shifts only children that have already been visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof ChipView) {
                removeViewAt(i);
            }
        }
        // Clearing the input runs the text watcher on empty text, which adds no chip.
        mInput.setText("");
    }

    private void addToken(String text, boolean isBlue) {
        ChipView chip = new ChipView(getContext());
        chip.setText(text);
        chip.setBlue(isBlue);
        chip.setChipViewRemovedListener(mChipRemovedListener);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.tags_token_edit_text_chip_margin);
        params.setMargins(margin, margin, margin, margin);
        // Inserting at the input's index puts the chip just before the input, keeping chips in the
        // order they were entered.
        addView(chip, indexOfChild(mInput), params);
    }

    /**
     * Turns each piece of the typed text between delimiters into a chip and empties the input.
     */
    private void commitInput() {
        String text = mInput.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        // Splits on runs of commas and whitespace. For example, " a,, b " gives "", "a" and "b",
        // and the empty first piece is skipped. Duplicates are not checked, so each piece becomes
        // its own chip.
        for (String part : text.split("[,\\s]+")) {
            if (!part.isEmpty()) {
                addToken(part, mUseBlueChips);
            }
        }
        // Emptying the input also stops the watcher from committing the same text again.
        mInput.setText("");
    }

    private static boolean containsDelimiter(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                return true;
            }
        }
        return false;
    }
}
