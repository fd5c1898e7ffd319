/*
 * Registers DeviceHandler as the WebSocket endpoint at /MobileDelivery, the same path
 * WebSecurityConfig leaves open without login. Because deviceHandler is a @Bean, the registered
 * handler is the container's singleton and is subject to Spring injection.
 */
package com.zennolor.parc.websocket;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

@Configuration
@EnableWebSocket
public class Configurer implements WebSocketConfigurer {

	  @Override
	  public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
	    registry.addHandler(deviceHandler(), "/MobileDelivery");
	  }

	  @Bean
	  public WebSocketHandler deviceHandler() {
	    return new DeviceHandler();
	  }
}
