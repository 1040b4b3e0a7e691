/*
 * Request body of form fields. ParamEncoder.encode turns the map into a string using the charset
 * (UTF-8 by default), which is sent as application/x-www-form-urlencoded.
 */
package com.ts.game.sdk.common.http.entity;

import com.ts.game.sdk.common.http.utils.ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FormEntity extends StringEntity {

	public FormEntity(Map<String, String> map) throws UnsupportedEncodingException {
		this(map, "UTF-8");
	}
	
	public FormEntity(Map<String, String> map, String charset) throws UnsupportedEncodingException {
		super(ParamEncoder.encode(map, charset),
				"application/x-www-form-urlencoded", charset);
	}
}
