// Stand-in for the U8 channel-aggregation core's product query result; this channel never reports one.
package com.u8.sdk;

public class ProductQueryResult {
}
