/*
 * Converts between the SDK's own PayChannel values and the external SDKChannelEnum in both
 * directions. It also maps payment outcomes to the integer codes sent to the game and maps
 * channels to string resource ids for display. The two converters are inverses over the six
 * concrete channels. Any other input, including UNKNOWN and null, falls to the else branch and
 * throws a RuntimeException rather than a NullPointerException. PayStatus has the same values as
 * PayResult plus IDLE, but unlike PayResult it has no getCode mapping.
 */
package com.obbedex.services.core;

import com.obbedex.services.util.ResourceUtil;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;

public class Const {

    /**
     * The comparisons use ==, so a null channel reaches the else branch and throws just like
     * UNKNOWN; callers must pass a concrete channel.
     */
    public static SDKChannelEnum toSdkChannel(PayChannel channel) {
        SDKChannelEnum val;
        if (channel == PayChannel.ALIPAY) {
            val = SDKChannelEnum.ALIAPPPAY;
        } else if (channel == PayChannel.ALIPAY_QR_CODE) {
            val = SDKChannelEnum.ALISUPERQRPAY;
        } else if (channel == PayChannel.WEIXIN) {
            val = SDKChannelEnum.WEIXINAPPPAY;
        } else if (channel == PayChannel.WEIXIN_QR_CODE) {
            val = SDKChannelEnum.WEIXINQRPAY;
        } else if (channel == PayChannel.WEIXIN_H5) {
            val = SDKChannelEnum.WEIXINH5PAY;
        } else if (channel == PayChannel.SDK_COIN) {
            val = SDKChannelEnum.SDKCOINPAY;
        } else {
            throw new RuntimeException("not valid pay channel");
        }
        return val;
    }

    /**
     * Round trips are exact, for example WEIXIN_H5 becomes WEIXINH5PAY and converts back to
     * WEIXIN_H5. Any other SDKChannelEnum value throws.
     */
    public static PayChannel toPayChannel(SDKChannelEnum sdkChannel) {
        PayChannel channel;
        if (sdkChannel == SDKChannelEnum.ALIAPPPAY) {
            channel = PayChannel.ALIPAY;
        } else if (sdkChannel == SDKChannelEnum.ALISUPERQRPAY) {
            channel = PayChannel.ALIPAY_QR_CODE;
        } else if (sdkChannel == SDKChannelEnum.WEIXINAPPPAY) {
            channel = PayChannel.WEIXIN;
        } else if (sdkChannel == SDKChannelEnum.WEIXINQRPAY) {
            channel = PayChannel.WEIXIN_QR_CODE;
        } else if (sdkChannel == SDKChannelEnum.WEIXINH5PAY) {
            channel = PayChannel.WEIXIN_H5;
        } else if (sdkChannel == SDKChannelEnum.SDKCOINPAY) {
            channel = PayChannel.SDK_COIN;
        } else {
            throw new RuntimeException("not valid pay channel");
        }
        return channel;
    }

    public enum PayResult {
        SUCCESS, FAILED, PAYING, CANCELED;

        /**
         * The codes MuMuPayCallback gives the game: 0 paid, 1 cancelled, 3 failed; PAYING falls
         * to the default and yields 2.
         */
        public int getCode() {
            int code;
            switch (this) {
                case SUCCESS:
                    code = 0;
                    break;
                case CANCELED:
                    code = 1;
                    break;
                case FAILED:
                    code = 3;
                    break;
                default:
                    code = 2;
            }
            return code;
        }
    }

    public enum PayChannel {
        UNKNOWN, ALIPAY, WEIXIN, ALIPAY_QR_CODE, WEIXIN_QR_CODE, WEIXIN_H5, SDK_COIN;

        /**
         * WEIXIN_H5 reuses the plain WEIXIN title string. SDK_COIN and UNKNOWN both fall to the
         * default and get the unknown-channel title.
         */
        public int getTitleId() {
            int titleId;
            switch (this) {
                case ALIPAY:
                    titleId = ResourceUtil.Strings.mumuSdkPayAlipay;
                    break;
                case WEIXIN:
                    titleId = ResourceUtil.Strings.mumuSdkPayWeixin;
                    break;
                case ALIPAY_QR_CODE:
                    titleId = ResourceUtil.Strings.mumuSdkPayAlipayQrcode;
                    break;
                case WEIXIN_QR_CODE:
                    titleId = ResourceUtil.Strings.mumuSdkPayWeixinQrcode;
                    break;
                case WEIXIN_H5:
                    titleId = ResourceUtil.Strings.mumuSdkPayWeixin;
                    break;
                default:
                    titleId = ResourceUtil.Strings.mumuSdkPayUnknown;
            }
            return titleId;
        }

        /**
         * Groups channels by provider: both ALIPAY variants share one string, and all three WEIXIN
         * variants share another. SDK_COIN is not listed, so it hits the default and returns 0.
         * Because 0 is never a valid Android resource id, callers must check for it before
         * resolving the id.
         */
        public int getNameId() {
            int titleId;
            switch (this) {
                case UNKNOWN:
                    titleId = ResourceUtil.Strings.mumuSdkPayUnknown;
                    break;
                case ALIPAY:
                case ALIPAY_QR_CODE:
                    titleId = ResourceUtil.Strings.mumuSdkPayAlipay;
                    break;
                case WEIXIN:
                case WEIXIN_QR_CODE:
                case WEIXIN_H5:
                    titleId = ResourceUtil.Strings.mumuSdkPayWeixin;
                    break;
                default:
                    titleId = 0;
            }
            return titleId;
        }
    }

    /**
     * A one-method listener that hands back a single string result.
     */
    public interface StringResultListener {
        void onResult(String msg);
    }

    public enum PayStatus {
        IDLE, SUCCESS, FAILED, PAYING, CANCELED
    }
}
