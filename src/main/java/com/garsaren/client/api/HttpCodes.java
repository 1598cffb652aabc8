/*
 * Keeps the HTTP 403 status as a named constant for API code.
 */
package com.garsaren.client.api;

public class HttpCodes {
    public final static int FORBIDDEN = 403; // 未授权
}
