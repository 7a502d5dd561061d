/*
 * Downloads an APK through the system DownloadManager and opens the package installer when that
 * download finishes. downApk enqueues the request and records its id and file name. onReceive
 * later matches the completion broadcast against those ids and checks the status for success. It
 * then starts an install intent for the file under the sandglass folder of external storage. All
 * callers share one instance.
 */
package com.pelritec.game.view;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.LongSparseArray;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	
	private static DownloadCompleteReceiver receiver;
	/**
	 * Maps each enqueue id to the file name it was saved as; only ids in here lead to an install.
	 */
	private LongSparseArray<String> downFiles = new LongSparseArray<String>();
	/**
	 * Set by the first downApk call; until then onReceive finds no cursor and does nothing.
	 */
	private DownloadManager downloadManager;
	
	private DownloadCompleteReceiver() { }
	
	public static DownloadCompleteReceiver getInstance() {
		if (receiver == null) {
			synchronized (DownloadCompleteReceiver.class) {
				if (receiver == null) {
					receiver = new DownloadCompleteReceiver();
				}
			}
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// Gives -1 when the broadcast has no id, which matches no recorded download.
			long downId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// only a file of ours that has downloaded whole is offered for install
			Cursor cursor = downloadManager == null ? null
					: downloadManager.query(new DownloadManager.Query().setFilterById(downId));
			// Reads the first row only, since the query filters on a single id.
			boolean done = cursor != null && cursor.moveToFirst() && cursor.getInt(
					cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
			if (cursor != null) {
				cursor.close();
			}
			if (!done || downFiles.get(downId) == null) {
				return;
			}
			// Rebuilds the path that setDestinationInExternalPublicDir("sandglass", fileName)
			// chose in downApk.
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
					.toString() + "/sandglass/" + downFiles.get(downId)));
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
		}
	}
	
	
	/** 下载apk文件，下载完成后提示安装 */
	public synchronized void downApk(Context cxt, String filePath) {
		int index = filePath.lastIndexOf("/");
		String fileName = filePath.substring(index + 1, filePath.length());
		if (downloadManager == null) {
			downloadManager = (DownloadManager) cxt
					.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
		request.setTitle(fileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Hides the file from the Downloads app, while the completion notification stays visible.
		request.setVisibleInDownloadsUi(false);
		request.setDestinationInExternalPublicDir("sandglass", fileName); // 设置下载后文件存放的位置
		long downId = downloadManager.enqueue(request);
		downFiles.put(downId, fileName);
	}
	
	/**
	 * 移除缓存的文件
	 * @param id
	 */
	public synchronized void removeApk(long id) {
		// downloadManager is set only in downApk, so this must be called after downApk.
		downloadManager.remove(id);
	}

}
