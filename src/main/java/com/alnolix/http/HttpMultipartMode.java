/*
 * Formatting modes a MultipartEntity can be built with; BimboActivity builds all its form posts in
 * BROWSER_COMPATIBLE mode.
 */
package com.alnolix.http;

public enum HttpMultipartMode {

    /**
     * The mode explicitly corresponds to the 
     *    MIME 'multipart/form-data' type.
     */
    STRICT,

    /**
     * The mode should be used in cases where it is essential 
     *    to support non-ASCII names and values. It corresponds to the 
     *    MIME 'multipart/form-data' type but attempts to use the original encoding.
     */
    BROWSER_COMPATIBLE 
}
