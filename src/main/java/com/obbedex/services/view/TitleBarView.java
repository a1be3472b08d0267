/*
 * A title bar that inflates its own layout and offers three mutually exclusive header styles: a
 * back button with text, a plain title, or an icon with title. Each of the three setters hides the
 * others first through hideAllSections, so the last one called wins. The right text, unread mark,
 * close button and the message and menu icons are controlled separately and are not touched by
 * that switch. The message and menu icons open fragments on the hosting BaseActivity, found by
 * unwrapping the view's context.
 */
package com.obbedex.services.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.activity.BaseActivity;
import com.obbedex.services.usercenter.MessageCenterFragment;
import com.obbedex.services.usercenter.UserCenterMenuFragment;
import com.obbedex.services.util.ResourceUtil;

public class TitleBarView extends LinearLayout {
    private View backContainer;
    private View backButton;
    private TextView backText;
    private View titleContainer;
    private TextView titleText;
    private View iconContainer;
    private ImageView iconView;
    private TextView iconText;
    private ImageView leftIconView;
    private ImageView optionIconView;
    private ImageView rightIconView;
    private TextView rightText;
    private View closeButton;

    public TitleBarView(Context context) {
        super(context);
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as parent but attachToRoot false lets the layout's own params be
        // resolved for a LinearLayout before addView attaches it.
        View topBar = inflater.inflate(ResourceUtil.Layout.mumuSdkTitleBarView, this, false);
        addView(topBar);

        // Back button
        backContainer = findViewById(ResourceUtil.Id.mumuSdkBackAndTitle);
        backButton = findViewById(ResourceUtil.Id.mumuSdkBackBtn);
        backText = (TextView) findViewById(ResourceUtil.Id.mumuSdkTitleAfterBack);

        // Logo text
        titleContainer = findViewById(ResourceUtil.Id.mumuSdkLogoAndTitle);
        titleText = (TextView) findViewById(ResourceUtil.Id.mumuSdkTitleAfterLogo);

        // With icon
        iconContainer = findViewById(ResourceUtil.Id.mumuSdkIconAndTitle);
        iconView = (ImageView) findViewById(ResourceUtil.Id.mumuSdkIcon);
        iconText = (TextView) findViewById(ResourceUtil.Id.mumuSdkTitleAfterIcon);

        leftIconView = (ImageView) findViewById(ResourceUtil.Id.mumuSdkMsgIcon);
        optionIconView = (ImageView) findViewById(ResourceUtil.Id.mumuSdkUnreadMsg);
        rightIconView = (ImageView) findViewById(ResourceUtil.Id.mumuSdkMenuIcon);
        rightText = (TextView) findViewById(ResourceUtil.Id.mumuSdkTitleBarSubTitle);
        closeButton = findViewById(ResourceUtil.Id.mumuSdkCloseBtn);
    }

    // show backward button with text
    public void showBackButton(View.OnClickListener listener, String title) {
        // Hiding every section first keeps exactly one header style visible; the right-side
        // controls keep their current state.
        hideAllSections();
        backContainer.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
        backText.setText(title);
    }

    // show simple title
    public void setTitleText(String title) {
        hideAllSections();
        titleContainer.setVisibility(VISIBLE);
        titleText.setText(title);
    }

    /**
     * icon must be a drawable resource id, since it goes straight to setImageResource.
     */
    public void setIconTitle(int icon, String title) {
        hideAllSections();
        iconContainer.setVisibility(VISIBLE);
        iconView.setImageResource(icon);
        iconText.setText(title);
    }

    /**
     * Both icons share one listener that tells them apart by view id. A context that neither is nor
     * wraps a BaseActivity makes getBaseActivity return null, and the tap then fails with a
     * NullPointerException.
     */
    public void setupIconButtons() {
        View.OnClickListener iconListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = getBaseActivity();
                int id = view.getId();
                // The two icons are told apart by comparing view ids, so they must carry different
                // ids in the layout; taps on any other view fall through and do nothing.
                if (id == leftIconView.getId()) { // messages
                    // The second argument of pushFragment is true for both icons.
                    activity.pushFragment(MessageCenterFragment.newInstance(), true);
                } else if (id == rightIconView.getId()) { // menu
                    activity.pushFragment(UserCenterMenuFragment.newInstance(), true);
                }
            }
        };

        Resources res = getResources();
        // Message icon
        BitmapFactory.Options option = new BitmapFactory.Options();
        // inScaled false decodes the bitmap at its stored pixel size with no density scaling, and
        // ARGB_8888 keeps full colour and alpha.
        option.inScaled = false;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap msgIcon = BitmapFactory.decodeResource(res, ResourceUtil.Drawable.mumuSdkMsg, option);
        leftIconView.setImageBitmap(msgIcon);
        leftIconView.setVisibility(VISIBLE);
        leftIconView.setOnClickListener(iconListener);

        // Menu icon
        Bitmap menuIcon = BitmapFactory.decodeResource(res, ResourceUtil.Drawable.mumuSdkMenu, option);
        rightIconView.setImageBitmap(menuIcon);
        rightIconView.setVisibility(VISIBLE);
        rightIconView.setOnClickListener(iconListener);
    }

    /**
     * With showUnderline, a single underline span covers the whole text, 0 to text.length(), with
     * flags 0; otherwise the plain string is set. The view is made visible on every call.
     */
    public void setRightText(String text, boolean showUnderline, final View.OnClickListener listener) {
        rightText.setVisibility(View.VISIBLE);
        if (showUnderline) {
            SpannableString spanString = new SpannableString(text);
            spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            rightText.setText(spanString);
        } else {
            rightText.setText(text);
        }
        rightText.setOnClickListener(listener);
    }

    /* show or hide the unread message mark */
    public void setOptionIconVisible(boolean visible) {
        // false uses GONE rather than INVISIBLE, so the mark takes no space in the layout when
        // hidden.
        optionIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseButtonListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     *
     * @param visibility can be one of {@link #VISIBLE}, {@link #INVISIBLE}, or {@link #GONE}
     */
    public void setCloseBtnVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    private void hideAllSections() {
        backContainer.setVisibility(GONE);
        titleContainer.setVisibility(GONE);
        iconContainer.setVisibility(GONE);
    }

    /**
     * Unwraps context wrappers such as a ContextThemeWrapper; returns null if none wraps a BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        Context context = getContext();
        // The loop walks getBaseContext down the wrapper chain and stops at the first
        // BaseActivity; a context that is not a ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /*
    * Set back button text size
    * @param size text size in pixel
     */
    public void setBackTextSize(float size) {
        // The size is taken in raw pixels, not scaled units, so callers must convert dp or sp
        // themselves.
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
