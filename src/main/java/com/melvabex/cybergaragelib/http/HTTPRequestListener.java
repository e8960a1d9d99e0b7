package com.melvabex.cybergaragelib.http;

/**
 * HTTP请求侦听器
 *
 */
public interface HTTPRequestListener {

	/**
	 * 收到请求后的处理 
	 */
    void httpRequestRecieved(HTTPRequest httpRequest);
}
