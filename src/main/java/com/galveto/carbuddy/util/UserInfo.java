package com.galveto.carbuddy.util;

/**
 * The user data handed to OnLoginListener.onSignUp; nothing uses it, so it holds nothing.
 */
public class UserInfo {
}
