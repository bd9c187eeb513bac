/*
 * Package-private constructor that gets an SSL context, creates an HTTPS server and sets an HTTPS
 * configurator on it; algorithm-lookup and I/O errors are rethrown as an unchecked
 * RuntimeException.
 */
package com.badlogic.gdx.net;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class ANetMHttps {
	ANetMHttps(){
    	HttpsConfigurator configurator;
		try {
			// 设置 SSL 上下文
	        SSLContext sslContext = SSLContext.getInstance("");
	        
	        configurator = new HttpsConfigurator(sslContext);
	    	
			HttpsServer server = HttpsServer.create();
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getInstance("")) {
			});			
		}
		catch (NoSuchAlgorithmException | IOException e) {
			throw new RuntimeException(e);
		} 
	}
}
