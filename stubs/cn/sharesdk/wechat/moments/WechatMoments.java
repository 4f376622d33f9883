/*
 * Stand-in for the share and sign-in service's WechatMoments platform: its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
