// Stand-in for the U8 channel-aggregation core's single-pay order (U8Order); this channel never reports one.
package com.u8.sdk;

public class U8Order {
}
