/*
 * A request body that reports its content type and supplies its bytes, either as a stream or by
 * writing them to one.
 */
package com.ts.game.sdk.common.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity {

	String getContentType();

	void writeTo(OutputStream outputStream) throws IOException;
	
	InputStream getContent();
}
