package com.garsaren.client.util;

/**
 * 同 com.garsaren.lib.util.Logger
 */
public class Logger extends com.garsaren.lib.util.Logger {
}
