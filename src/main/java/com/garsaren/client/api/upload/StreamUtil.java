/*
 * Reads an input stream fully into a byte array.
 */
package com.garsaren.client.api.upload;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** 
 * Stream utility class. 
 */
public class StreamUtil {
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. The stream is closed in finally, even when
	 * reading throws, so callers must not reuse it.
	 */
	public static byte[] readAll(InputStream is) throws Exception { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
        try {
            while((len = is.read(buffer)) != -1){
                baos.write(buffer,0,len);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected data.
            baos.close();
        } finally {
            is.close();
        }
        return baos.toByteArray();
    } 
	
}
