/*
 * Wraps a slice of a byte array as a request body, given by a start offset and a length. The slice
 * is checked once, at construction; after that it is written to an output stream or exposed as an
 * input stream. The content type defaults to form-urlencoded.
 */
package com.ts.game.sdk.common.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayEntity implements HttpEntity {

    private byte[] data;
    private int offset;
    private int length;
    private String contentType;

    public ByteArrayEntity(byte[] data) {
        this(data, "application/x-www-form-urlencoded");
    }

    public ByteArrayEntity(byte[] data, String contentType) throws IllegalArgumentException {
        // data.length is read here, before the null check below runs, so null data passed to this
        // constructor fails with a NullPointerException instead.
        this(data, 0, data.length, contentType);
    }

    public ByteArrayEntity(byte[] data, int offset, int length, String contentType) {
        if (data == null) {
            throw new IllegalArgumentException("data may be not null");
        }

        // The offset + length < 0 test catches int overflow. For example, offset 10 with length
        // Integer.MAX_VALUE wraps to a negative sum and is rejected.
        if ((offset < 0) || (offset > data.length) || (length < 0)
                || ((offset + length) < 0) || ((offset + length) > data.length)) {
            throw new IndexOutOfBoundsException(
                    "offset: " + offset + " len: " + length + " data.length: " + data.length);
        }

        // The array is stored as given, not copied, so later changes to it show up in the body.
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // Writes only the slice from offset, then flushes; the stream is left open for the caller.
        outputStream.write(data, offset, length);
        outputStream.flush();
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(data, offset, length);
    }

}
