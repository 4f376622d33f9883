/*
 * Declares an empty public class with no fields or methods.
 */
package com.galveto.carbuddy.common;

public class HttpAddress {
}
