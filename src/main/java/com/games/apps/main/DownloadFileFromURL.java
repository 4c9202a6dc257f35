package com.games.apps.main;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL to savedFilePath/fullNametoSave and reports progress and the outcome back to
 * the activity as strings.
 */
class DownloadFileFromURL extends AsyncTask<String, String, String> {

	private boolean cancelDownload=false;
	private MainPanelActivity activity;
	private String savedFilePath,fullNametoSave;

	public DownloadFileFromURL(MainPanelActivity panelActivity,String fullNametoSave,String savedFilePath) {

		activity=panelActivity;

		this.savedFilePath=savedFilePath;
		this.fullNametoSave=fullNametoSave;
		cancelDownload=false;

	}

	/**
	 * Blocks are cast to long before multiplying so that large volumes do not overflow int; for
	 * example 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
	 */
	public static long getAvailableSpaceInBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long)stat.getAvailableBlocks() * stat.getBlockSize();
	}


	/**
	 * Before starting background thread
	 **/
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The target folder is created here on the UI thread, before the background download opens
		// the output file inside it.
		File folder = new File(savedFilePath);
		if(!folder.exists())
		{
			folder.mkdirs();
		}

	}

	/**
	 * Downloading file in background thread
	 **/
	@Override
	protected String doInBackground(String... f_url) {
		int count;
		try {
			URL url = new URL(f_url[0]);
			URLConnection connection = url.openConnection();
			connection.connect();
			// getting file length
			int lengthOfFile = connection.getContentLength();

			long availableSpace=getAvailableSpaceInBytes();

			// getContentLength() is -1 when the server sends no length, so this check then always
			// passes.
			if(availableSpace>lengthOfFile)
			{

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// Output stream to write file
				OutputStream output = new FileOutputStream(savedFilePath+"/"+fullNametoSave);
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress, when the length is known....
					// After this onProgressUpdate will be called
					if(lengthOfFile>0)publishProgress("0",""+(int)((total*100)/lengthOfFile));
					// writing data to file
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
			}
			else
			{
				// Reports no space with code "-1"; onPostExecute then reports "0" because
				// cancelDownload is set.
				cancelDownload=true;
				publishProgress("-1","NO SPACE");
			}
		} catch (Exception e) {
			cancelDownload=true;
			publishProgress("-2",e.getMessage());
		}
		return null;
	}

	/**
	 * Forwards progress or error codes to the activity
	 */
	@Override
	protected void onProgressUpdate(String... progress) {

		// progress percentage or error code
		String key=progress[0];
		String value=progress[1];

		// Code "0" carries a percentage, "-1" means no space and "-2" means an exception; only the
		// code, never the message, is forwarded for errors.
		if(key.equals("0"))
		{
			activity.SendMessage(value);
		}
		else if(key.equals("-1"))
		{
			activity.SendMessage(key);
		}
		else if(key.equals("-2"))
		{
			activity.SendMessage(key);
			System.err.print(value);
		}


	}


	@Override
	protected void onPostExecute(String file_url) {
		// Sends "1" when the download completed and "0" when it was cancelled for lack of space or
		// an exception.
		if(!cancelDownload)
		{
			activity.downloadingFinish("1");
		}
		else
		{
			activity.downloadingFinish("0");
		}
	}
}
