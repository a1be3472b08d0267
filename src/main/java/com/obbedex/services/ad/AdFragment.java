/*
 * Shows the exit-confirmation screen with an ad image and turns the user's choice into a quit
 * result. onCreateView builds the view, wires the close, confirm and cancel controls, and then
 * starts loadAd. Confirm and cancel both report to the SDK's shared callback dispatcher through
 * onQuit and then close the hosting activity. loadAd falls back to a bundled default image when
 * there is no logged-in token, the ad request fails, the response holds no ads, or the picture
 * cannot be loaded.
 */
package com.obbedex.services.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.AdsEnvelope;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.cache.ImageLoader;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.TitleBarView;

/**
 * Hosted inside an activity that is closed once the user answers; the fragment keeps no state
 * besides the image view.
 */
public class AdFragment extends Fragment {

    public static AdFragment newInstance() {
        return new AdFragment();
    }

    /**
     * Assigned in onCreateView before loadAd runs, so showDefaultImage and the ad callbacks find
     * it set.
     */
    private ImageView adImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtil.Layout.mumuSdkQuit, container, false);
        TitleBarView titleBar = (TitleBarView) contentView.findViewById(ResourceUtil.Id.titleBarView);
        titleBar.setIconTitle(ResourceUtil.Drawable.mumuSdkIconQuit, getString(ResourceUtil.Strings.mumuSdkExitGame));
        // The title bar's close button counts as a cancel, so dismissing the screen that way still
        // reports onQuit(false).
        titleBar.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        adImage = (ImageView) contentView.findViewById(ResourceUtil.Id.mumuSdkExitImg);

        contentView.findViewById(ResourceUtil.Id.mumuSdkExitConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
        contentView.findViewById(ResourceUtil.Id.mumuSdkExitCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

        // Runs only after adImage is assigned, because every branch of loadAd ends by writing to
        // that view.
        loadAd();
        return contentView;
    }

    private void onConfirmClicked() {
        // The choice goes to the SDK-wide dispatcher before the host closes, so it is delivered
        // even though this fragment is going away.
        MuMuSdkImpl.getInstance().getHandler().onQuit(true);
        finishHost();
    }

    private void onCancelClicked() {
        MuMuSdkImpl.getInstance().getHandler().onQuit(false);
        finishHost();
    }

    /**
     * LaunchActivity is closed through its own close method rather than a plain finish;
     * getActivity is null once the fragment is detached, and then nothing is closed.
     */
    private void finishHost() {
        if (getActivity() instanceof LaunchActivity) {
            ((LaunchActivity) getActivity()).close();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void loadAd() {
        if (getActivity() == null) {
            return;
        }
        LoginInfo login = DataManager.getInstance().getValidLogin();
        // No request is made without a stored login carrying a non-empty token; the default image
        // is shown straight away instead.
        if (login == null || TextUtils.isEmpty(login.getToken())) {
            showDefaultImage();
            return;
        }
        SdkApiClient.getInstance().requestAds(new ApiCallback<AdsEnvelope>(getActivity()) {
            @Override
            public void onFailure(int type, String message) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showDefaultImage();
                }
            }

            @Override
            public void onSuccess(AdsEnvelope envelope) {
                // The response may arrive after the host was finished or the fragment detached; in
                // that case the view is left untouched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (envelope != null && envelope.getAds() != null && !envelope.getAds().isEmpty()) {
                    // Only the first ad in the list is used. A click opens its url in whatever app
                    // handles ACTION_VIEW, in a new task, and any error from parsing or starting
                    // that activity is logged instead of thrown.
                    final AdsEnvelope.Ad ad = envelope.getAds().get(0);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(ad.getUrl()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    });
                    ImageLoader.LoadOptions options = new ImageLoader.LoadOptions();
                    options.setResize(true);
                    // The size is read when the response arrives, not when the view was created;
                    // if no layout pass has happened yet, both measured values are 0.
                    options.setSize(adImage.getMeasuredWidth(), adImage.getMeasuredHeight());
                    new ImageLoader(getActivity()).loadWith(ad.getImage(), new ImageLoader.Callback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            adImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure() {
                            showDefaultImage();
                        }
                    }, options);
                } else {
                    showDefaultImage();
                }
            }
        });
    }

    private void showDefaultImage() {
        adImage.setImageResource(ResourceUtil.Drawable.mumuSdkDefaultQuitAdImg);
    }

}
