/*
 * Appends debug messages to a text file on external storage through one shared instance. The
 * constructor deletes the old file once, when the instance is first created. Each writeLog call
 * starts a thread that creates the file if needed and appends one UTF-8 line. It writes only while
 * SGVar.enableDebug is set and external storage was mounted at creation.
 */
package com.pelritec.game.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.pelritec.game.model.SGVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将log写入到文件中 (log只在debug模式下写入到文件中)
 *
 */
public class SGWriteLogService {

	// log日志文件名
	private static final String FILE_NAME = "linyou_log.txt";

	private String path;

	/**
	 * Created lazily by getInstance with double-checked locking.
	 */
	private static SGWriteLogService service;

	public static SGWriteLogService getInstance() {
		if (service == null) {
			synchronized (SGWriteLogService.class) {
				if (service == null)
					service = new SGWriteLogService();
			}
		}
		return service;
	}

	private SGWriteLogService() {
		// If storage is not mounted, path stays null, and startWriteLog then returns before
		// writing anything for the life of the instance.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 存在外部存储设备
			path = Environment.getExternalStorageDirectory().toString(); // 获得sd卡文件夹的绝对路径
			File file = new File(path + File.separator
					+ SGWriteLogService.FILE_NAME); // 清空之前log文件
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 将log写入到文件中
	 */
	public void writeLog(final String msg) {
		// Checks SGVar.enableDebug, not SGLog.isDebug, so the two flags control file and console
		// output separately.
		if (!SGVar.enableDebug) {
			return;
		}
		// A new thread per message keeps file I/O off the caller's thread. Lines from separate
		// calls may reach the file in a different order from the calls.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				startWriteLog(msg);
			}
		});
		thread.start();
	}
	
	/**
	 * 创建文件，并写入log信息
	 */
	private synchronized void startWriteLog(String msg) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path + File.separator + FILE_NAME);
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Checked again because createNewFile may have failed, and its IOException is only
		// printed.
		if (file.exists()) {
			writeSdLog(file, msg);
		}
	}

	/**
	 * 写入log信息
	 * @param file
	 * @param msg
	 */
	private void writeSdLog(File file, String msg) {
		FileOutputStream fos = null;
		try {
			// Opened with append set to true, so each message adds to the file and earlier lines
			// stay.
			fos = new FileOutputStream(file, true);
			byte[] buffers = (msg+"\n").getBytes("utf-8");
			fos.write(buffers);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
