/*
 * Builds a request on the CS base with an empty endpoint path, and parses the reply as a plain
 * MJBaseRespRc.
 */
package com.dradenix.http.cs;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.concurrent.ConcurrentHashMap;

public class CreditUploadRequest extends CSBaseRequest<MJBaseRespRc> {
	public CreditUploadRequest(ConcurrentHashMap<Integer, Integer> map) {
		super("");
	}
}
