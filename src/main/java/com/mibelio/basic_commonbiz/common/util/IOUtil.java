/*
 * Closes streams and other Closeables without making the caller handle an IOException.
 */
package com.mibelio.basic_commonbiz.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具类
 */
public class IOUtil {

    /**
     * Closes closeable if it is not null, ignoring any error.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; a RuntimeException thrown by close still propagates
            // to the caller.
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
