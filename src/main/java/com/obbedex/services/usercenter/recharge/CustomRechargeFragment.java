/*
 * Custom-amount coin recharge screen. The amount field is filtered as the user types, a preview
 * shows the amount times the rate from the arguments, and the raw text is saved for the confirm
 * button. On confirm the coins are computed again, a recharge order is requested, and a successful
 * reply starts the payment flow with the returned order. The rate and the custom choice id are
 * read from arguments after the listeners are attached, which works because the listeners read
 * those fields only when an event fires.
 */
package com.obbedex.services.usercenter.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.SdkCoinRechargeOrderEnvelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.SimpleTextWatcher;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuLoadingButton;

import java.math.BigDecimal;

public class CustomRechargeFragment extends FormFragment {

    private int mode = 0;

    /**
     * The rate converts money into coins in calculateCoin, and the custom choice id is sent with
     * the recharge request.
     */
    public static CustomRechargeFragment newInstance(int rate, int customChoiceId) {
        Bundle args = new Bundle();
        args.putInt("rate", rate);
        args.putInt("custom_choice_id", customChoiceId);

        CustomRechargeFragment fragment = new CustomRechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MuMuLoadingButton confirmButton;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater i = LayoutInflater.from(getContext());
        View rootView = i.inflate(ResourceUtil.Layout.mumuSdkFragmentCustomPayPlatformCoin, container, false);
        View layoutBack = rootView.findViewById(ResourceUtil.Id.layoutBack);
        layoutBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                host.onBackPressed();
            }
        });

        View closeBtn = rootView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!host.handlePayStatus()) {
                    host.finish();
                }
            }
        });

        // Runs before rate is read from the arguments. The listeners read the rate field only at
        // event time, so they still see the value set below.
        setupCoinPreview(rootView);

        setupRechargeButton(rootView);

        Bundle bundle = getArguments();
        if(bundle != null){
            rate = bundle.getInt("rate");
            customChoiceId = bundle.getInt("custom_choice_id");
        }

        final EditText amountInput = (EditText) rootView.findViewById(ResourceUtil.Id.mumuSdkCustomPayPlatformCoinCount);
        // Follows the InputFilter contract: returning null keeps the typed text, "" drops it, and
        // any other string replaces it. i3 is the end of the replaced range in the current text,
        // and it is used to splice the typed text into the candidate value.
        amountInput.setFilters(new InputFilter[] { new InputFilter() {

            int maxIntegerDigits = 5;
            int maxDecimalDigits = 2;
            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                String sourceText = source.toString();
                String destText = spanned.toString();


                String result = null;

                // 1. 如果输入为空，直接展示
                if(TextUtils.isEmpty(sourceText)){
                    result = "";
                }else if(sourceText.equals(".") && destText.length() == 0) {
                    result = "0.";
                } else if(sourceText.equals("0") && destText.length() == 0) {
                    result = "0.";
                }else {
                    // 看看用户输入的是个什么鬼。
                    try {
                        int start = amountInput.getSelectionStart();

                        // 在首位输入 0 时不输入
                        if (sourceText.equals("0") && start == 0) {
                            result = "";
                        } else {
                            // 拼装要设置进去的最终值
                            String currentInputValue = destText.substring(0, i3) + sourceText + destText.substring(i3, destText.length());
                            // Values of one million or more are rejected. For example, "100000"
                            // followed by "0" gives 1000000 and is refused, while "999999" is
                            // allowed.
                            if(Double.parseDouble(currentInputValue) >= 1000000){
                                return "";
                            }
                            // 检查小数点后可以输入几位
                            if (destText.contains(".")) {
                                String[] split = currentInputValue.split("\\.");
                                if (split.length == 2 && split[1].length() > maxDecimalDigits) {
                                    return "";
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A candidate that fails to parse, such as two dots, is logged, and result
                        // stays null, so the input is kept.
                        Logger.innerError("custom recharge sdk coin parse edit view content fail");
                    }
                }
                return result;
            }
        } });

        return rootView;
    }


    /**
     * The last preview text. It is recomputed on every change and reset to zero coins for empty or
     * non-numeric input.
     */
    String coinText = "0Mu币";
    private void setupCoinPreview(View rootview) {
        final TextView coinPreview = (TextView) rootview.findViewById(ResourceUtil.Id.mumuSdkCustomPayPlatformCoinResult);
        // default
        coinPreview.setText("0Mu币");
        AutoCompleteTextView coinInput = (AutoCompleteTextView) rootview.findViewById(ResourceUtil.Id.mumuSdkCustomPayPlatformCoinCount);
        coinInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The preview is the amount times the rate. For example, "12.5" at rate 10 gives
                // "125Mu币".
                if(!TextUtils.isEmpty(charSequence)) {
                    try{
                        String inputCoinStr = charSequence.toString();
                        if(isNumeric(inputCoinStr)){
                            int calculatedCoin = calculateCoin(charSequence.toString(), rate);
                            coinText = calculatedCoin + "Mu币";
                        }else {
                            coinText = "0Mu币";
                        }
                        coinPreview.setText(coinText);
                    }catch (Exception e){

                    }

                }else{
                    coinText = "0Mu币";
                    coinPreview.setText(coinText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Holds the raw field text for the confirm button, which does not read the view
                // directly.
                CustomRechargeFragment.this.rechargeAmount = editable.toString();
            }
        });
    }

    // 用户输入的充值金额
    private String rechargeAmount;

    private void setupRechargeButton(View rootView) {
        confirmButton = (MuMuLoadingButton) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
        confirmButton.setText(ResourceUtil.Strings.mumuSdkAlertConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or non-numeric amounts do nothing on confirm.
                if(!TextUtils.isEmpty(rechargeAmount) && isNumeric(rechargeAmount)){
                    try{
                        final int calculatedCoin = calculateCoin(rechargeAmount, rate);
                        // Amounts that truncate to zero coins are refused with a tip. For example,
                        // "0.05" at rate 10 gives 0.5, which becomes 0.
                        if(calculatedCoin == 0) {
                            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkSdkCoinCustomRechargeZeroTips));
                        }else{
                            SdkApiClient.getInstance().requestSdkCoinRecharge(Double.parseDouble(rechargeAmount), calculatedCoin, customChoiceId, new ApiCallback<SdkCoinRechargeOrderEnvelope>(host) {
                                @Override
                                public void onFailure(int code, String msg) {
                                    if(CustomRechargeFragment.this.isAdded()) {
                                        MessageToast.showText(msg);
                                    }
                                }

                                @Override
                                public void onSuccess(SdkCoinRechargeOrderEnvelope resp) {
                                    if(CustomRechargeFragment.this.isAdded()) {
                                        if(resp != null && resp.data != null) {
                                            // The payment is started with the server's order
                                            // fields and the user's original amount text as the
                                            // price.
                                            LaunchActivity.startPayment(CustomRechargeFragment.this.host, resp.data.orderId, String.valueOf(resp.data.productId), resp.data.productName,
                                                    rechargeAmount, resp.data.notify_url, null, "", "", 2);
                                        }else {
                                            MessageToast.showText(CustomRechargeFragment.this.getString(ResourceUtil.Strings.mumuSdkUpgradeErrNetError));
                                        }
                                    }
                                }
                            });
                        }
                    }catch (Exception e) {

                    }
                }
            }
        });
    }

    private int customChoiceId;
    private int rate;
    // 计算虚拟币
    private int calculateCoin(String chargeAmount, int rate) {
        // Whole numbers use plain int multiplication. Decimals are multiplied with BigDecimal, and
        // intValue drops the fraction, so "1.99" at rate 10 gives 19.9 and returns 19. The decimal
        // branch reads the rate field rather than the parameter, but every caller here passes that
        // field. Non-numeric text gives 0.
        if(isNumeric(chargeAmount)){
            if(isInteger(chargeAmount)) {
                return Integer.parseInt(chargeAmount) * rate;
            } else {
                BigDecimal value1 = new BigDecimal(chargeAmount);
                BigDecimal value2 = new BigDecimal(String.valueOf(this.rate));
                return value1.multiply(value2).intValue();
            }
        }
        return 0;
    }

    // 是否是合法数字
    public static boolean isNumeric(String str) {
        // True for anything Integer.parseInt accepts, or for a parseable double that contains a
        // dot.
        return isInteger(str) || isDecimal(str);

    }

    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public static boolean isDecimal(String str) {
        // Needs both a successful parse and a literal dot, so "1e3" parses but returns false,
        // while "1.5" returns true.
        try {
            Double.parseDouble(str);
            if (str.contains(".")) return true;
            return false;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
