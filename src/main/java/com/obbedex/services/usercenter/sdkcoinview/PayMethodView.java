/*
 * Shows one selectable payment option: a logo fetched from a URL, and a separate marker image
 * whose visibility stands for the selected state. Every constructor inflates the layout into this
 * view. show and hide toggle the marker. The key string lets the owner map a tapped view back to
 * its payment option. The image loader is created on the first non-empty logo URL and then reused.
 */
package com.obbedex.services.usercenter.sdkcoinview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbedex.services.data.cache.ImageLoader;
import com.obbedex.services.util.ResourceUtil;

public class PayMethodView extends RelativeLayout {

    ImageLoader.LoadOptions displayOptions;
    ImageLoader imageLoader;
    Context context;
    private ImageView selectedIcon;
    private ImageView logoView;
    private String payMethodKey;

    /**
     * Pixel sizes taken from dimension resources while the object is built; Java runs these field
     * initialisers before the constructor body, and so before init.
     */
    final int iconWidth = getResources().getDimensionPixelSize(ResourceUtil.Dimen.mumuSdkPlatformCoinPayMethodActivityLabelW);
    final int iconHeight = getResources().getDimensionPixelSize(ResourceUtil.Dimen.mumuSdkPlatformCoinPayMethodActivityLabelHNew);

    public PayMethodView(Context context) {
        super(context);
        init(context);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Inflating with attachToRoot set to true adds the layout as children of this view, so the
        // lookups below search this view's own subtree.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.Layout.mumuSdkFragmentGoodsInfoPayMethodView, this, true);
        selectedIcon = (ImageView) view.findViewById(ResourceUtil.Id.mumuSdkPayMethodsSelectedBg);
        logoView = (ImageView) view.findViewById(ResourceUtil.Id.mumuSdkPayMethodsLabel);
        this.context = context;
    }

    public void show() {
        if (selectedIcon != null) {
            selectedIcon.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (selectedIcon != null) {
            // INVISIBLE rather than GONE keeps the marker's space, so the row keeps its size when
            // the selection moves to another option.
            selectedIcon.setVisibility(INVISIBLE);
        }
    }

    public void loadLogo(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The loader is built lazily, with caching and resizing on, so a view whose logo is
            // never set creates none; a null or empty URL leaves the current logo unchanged.
            if (imageLoader == null || displayOptions == null) {
                imageLoader = new ImageLoader(context);
                displayOptions = new ImageLoader.LoadOptions()
                        .setCache(true)
                        .setResize(true);
            }
            imageLoader.display(url, logoView, displayOptions);
        }
    }

    public String getPayMethodKey() {
        return payMethodKey;
    }

    public void setPayMethodKey(String payMethodKey) {
        this.payMethodKey = payMethodKey;
    }
}
