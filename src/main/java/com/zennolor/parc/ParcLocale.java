/*
 * Intercepts requests and sets the locale from the "lang" path variable, storing it through the
 * injected LocaleResolver so that later handling sees it.
 */
package com.zennolor.parc;

import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;

@Component
public class ParcLocale extends LocaleChangeInterceptor{

	@Autowired
	private LocaleResolver localeResolver;
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,Object handler) throws ServletException {
		try {
			// パスからとりだす
			Object obj = request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
			Map<?,?> objmap = (Map<?, ?>) obj;
			// A missing variable map or "lang" entry gives "", which yields a Locale with an empty
			// language rather than an error.
			String lang = MapUtils.getString(objmap,"lang","");
			Locale locale = new Locale(lang);
			localeResolver.setLocale(request, response, locale);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		// Returning true lets every request continue to its handler.
		return true;
	}
}
