/*
 * Maps each payment channel enum to one shared ChannelBase instance per provider, held in static
 * fields. The Alipay app and QR modes share one AlipayChannel, and the three WeChat modes share
 * one WeixinPayChannel, so any per-instance state carries across those modes. clear() drops every
 * instance, and the next createChannel call builds a fresh one on demand.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.paychannel.ChannelBase;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.alipay.AlipayChannel;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.epay.EpayPayChannel;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.qq.QQPayChannel;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin.WeixinPayChannel;

/**
 * 联运渠道的工厂类，负责生产不同联运的具体实现.
 */
public class ChannelFactory {

	private static ChannelBase aliPayChannel = new AlipayChannel();
	private static ChannelBase weixinPayChannel = new WeixinPayChannel();
	private static ChannelBase epayPayChannel = new EpayPayChannel();
	private static ChannelBase qqPayChannel = new QQPayChannel();
	
	/**
	 * Returns null for any enum value not listed; a null argument throws NullPointerException from
	 * the switch.
	 */
	public static ChannelBase createChannel(SDKChannelEnum sdkce){
		ChannelBase chan = null;
		switch (sdkce) {
		case ALIAPPPAY:
		case ALISUPERQRPAY:
			if(aliPayChannel == null)
				aliPayChannel = new AlipayChannel();
			chan  = aliPayChannel;
			break;
        case WEIXINAPPPAY:
    	case WEIXINQRPAY:
    	case WEIXINH5PAY:
    		if(weixinPayChannel == null)
    			weixinPayChannel = new WeixinPayChannel();
			chan  = weixinPayChannel;
			break;
        case EPAY:
        	if(epayPayChannel == null)
        		epayPayChannel = new EpayPayChannel();
        	chan = epayPayChannel;
			break;
        case QQAPPPAY:
        	if(qqPayChannel == null)
        		qqPayChannel = new QQPayChannel();
        	chan = qqPayChannel;
        	break;
		default:
			break;
		}
		
		return chan;
	}
	/**
	 * After this, each provider is rebuilt on its next request, so state kept by the old instances
	 * is lost.
	 */
	public static void clear(){
		aliPayChannel = null;
		weixinPayChannel = null;
		epayPayChannel = null;
		qqPayChannel = null;
	}
	
}
