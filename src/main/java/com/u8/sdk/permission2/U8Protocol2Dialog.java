/*
 * Shows a consent popup for the user and privacy protocols and reports agreement through an
 * IProtocolListener. The popup is an inner AlertDialog rather than this Dialog. showDialog stores
 * the listener, the comma-separated URL list and the orientation, then calls doShow, which sizes
 * the window and sets the layout before initWebView wires the buttons and the two links. Agreeing
 * closes the popup and calls onAgreed. Declining finishes the activity and ends the process. Each
 * link opens its URL through U8ProtocolActivity.
 */
package com.u8.sdk.permission2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u8.sdk.log.Log;
import com.u8.sdk.permission.IProtocolListener;
import com.u8.sdk.permission.U8ProtocolActivity;
import com.u8.sdk.utils.ResourceHelper;

public class U8Protocol2Dialog extends Dialog{

    /**
     * This inner dialog is what the user sees; the Dialog superclass itself is not shown by this
     * class, so dismiss acts on this instance only.
     */
    private AlertDialog ad;
    private Activity context;

    private String protocolUrl;
    private IProtocolListener listener;

    private String orientation;

    private String userUrl;
    private String privateUrl;


    public U8Protocol2Dialog(Activity context, int resId) {
        super(context, resId);

        this.context = context;

        // The dialog is created up front so dismiss has a target, and it cannot be cancelled by
        // the back key or an outside touch, which leaves the two buttons as the only way out.
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    private void doRequestPermission(){
        this.dismiss();
        if(this.listener != null){
            this.listener.onAgreed();
        }
    }

    private void doShow(){
        // show runs first so that the later setContentView replaces the content the AlertDialog
        // installs when it is shown.
        ad.show();

        android.view.WindowManager.LayoutParams para = ad.getWindow().getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Any orientation value other than "landscape", null included, uses 0.9; on a 1080 px wide
        // display that gives 972 px, while landscape gives 648 px.
        float rate = "landscape".equalsIgnoreCase(orientation) ? 0.6f : 0.9f;
        para.width = (int) (metrics.widthPixels * rate);
        ad.getWindow().setAttributes(para);
        Window window = ad.getWindow();
        // Makes the window background transparent so only the custom layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(ResourceHelper.getIdentifier(context, "R.layout.u8_protocol2_dialog_layout"));
        this.initWebView(window);
    }

    @SuppressLint("NewApi")
    private void initWebView(Window window) {
        // For example, "a,b" gives userUrl a and privateUrl b; "a" sets only privateUrl and leaves
        // userUrl null; entries after the second are ignored.
        String[] urls = protocolUrl.split(",");

        Button ok = (Button)ResourceHelper.getViewByWindow(window , "R.id.u8_protocol_ok");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                U8Protocol2Dialog.this.doRequestPermission();
            }
        });

        Button cancel = (Button)ResourceHelper.getViewByWindow(window ,"R.id.u8_protocol_cancel");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining finishes the activity and then terminates the whole process.
                context.finish();
                System.exit(0);
            }
        });

        if(urls.length >= 2){
            userUrl = urls[0];
            privateUrl = urls[1];
        }else{
            if (urls.length == 1){
                privateUrl = urls[0];
            }
        }

        TextView desc = (TextView)ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_desc");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The spans below use fixed indices, so this string must be at least 41 characters long or
        // setSpan throws, and the link words must sit at those positions.
        String text = ResourceHelper.getString(window.getContext(),"R.string.u8_protocol_desc");
        spannableStringBuilder.append(text);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                U8ProtocolActivity.showProtocol(context, userUrl);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                U8ProtocolActivity.showProtocol(context, privateUrl);
            }
        };


        // fixed character ranges of the user and privacy protocol links in the description text
        spannableStringBuilder.setSpan(clickableSpan1, 24, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 33, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc.setText(spannableStringBuilder);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#5098cd")), 24, 32,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#5098cd")), 33, 41,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text again after the colour spans are added makes the displayed text carry
        // both the colour and the click handling.
        desc.setText(spannableStringBuilder);
    }

    @Override
    public void dismiss(){
        // Only the inner dialog is closed, and a failure while closing it is printed instead of
        // thrown.
        if(ad == null){
            return;
        }else{
            try{
                ad.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public static void showDialog(final Activity context, String protocolUrl, String orientation, IProtocolListener listener) {
        Log.d("U8SDK", "show permission dialog. the protocol url is :"+protocolUrl);
        int resId = ResourceHelper.getIdentifier(context, "R.style.u8_permission_dialog");

        U8Protocol2Dialog dialog = new U8Protocol2Dialog(context, resId);
        dialog.listener = listener;
        dialog.protocolUrl = protocolUrl;
        dialog.orientation = orientation;

        // Without a listener nothing is shown, because agreement would have no receiver.
        if(dialog.listener == null){
            return;
        }

        dialog.doShow();
    }
}
