/*
 * Wraps the single text field used to enter a folder name. getText returns the value trimmed, so "
 * Docs " reads back as "Docs". setText moves the cursor to the end of the new text.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;

public class DriveFolderCreateInputText extends FrameLayout {
  private EditText mEditText;

  public DriveFolderCreateInputText(Context context) {
    super(context);
    initView();
  }

  public DriveFolderCreateInputText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public DriveFolderCreateInputText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.drive_folder_create_input_text, this);
    mEditText = findViewById(R.id.drive_folder_create_edit_text);
  }

  public String getText() {
    return mEditText.getText().toString().trim();
  }

  /**
   * text must not be null, since its length is read to place the cursor.
   */
  public void setText(String text) {
    mEditText.setText(text);
    mEditText.setSelection(text.length(), text.length());
  }

  /**
   * addTextChangedListener adds a watcher, so each call adds another one rather than replacing the
   * previous one.
   */
  public void setTextChangedListener(SimpleTextWatcher simpleTextWatcher) {
    mEditText.addTextChangedListener(simpleTextWatcher);
  }

  public void setHintText(String text) {
    mEditText.setHint(text);
  }
}
