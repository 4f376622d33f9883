package com.galveto.carbuddy.http.net;

/**
 * Base of the request bodies. Every parameter travels in the URL, so the base adds none.
 */
public class BaseRequest {
}
