/*
 * Handles SAX parser errors: warnings are logged and parsing continues, while recoverable and
 * fatal errors are rethrown so that parse() fails with a SAXException.
 */
package com.cmcc.api.fpp.info;

import android.util.Log;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XML解析错误处理：警告只记录日志，错误和致命错误原样抛出。
 * 
 */
public final class XmlErrorHandler implements ErrorHandler {

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		// Parsing goes on; the warning is only logged.
		Log.w("XmlErrorHandler.warning", String.valueOf(exception.getMessage()));
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		// Rethrowing here makes even recoverable errors end the parse.
		throw exception;
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
