package com.lansatro.mobile.utils.file;

import java.io.File;

/**
 * 文件对象实体
 * 
 */
public class FileItem {

	public final static int FILE_TYPE_FOLDER = 0; // 文件夹
	public final static int FILE_TYPE_FILE = 1; // 文件

	private File file = null; // 文件或文件夹
	/**
	 * query sets this to the directory that was listed.
	 */
	private File lastLevelFile = null; // 上一级文件夹
	private boolean isSeleted = false; // 是否被选中
	/**
	 * Defaults to folder, and query sets it from isDirectory().
	 */
	private int fileType = FILE_TYPE_FOLDER; // 文件类型：0-文件夹 1-文件

	
	/**
	 * 文件
	 * @return
	 */
	public File getFile() {
		return file;
	}

	/**
	 * 文件
	 * @param file
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * 上一级文件夹
	 * @return
	 */
	public File getLastLevelFile() {
		return lastLevelFile;
	}

	/**
	 * 上一级文件夹
	 * @param lastLevelFile
	 */
	public void setLastLevelFile(File lastLevelFile) {
		this.lastLevelFile = lastLevelFile;
	}

	/**
	 * 文件是否被选中
	 * @return
	 */
	public boolean isSeleted() {
		return isSeleted;
	}

	/**
	 * 文件是否被选中
	 * @param isSeleted
	 */
	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

	/**
	 * 文件类型  0 文件夹  1 文件
	 * @return
	 */
	public int getFileType() {
		return fileType;
	}

	/**
	 * 文件类型  0 文件夹  1 文件
	 * @param fileType
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

}
