/*
 * Builds the request body with the multipart content type forced on, even when the parameters hold
 * no files.
 */
package com.elbebex.utils;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;

import org.apache.http.HttpEntity;

public class MultipartRequestParams extends RequestParams {
	private static final long serialVersionUID = 1L;
	
	@Override
	public HttpEntity getEntity(ResponseHandlerInterface progressHandler)
			throws IOException {
		setForceMultipartEntityContentType(true);
		return super.getEntity(progressHandler);
	}

}
