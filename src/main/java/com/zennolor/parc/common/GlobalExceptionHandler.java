/*
 * Turns exceptions thrown from controllers into the "error" view, with an ErrorInfoBean under
 * errorInfoResult that carries a code and a message. Spring picks the handler whose exception type
 * is closest to the thrown one, so SQL, data-integrity, servlet, I/O, illegal-state and security
 * errors get their own codes and every other exception falls to the generic one. No handler takes
 * the exception as a parameter, so the view sees only the fixed code and message.
 */
package com.zennolor.parc.common;

import com.zennolor.parc.bean.ErrorInfoBean;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;

/**
 * 全局异常处理
 */
@ControllerAdvice
public class GlobalExceptionHandler {

	/**
	 * 処理エラー
	 * @return ModelAndView
	 * @throws Exception exception
	 */
	@ExceptionHandler(value = Exception.class)
	public ModelAndView defaultErrorHandler() throws Exception {
		// 106 is the fallback for any exception that no more specific handler below matches.
		ErrorInfoBean errorInfoBean = new ErrorInfoBean();
		errorInfoBean.setErrorCode("106");
		errorInfoBean.setErrorMsg("System Error");
		ModelAndView mav = new ModelAndView();
		mav.addObject("errorInfoResult", errorInfoBean);
		mav.setViewName("error");
		return mav;
	}

	/**
	 * 異常流程エラー
	 * @return ModelAndView
	 * @throws ServletException exception
	 */
	@ExceptionHandler(value = ServletException.class)
	public ModelAndView servletErrorHandler() throws ServletException {
		// 105 is used for servlet-level failures and is reported with the direct-link message.
		ErrorInfoBean errorInfoBean = new ErrorInfoBean();
		errorInfoBean.setErrorCode("105");
		errorInfoBean.setErrorMsg("Direct Link Prohibition Error");
		ModelAndView mav = new ModelAndView();
		mav.addObject("errorInfoResult", errorInfoBean);
		mav.setViewName("error");
		return mav;
	}

	/**
	 * IOエラー
	 * @return ModelAndView
	 * @throws IOException exception
	 */
	@ExceptionHandler(value = IOException.class)
	public ModelAndView ioeErrorHandler() throws IOException {
		// I/O, illegal-state and security failures all share 104, the same code FileUtil appends
		// when a profile file cannot be read.
		ErrorInfoBean errorInfoBean = new ErrorInfoBean();
		errorInfoBean.setErrorCode("104");
		errorInfoBean.setErrorMsg("Get Profile Data Error");
		ModelAndView mav = new ModelAndView();
		mav.addObject("errorInfoResult", errorInfoBean);
		mav.setViewName("error");
		return mav;
	}

	/**
	 * 異常流程エラー
	 * @return ModelAndView
	 * @throws IllegalStateException exception
	 */
	@ExceptionHandler(value = IllegalStateException.class)
	public ModelAndView illegalStateErrorHandler() throws IllegalStateException {
		// Gives the same 104 result as the I/O handler.
		ErrorInfoBean errorInfoBean = new ErrorInfoBean();
		errorInfoBean.setErrorCode("104");
		errorInfoBean.setErrorMsg("Get Profile Data Error");
		ModelAndView mav = new ModelAndView();
		mav.addObject("errorInfoResult", errorInfoBean);
		mav.setViewName("error");
		return mav;
	}

	/**
	 * 異常流程エラー
	 * @return ModelAndView
	 * @throws SecurityException exception
	 */
	@ExceptionHandler(value = SecurityException.class)
	public ModelAndView securityErrorHandler() throws SecurityException {
		ErrorInfoBean errorInfoBean = new ErrorInfoBean();
		errorInfoBean.setErrorCode("104");
		errorInfoBean.setErrorMsg("Get Profile Data Error");
		ModelAndView mav = new ModelAndView();
		mav.addObject("errorInfoResult", errorInfoBean);
		mav.setViewName("error");
		return mav;
	}

	/**
	 * DBエラー
	 * @return ModelAndView
	 * @throws SQLException exception
	 */
	@ExceptionHandler(value = SQLException.class)
	public ModelAndView sqlErrorHandler() throws SQLException {
		// Both database handlers give 103; SQLException covers raw JDBC errors.
		ErrorInfoBean errorInfoBean = new ErrorInfoBean();
		errorInfoBean.setErrorCode("103");
		errorInfoBean.setErrorMsg("DB Error");
		ModelAndView mav = new ModelAndView();
		mav.addObject("errorInfoResult", errorInfoBean);
		mav.setViewName("error");
		return mav;
	}

	/**
	 * DBエラー
	 * @return ModelAndView
	 * @throws DataIntegrityViolationException exception
	 */
	@ExceptionHandler(value = DataIntegrityViolationException.class)
	public ModelAndView dbErrorHandler() throws DataIntegrityViolationException {
		// This handler is kept separate because DataIntegrityViolationException is not a subclass
		// of SQLException, so the SQL handler would not catch it.
		ErrorInfoBean errorInfoBean = new ErrorInfoBean();
		errorInfoBean.setErrorCode("103");
		errorInfoBean.setErrorMsg("DB Error");
		ModelAndView mav = new ModelAndView();
		mav.addObject("errorInfoResult", errorInfoBean);
		mav.setViewName("error");
		return mav;
	}

}
