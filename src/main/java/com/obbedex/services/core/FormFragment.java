/*
 * Base fragment for input forms that must be attached to a BaseActivity. onAttach stores that
 * activity in host, so subclasses can rely on host from attach onward; any other context throws.
 * bindInputField connects an EditText to a clear button and, optionally, to a show-password
 * toggle. The clear button is visible only while the field has text and, after focus changes, only
 * while the field is focused. bindClearButton is the same wiring without the toggle.
 */
package com.obbedex.services.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obbedex.services.activity.BaseActivity;

public class FormFragment extends Fragment {

    public static String FORM_TAG = "form_tag";

    protected BaseActivity host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            host = (BaseActivity) context;
        } else {
            // Throwing here, rather than tolerating another context, guarantees that host is never
            // null once the fragment is attached.
            throw new IllegalAccessError("only call this at BaseActivity's fragment");
        }
    }

    protected void bindClearButton(final EditText editText, final View clearButton) {
        bindInputField(editText, clearButton, null);
    }

    protected void bindInputField(final EditText editText, final View clearButton, final View showPassButton) {
        // Both views are required. If either is null, nothing is bound, not even a supplied
        // show-password toggle.
        if (null == editText || null == clearButton) {
            return;
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof EditText) {
                    String str = ((EditText) v).getText().toString();
                    // For example, a field holding "abc" shows its clear button while focused and
                    // hides it when focus moves away; an empty field never shows it.
                    if (hasFocus && !TextUtils.isEmpty(str)) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves text shows the button, and emptying the field hides it,
                // whatever the focus state.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged with length 0, and that is what
                // hides this clear button.
                editText.setText("");
            }
        });

        if (null == showPassButton) { return; }
        showPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str;
                // The toggle's selected state mirrors visibility: selected means the password is
                // shown as plain text.
                if (showPassButton.isSelected()) {
                    showPassButton.setSelected(false);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPassButton.setSelected(true);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // After the input type changes, the cursor is moved to the end of any non-empty
                // text so typing continues after the last character.
                str = editText.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    editText.setSelection(str.length());
                }
            }
        });
    }
}
