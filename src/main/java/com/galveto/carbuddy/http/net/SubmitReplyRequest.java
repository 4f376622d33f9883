/*
 * Declares a reply request type that has no fields and no methods.
 */
package com.galveto.carbuddy.http.net;

public class SubmitReplyRequest {
	
}
