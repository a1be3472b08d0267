/*
 * Groups the payment response types as static nested classes: Order with an id and a timeout,
 * Alipay with a parameter string, Weixinpay with a pay URL, QRPay with a QR code URL, and
 * OrderStatus with an int status. PayEnvelope itself does not extend Envelope, but each nested
 * class does. The ORDER_STATUS constants number the order states from 1 to 5, and
 * OrderStatus.getStatus returns a raw int that can be compared against them.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class PayEnvelope {

    //订单创建
    public final static int ORDER_STATUS_INIT = 1;
    //支付中
    public final static int ORDER_STATUS_PAYING = 2;
    //支付成功
    public final static int ORDER_STATUS_FINISH = 3;
    //支付取消
    public final static int ORDER_STATUS_CANCEL = 4;
    //订单超时
    public final static int ORDER_STATUS_TIMEOUT = 5;

    /**
     * Each nested class declares an empty public constructor, which matches what Java would supply
     * by default. It only matters if another constructor is added, since that would otherwise
     * remove the no-argument one.
     */
    public static class Order extends Envelope {
        @Expose @SerializedName("order_id")
        private String orderId;

        /**
         * Read from "order_timeout" as an int, so a fractional value cannot be held.
         */
        @Expose @SerializedName("order_timeout")
        private int orderTimeout;

        public Order() { }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getOrderTimeout() {
            return orderTimeout;
        }

        public void setOrderTimeout(int orderTimeout) {
            this.orderTimeout = orderTimeout;
        }
    }

    public static class Alipay extends Envelope {
        @Expose @SerializedName("pay_params")
        private String alipayParams;

        public Alipay() { }

        public String getAlipayParams() {
            return alipayParams;
        }

        public void setAlipayParams(String alipayParams) {
            this.alipayParams = alipayParams;
        }
    }

    public static class Weixinpay extends Envelope {
        @Expose @SerializedName("pay_url")
        private String weixinPayUrl;

        public Weixinpay() { }

        public String getWeixinPayUrl() {
            return weixinPayUrl;
        }

        public void setWeixinPayUrl(String weixinPayUrl) {
            this.weixinPayUrl = weixinPayUrl;
        }
    }

    public static class QRPay extends Envelope {
        @Expose @SerializedName("qrcode_url")
        private String qrcodeUrl;

        public QRPay() { }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public void setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
        }
    }

    /**
     * Unlike the other nested classes it has no setter, so status is changed only through the
     * field itself.
     */
    public static class OrderStatus extends Envelope {
        @Expose @SerializedName("status")
        private int status;

        public OrderStatus(){ }

        /**
         * Returns the raw int. For example, 3 equals ORDER_STATUS_FINISH and 4 equals
         * ORDER_STATUS_CANCEL, so compare it with the constants rather than with bare numbers.
         */
        public int getStatus(){
            return status;
        }
    }
}
