/*
 * A checkbox with a consent sentence beside it, in which only the middle part of the sentence is a
 * tappable, underlined and coloured link. Child views are looked up and the sentence is built in
 * onFinishInflate, so the view works only when inflated from XML that already contains those
 * children. A tap on the link passes the agreement URL, read from SdkApiClient at tap time, to the
 * registered ProtocolClickListener.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.util.ResourceUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 协议选择框 <br>
 */
public class ProtocolCheckBoxView extends RelativeLayout {
    private CheckBox checkBox;
    private TextView protocolText;
    private String prefixText;
    private String linkText;
    private String suffixText;
    private ProtocolClickListener protocolListener;

    public interface ProtocolClickListener {
        /**
         * 超链接接被点击
         * @param content 协议链接
         */
        void onProtocolClick(String content);
    }

    /**
     * The listener is read at tap time, so it can be set before or after inflation finishes; with
     * none set, taps on the link do nothing.
     */
    public void setProtocolContentClickListener(ProtocolClickListener listener) {
        protocolListener = listener;
    }

    public ProtocolCheckBoxView(Context context) {
        super(context);
    }


    public ProtocolCheckBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtocolCheckBoxView(Context context, @Nullable AttributeSet attrs, int defStyling) {
        super(context, attrs, defStyling);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The sentence is prefix + link + suffix, each from a string resource; only the link part
     * carries the click, underline and colour spans, each covering 0 to its length.
     */
    private void initView() {
        // checkBox and protocolText stay null until this runs, so setCheckBoxClickListener and
        // isChecked must be called after inflation completes.
        checkBox = (CheckBox) findViewById(ResourceUtil.Id.mumuSdkProtocolCheckBox);
        protocolText = (TextView) findViewById(ResourceUtil.Id.mumuSdkProtocolContent);

        prefixText = protocolText.getContext().getString(ResourceUtil.Strings.mumuSdkLoginProtocolContent1);
        linkText = protocolText.getContext().getString(ResourceUtil.Strings.mumuSdkLoginProtocolContent2);
        suffixText = protocolText.getContext().getString(ResourceUtil.Strings.mumuSdkLoginProtocolContent3);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4cffffff"));
        SpannableStringBuilder spannableString = new SpannableStringBuilder("");
        spannableString.append(prefixText);

        SpannableString link = new SpannableString(linkText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull @NotNull View view) {
                if (protocolListener != null) {
                    // The URL is fetched when tapped rather than when built, so it reflects
                    // whatever SdkApiClient holds at that moment.
                    protocolListener.onProtocolClick(SdkApiClient.getInstance().getUserAgreementUrl());
                }
            }
        };
        UnderlineSpan underlineSpan = new UnderlineSpan();
        link.setSpan(clickableSpan, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(underlineSpan, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(colorSpan, 0, link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.append(link);
        spannableString.append(suffixText);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, and
        // the link would not react.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the link from being painted with a press highlight while
        // tapped.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolText.setText(spannableString);
        requestLayout();
    }

    public void setCheckBoxClickListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
