/*
 * Helpers for SDK screens: resolving a named layout dimension to pixels in a large or small
 * variant, checking whether an activity window is fullscreen, finding the Activity behind a
 * wrapped Context, and reading the screen width once and caching it. Callers pass the public key
 * strings back into getDimensionPixelSize, which compares them by value against the fields'
 * current contents.
 */
package com.obbedex.services.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UiUtil {

    /**
     * Keys are matched with equals against these fields at call time; each key maps to one Large
     * and one Small dimen resource.
     */
    public static String titleBackTextKey = "mumu_sdk_title_back_text";
    public static String titleBackTextToIconKey = "mumu_sdk_title_back_text_to_icon";
    public static String subtitleTextSizeKey = "mumu_sdk_subtitle_text_size";
    public static String subtitleMarginBottomKey = "mumu_sdk_subtitle_margin_bottom";
    public static String inputEditTextHeightKey = "mumu_sdk_input_edittext_height";
    public static String inputEditTextTextSizeKey = "mumu_sdk_input_edittext_text_size";
    public static String inputEditTextMarginKey = "mumu_sdk_input_edittext_text_margin";
    public static String inputEditTextRightButtonWidthKey = "mumu_sdk_input_edittext_right_button_width";
    public static String inputEditTextSpacingKey = "mumu_sdk_input_edittext_spacing";
    public static String inputSmsBtnWidthKey = "mumu_sdk_input_sms_btn_width";
    public static String inputButtonMarginKey = "mumu_sdk_input_button_margin";
    public static String inputBindStatusPaddingVerticalKey = "mumu_sdk_input_bind_status_padding_vertical";
    public static String inputBindStatusPaddingHorizontalKey = "mumu_sdk_input_bind_status_padding_horizontal";


    /**
     * A value of 0 means the width has not been measured yet; getScreenWidth sets it and nothing
     * clears it.
     */
    private static int screenWidthCache = 0;

    public static int getDimensionPixelSize(Context context, String key, boolean large) {
        // Stays -1 when the key matches none of the fields, and -1 is then returned without a
        // resource lookup.
        int resId = -1;
        // large selects the Large resource set, otherwise Small; a null key throws
        // NullPointerException at the first equals.
        if (large) {
            if (key.equals(titleBackTextKey)) {
                resId = ResourceUtil.Dimen.mumuSdkTitleBackTextLarge;
            } else if (key.equals(titleBackTextToIconKey)) {
                resId = ResourceUtil.Dimen.mumuSdkTitleBackTextToIconLarge;
            } else if (key.equals(subtitleTextSizeKey)) {
                resId = ResourceUtil.Dimen.mumuSdkSubtitleTextLarge;
            } else if (key.equals(subtitleMarginBottomKey)) {
                resId = ResourceUtil.Dimen.mumuSdkSubtitleMarginBottomLarge;
            } else if (key.equals(inputEditTextHeightKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextHeightLarge;
            } else if (key.equals(inputEditTextTextSizeKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextTextSizeLarge;
            } else if (key.equals(inputEditTextMarginKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextTextMarginLarge;
            } else if (key.equals(inputEditTextRightButtonWidthKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextRightButtonWidthLarge;
            } else if (key.equals(inputEditTextSpacingKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextSpacingLarge;
            } else if (key.equals(inputSmsBtnWidthKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputSmsBtnWidthLarge;
            } else if (key.equals(inputButtonMarginKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputButtonMarginLarge;
            } else if (key.equals(inputBindStatusPaddingVerticalKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputBindStatusPaddingVerticalLarge;
            } else if (key.equals(inputBindStatusPaddingHorizontalKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputBindStatusPaddingHorizontalLarge;
            }
        } else {
            if (key.equals(titleBackTextKey)) {
                resId = ResourceUtil.Dimen.mumuSdkTitleBackTextSmall;
            } else if (key.equals(titleBackTextToIconKey)) {
                resId = ResourceUtil.Dimen.mumuSdkTitleBackTextToIconSmall;
            } else if (key.equals(subtitleTextSizeKey)) {
                resId = ResourceUtil.Dimen.mumuSdkSubtitleTextSmall;
            } else if (key.equals(subtitleMarginBottomKey)) {
                resId = ResourceUtil.Dimen.mumuSdkSubtitleMarginBottomSmall;
            } else if (key.equals(inputEditTextHeightKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextHeightSmall;
            } else if (key.equals(inputEditTextTextSizeKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextTextSizeSmall;
            } else if (key.equals(inputEditTextMarginKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextTextMarginSmall;
            } else if (key.equals(inputEditTextRightButtonWidthKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextRightButtonWidthSmall;
            } else if (key.equals(inputEditTextSpacingKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputEdittextSpacingSmall;
            } else if (key.equals(inputSmsBtnWidthKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputSmsBtnWidthSmall;
            } else if (key.equals(inputButtonMarginKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputButtonMarginSmall;
            } else if (key.equals(inputBindStatusPaddingVerticalKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputBindStatusPaddingVerticalSmall;
            } else if (key.equals(inputBindStatusPaddingHorizontalKey)) {
                resId = ResourceUtil.Dimen.mumuSdkInputBindStatusPaddingHorizontalSmall;
            }
        }
        // getDimension returns pixels as a float and the cast truncates, e.g. 12.7 px gives 12.
        return resId != -1 ? (int) (context.getResources().getDimension(resId)) : -1;
    }

    public static boolean isFullScreen(Activity activity) {
        int attrsMask = activity.getWindow().getAttributes().flags;
        // Tests only the FLAG_FULLSCREEN bit of the window's layout flags; other flags don't
        // affect the result.
        return (attrsMask & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
    }

    public static Activity getActivity(Context context) {

        // An Activity is itself a ContextWrapper, so this check must come first or the walk would
        // unwrap past it.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext != null) {
                // Recurses down the base-context chain until an Activity turns up; an Application
                // context, or a chain ending in a plain Context, gives null.
                return getActivity(baseContext);
            }
        }

        return null;
    }

    public static int getScreenWidth(Context context) {
        // Measures only while the cache is 0; after one success, later calls return the cached
        // width without using context, even if the display changes.
        if (screenWidthCache == 0 && context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            // A missing WindowManager leaves the cache at 0, so the next call tries again; the
            // same holds for a null context.
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenWidthCache = outMetrics.widthPixels;
            }
        }
        return screenWidthCache;
    }
}
