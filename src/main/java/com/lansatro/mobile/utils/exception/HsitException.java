/*
 * Application exception carrying an integer error code and a type text, by default the unknown
 * pair from Constants. The static dealException method first, if a log directory was set, appends
 * a timestamped entry with class, message and stack trace to that day's file. It then maps the
 * exception's class to a code and type pair and returns the display string of an exception built
 * from them.
 */
package com.lansatro.mobile.utils.exception;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.lansatro.mobile.utils.net.Utility;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.xml.sax.SAXParseException;

/**
 * 应用程序自定义异常
 */
public class HsitException extends Exception {
	
	private static final long serialVersionUID = 10000l;
	
	/**
	 * 异常Code
	 */
	private int errCode;
	
	/**
	 * 异常信息
	 */
	private String errType;
	
	/**
	 * 日志存储位置 <br>
	 * 如果不需要记录可不指定该值
	 */
	private static String errLogDIR = null;

	public HsitException() {
		super();
		this.errCode = Constants.ERR_CODE_UNKNOWN;
		this.errType = Constants.ERR_TYPE_UNKNOWN;
	}
	
	/**
	 * Leaves the inherited message null; the code and type are read through the getters or
	 * toString.
	 */
	public HsitException(int code, String type) {
		super();
		this.errCode = code;
		this.errType = type;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrType() {
		return errType;
	}

	public void setErrType(String errType) {
		this.errType = errType;
	}
	
	@Override
	public String toString() {
		// Prefixes the type with a fixed label; this is the string dealException returns.
		return "加载失败：" + errType;
	}

	/**
	 * 错误日志的存储路径
	 * 指定后，若当天的日志文件已存在，异常信息会追加到该文件中
	 */
	public static void setErrLogDIR(String dir) {
		// Static, so one directory applies to every later dealException call; null, the initial
		// value, turns logging off.
		HsitException.errLogDIR = dir;
	}

	/**
	 * 通过捕捉异常分析异常信息.
	 * 
	 * @param e
	 *            异常
	 * @return 详细异常信息字符串
	 */
	public static String dealException(Exception e) {
		try {
			if (errLogDIR != null) {
				// The file name is the first space-separated token of the formatted current time
				// plus ".txt", giving one file per distinct date part.
				String path = errLogDIR + "/"
						+ Utility.getCurrentTimeFormated().split(" ")[0]
						+ ".txt";
				File file = new File(path);
				// Appends only to a file that already exists; nothing here creates the day's file,
				// so no entry is written until it exists.
				if (file.exists()) {
					FileWriter fw = new FileWriter(file, true);
					String message = Utility.getCurrentTimeFormated() + "\r\n";
					message += e.getClass().getName() + "\r\n"
							+ e.getMessage() + "\r\n";
					StackTraceElement[] stackElements = e.getStackTrace();
					for (StackTraceElement stackElement : stackElements) {
						message += stackElement.toString() + "\r\n";
					}
					message += "\r\n\r\n";
					fw.write(message);
					fw.flush();
					fw.close();
				}
			}
		} catch (Exception ex) {
			// A failure while logging is swallowed after printing the original exception's trace,
			// so the classification below still runs.
			e.printStackTrace();
		}
		int code = Constants.ERR_CODE_UNKNOWN;
		String type = Constants.ERR_TYPE_UNKNOWN;
		// Compares the exact runtime class with equals rather than instanceof, so an unlisted
		// subclass, such as a subclass of IOException, falls through to the unknown pair.
		if (e.getClass().equals(NullPointerException.class)) {
			code = Constants.ERR_CODE_NULL_POINT;
			type = Constants.ERR_TYPE_NULL_POINT;

		} else if (e.getClass().equals(FileNotFoundException.class)) {
			code = Constants.ERR_CODE_FILE_NOT_FOUND;
			type = Constants.ERR_TYPE_FILT_NOT_FOUND;
			
		} else if (e.getClass().equals(UnknownHostException.class)) {
			code = Constants.ERR_CODE_UNKNOWN_HOST;
			type = Constants.ERR_TYPE_UNKNOWN_HOST;
			
		} else if (e.getClass().equals(SocketTimeoutException.class)) {
			code = Constants.ERR_CODE_SOCKET_TIMEOUT;
			type = Constants.ERR_TYPE_SOCKET_TIMEOUT;
			
		} else if (e.getClass().equals(IllegalStateException.class)) {
			code = Constants.ERR_CODE_ILLEGAL_STATE;
			type = Constants.ERR_TYPE_ILLEGAL_STATE;
			
		} else if (e.getClass().equals(ConnectException.class)) {
			code = Constants.ERR_CODE_CONNECT;
			type = Constants.ERR_TYPE_CONNECT;
			
		} else if (e.getClass().equals(SAXParseException.class)) {
			code = Constants.ERR_CODE_ORG_XML_SAX_SAXPARSE;
			type = Constants.ERR_TYPE_ORG_XML_SAX_SAXPARSE;
		
		} else if (e.getClass().equals(SQLiteException.class)) {
			code = Constants.ERR_CODE_ANDROID_DATABASE_SQLITE;
			type = Constants.ERR_TYPE_ANDROID_DATABASE_SQLITE;
			
		} else if (e.getClass().equals(IOException.class)) {
			code = Constants.ERR_CODE_IO;
			type = Constants.ERR_TYPE_IO;
			
		} else if (e.getClass().equals(IndexOutOfBoundsException.class)) {
			code = Constants.ERR_CODE_INDEX_OUT_OF_BOUNDS;
			type = Constants.ERR_TYPE_INDEX_OUT_OF_BOUNDS;

		} else if (e.getClass().equals(SocketException.class)) {
			code = Constants.ERR_CODE_SOCKET_ECONNRESET;
			type = Constants.ERR_TYPE_SOCKET_ECONNRESET;
			
		} else if (e.getClass().equals(EOFException.class)) {
			code = Constants.ERR_CODE_SOCKET_ECONNRESET;
			type = Constants.ERR_TYPE_SOCKET_ECONNRESET;
			
		} else if (e.getClass().equals(SQLiteDiskIOException.class)) {
			code = Constants.ERR_CODE_SQLITE_DISK_IO;
			type = Constants.ERR_TYPE_SQLITE_DISK_IO;

		}
		System.out.println("异常代码：" + code + ", 异常信息：" + type);
		e.printStackTrace();
		// Returns text rather than throwing; the new exception is built only for its toString.
		return new HsitException(code, type).toString();
	}
	
}
