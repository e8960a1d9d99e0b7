/*
 * Supplies the Content-Type value for UTF-8 HTML, with the charset quoted.
 */
package com.melvabex.cybergaragelib.http;

/**
 * 有关HTML的常量
 */
public class HTML {
    public static final String CONTENT_TYPE = "text/html; charset=\"utf-8\"";
}
