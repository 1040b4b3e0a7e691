/*
 * A request body built from a string. The text is encoded to bytes once, in the constructor, and
 * those same bytes are written or streamed on every call. The content type takes the form mime;
 * charset=name, and a null string is rejected with IllegalArgumentException.
 */
package com.ts.game.sdk.common.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringEntity implements HttpEntity {

    private byte[] bytes;
    private String contentType;

    public StringEntity(String string) throws UnsupportedEncodingException {
        this(string, "UTF-8");
    }

    public StringEntity(String string, String charSet) throws UnsupportedEncodingException {
        this(string, "text/plain", charSet);
    }

    public StringEntity(String string, String mimeType, String charSet)
            throws UnsupportedEncodingException {

        if (string == null) {
            throw new IllegalArgumentException("content may not be null");
        }

        // Encoding happens here, so an unknown charset name fails construction with
        // UnsupportedEncodingException.
        this.bytes = string.getBytes(charSet);
        // With mimeType null and charSet "UTF-8" this gives "text/plain; charset=UTF-8";
        // FormEntity gives "application/x-www-form-urlencoded; charset=UTF-8".
        this.contentType = (mimeType == null ? "text/plain" : mimeType)
                + "; charset=" + (charSet == null ? "UTF-8" : charSet);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // Writes the whole byte array and flushes, but leaves the stream open.
        outputStream.write(bytes);
        outputStream.flush();
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String toString() {
        // Decodes the stored bytes as UTF-8, whatever charset encoded them. It returns null only
        // if UTF-8 itself is unsupported.
        String result = null;
        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
