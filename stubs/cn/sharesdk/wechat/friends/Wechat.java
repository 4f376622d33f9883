/*
 * Stand-in for the share and sign-in service's Wechat platform: its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
