/*
 * Lets a servlet request body be read more than once: the constructor drains the original stream
 * into a byte array, and each later stream or reader call starts a fresh view over those bytes.
 * getBody and getReader decode as UTF-8 whatever charset the request declares.
 */
package com.fentaren.security;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Reads the body once when made; getInputStream and getReader replay it on every call.
 */
public class CachedBodyHttpServletRequest extends HttpServletRequestWrapper {

    private final byte[] body;

    public CachedBodyHttpServletRequest(HttpServletRequest request) throws IOException {
        super(request);
        // Must be wrapped before anything reads the original stream, since that stream can be
        // drained only once; the whole body is kept in memory.
        body = request.getInputStream().readAllBytes();
    }

    public String getBody() {
        return new String(body, UTF_8);
    }

    @Override
    public ServletInputStream getInputStream() {
        // A new ByteArrayInputStream per call, so every caller starts at byte 0.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            public int read() {
                return in.read();
            }
            public boolean isFinished() {
                return in.available() == 0;
            }
            public boolean isReady() {
                // Always ready and the listener is never called, so only blocking reads are
                // supported.
                return true;
            }
            public void setReadListener(ReadListener listener) {
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        return new BufferedReader(new StringReader(getBody()));
    }
}
