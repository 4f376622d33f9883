/*
 * A reply without a result object leaves getResult() null, and a result without lists leaves
 * getLists() null, so both levels must be checked before iterating.
 */
package com.galveto.carbuddy.bean;

import java.util.List;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * Reply of the violation query (illegalSearch): {"result":{"lists":[violation...]}}.
 */
public class QueryWeiZhangOneBean extends BaseResponse {
	private Result result;

	public Result getResult() {
		return result;
	}

	/**
	 * The result part of the reply: the list of violations found.
	 */
	public static class Result {
		private List<QueryWeiZhangThreeBean> lists;

		public List<QueryWeiZhangThreeBean> getLists() {
			return lists;
		}
	}
}
