/*
 * Input row that, once inflated from XML, looks up its EditText, clear icon, eye icon and captcha
 * button by id and wires them. The clear icon empties the text and shows only while there is text.
 * The eye icon toggles between masked and plain text. Callers then pick a mode with a set*Input
 * method or makeReadOnly, which adjust input type, filters, focus behaviour and icon visibility.
 * Setters that set filters replace the whole filter list, so the last such call wins.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.SimpleTextWatcher;

/**
 * 带有眼睛图标以及可选的验证码按钮的EditText
 */
public class MuMuEditTextLayout extends RelativeLayout {

    private MuMuCaptchaButton captchaButton;
    private EditText editText;
    private ImageView cleanIcon;
    private ImageView eyeIcon;

    public MuMuEditTextLayout(@NonNull Context context) {
        super(context);
    }

    public MuMuEditTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MuMuEditTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are looked up here, so they must be declared inside this layout in XML. Until this
     * runs the fields are null and every public setter would throw NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        captchaButton = (MuMuCaptchaButton) findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
        editText = (EditText) findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        cleanIcon = (ImageView) findViewById(ResourceUtil.Id.mumuSdkInputEdittextClean);
        eyeIcon = (ImageView) findViewById(ResourceUtil.Id.mumuSdkInputEdittextEye);

        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // INVISIBLE rather than GONE keeps the icon's space in the layout. Before the
                // first edit, the icon's visibility comes from XML.
                cleanIcon.setVisibility(s != null && s.length() > 0 ? VISIBLE : INVISIBLE);
            }
        });

        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye's selected state records whether the text is shown, so a click flips
                // between shown and masked.
                boolean passwordShown = eyeIcon.isSelected();
                setPasswordShown(!passwordShown);
            }
        });

        editText.getInputType();
    }

    /**
     * true shows plain text and false masks it. The eye's selected state is kept in step.
     */
    private void setPasswordShown(boolean passwordShown) {
        if (passwordShown) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        eyeIcon.setSelected(passwordShown);
    }

    /**
     * Clearing the focus listener drops the eye behaviour installed by setPasswordInput.
     */
    public void makeReadOnly() {
        // EditText只读配置
        editText.setFocusable(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setOnFocusChangeListener(null);

        // 将eye和验证码按钮隐藏
        eyeIcon.setVisibility(GONE);
        captchaButton.setVisibility(GONE);
    }

    /**
     * 使用该输入框进行数字输入，不限制长度
     */
    public void setPhoneInput() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // An empty array removes every filter, including a length limit or the character filter
        // set by another mode.
        editText.setFilters(new InputFilter[0]);
        captchaButton.setVisibility(GONE);
    }

    /**
     * 使用该输入框进行数字输入，最多11位
     */
    public void setLimitedPhoneInput() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces any existing filters. For example, a twelfth digit typed is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        captchaButton.setVisibility(GONE);
    }

    /**
     * 使用该输入框进行验证码输入
     */
    public void setCaptchaInput() {
        // 将eye按钮隐藏
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        eyeIcon.setVisibility(GONE);
        // Captcha digits are shown as plain text, with the eye hidden. Filters are left as they
        // were.
        setPasswordShown(true);
        captchaButton.setVisibility(VISIBLE);
    }

    /**
     * 使用该输入框进行普通密码输入
     */
    public void setPasswordInput() {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 隐藏密码
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // While the captcha button is visible, the text is always shown. Otherwise the eye appears
        // only while the field has focus, and leaving the field masks the text again.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (captchaButton != null && captchaButton.getVisibility() == View.VISIBLE) {
                    setPasswordShown(true);
                } else {
                    eyeIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                    if (!hasFocus)  // 失去焦点时, 将密码隐藏
                    {
                        setPasswordShown(false);
                    }
                }
            }
        });

        // Replaces any earlier filters, for example the 11-digit limit.
        filterChinese(editText);

        eyeIcon.setSelected(false);
        // The captcha button is hidden here, so the listener's always-shown branch applies only if
        // the button is made visible later.
        captchaButton.setVisibility(GONE);
    }

    /**
     * 过滤掉中文字符和制表符，带下划线的输入直接丢弃
     */
    private void filterChinese(EditText editText) {
        // An insertion carrying an UnderlineSpan is rejected whole. An empty source returns null
        // and is accepted unchanged, as with deletions. Otherwise CJK ideographs from U+4E00 to
        // U+9FA5 and tabs are stripped, so inserting "a\tb" keeps "ab". The result is a plain
        // String, so other spans on the inserted text are lost.
        InputFilter filter2 = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                SpannableString sub = new SpannableString(source);
                Object[] underlines = sub.getSpans(0, sub.length(), Object.class);

                if (underlines != null) {
                    for (Object ul : underlines) {
                        if (ul instanceof UnderlineSpan) {
                            return ("");
                        }
                    }
                }

                if (source.length() < 1) return null;

                String str = new String(source.toString());
                return str.replaceAll("[\u4e00-\u9fa5]|\t", "");
            }
        };

        editText.setFilters(new InputFilter[]{filter2});
    }

    /**
     * These getters return null until onFinishInflate has run.
     */
    public EditText getEditText() {
        return editText;
    }

    public ImageView getCleanIv() {
        return cleanIcon;
    }

    public ImageView getEyeIv() {
        return eyeIcon;
    }
}
