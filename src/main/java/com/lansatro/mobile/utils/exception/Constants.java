package com.lansatro.mobile.utils.exception;

/**
 * 异常常量
 */
public class Constants {

	/**
	 * 未捕获异常
	 */
	public static final int ERR_CODE_UNKNOWN = 10001;
	
	/**
	 * 未捕获异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_UNKNOWN = "未捕获异常";
	
	/**
	 * 空指针异常
	 */
	public static final int ERR_CODE_NULL_POINT = 10002;
	
	/**
	 * 空指针异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_NULL_POINT = "空指针异常";
	
	/**
	 * 文件不存在异常
	 */
	public static final int ERR_CODE_FILE_NOT_FOUND = 10003;
	
	/**
	 * 文件不存在异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_FILT_NOT_FOUND = "文件不存在";
	
	/**
	 * 域名解析失败异常
	 */
	public static final int ERR_CODE_UNKNOWN_HOST = 10004;
	
	/**
	 * 域名解析失败异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_UNKNOWN_HOST = "域名解析失败";
	
	/**
	 * 网络超时异常
	 */
	public static final int ERR_CODE_SOCKET_TIMEOUT = 10005;
	
	/**
	 * 网络超时异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_SOCKET_TIMEOUT = "网络数据读取超时";
	
	/**
	 * 非法状态异常
	 */
	public static final int ERR_CODE_ILLEGAL_STATE = 10006;
	
	/**
	 * 非法状态异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_ILLEGAL_STATE = "非法状态异常";
	
	/**
	 * 连接发生异常
	 */
	public static final int ERR_CODE_CONNECT = 10007;
	
	/**
	 * 连接发生异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_CONNECT = "网络连接发生异常";
	
	/**
	 * XML解析异常
	 */
	public static final int ERR_CODE_ORG_XML_SAX_SAXPARSE = 10008;
	
	/**
	 * XML解析异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_ORG_XML_SAX_SAXPARSE = "XML数据解析失败";

	/**
	 * 数据库操作异常
	 */
	public static final int ERR_CODE_ANDROID_DATABASE_SQLITE = 10009;
	
	/**
	 * 数据库操作异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_ANDROID_DATABASE_SQLITE = "SQLite异常";
	
	/**
	 * 文件操作异常
	 */
	public static final int ERR_CODE_IO = 10010;
	
	/**
	 * 文件操作异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_IO = "文件操作失败";
	
	/**
	 * 数组越界异常
	 */
	public static final int ERR_CODE_INDEX_OUT_OF_BOUNDS = 10011;
	
	/**
	 * 数组越界异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_INDEX_OUT_OF_BOUNDS = "数组越界异常";
	
	/**
	 * 连接重置异常
	 */
	public static final int ERR_CODE_SOCKET_ECONNRESET = 10012;
	
	/**
	 * 连接重置异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_SOCKET_ECONNRESET = "与服务器连接中断";
	
	/**
	 * IO数据读取异常
	 */
	public static final int ERR_CODE_IO_EOF = 10013;
	
	/**
	 * IO数据读取异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_IO_EOF = "数据流已关闭";
	
	/**
	 * 数据库操作异常
	 */
	public static final int ERR_CODE_SQLITE_DISK_IO = 10014;
	
	/**
	 * 数据库操作异常
	 * 异常类型
	 */
	public static final String ERR_TYPE_SQLITE_DISK_IO = "数据库读取失败";
	
	
}
