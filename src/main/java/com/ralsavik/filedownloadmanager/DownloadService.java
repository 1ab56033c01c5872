package com.ralsavik.filedownloadmanager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ralsavik.utility.Utility;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * This class having an intent class {@link DownloadService} is used to download the file and update the progress to 
 * the {@link DownloadReceiver} class.
 * 
 *
 */
public class DownloadService extends IntentService {
	/**
	 * Mutable and shared by every request in the process. Both branches fetch WEB_SERVICE_PATH,
	 * and SOURCE_FILE_PATH is not read here.
	 */
	public static boolean ISPOST = true;
	public static final String SOURCE_FILE_PATH = "source_file_path";
	public static final String DEST_FILE_PATH = "dest_file_path";
	public static final String DEST_FILE_NAME = "dest_file_name";
	public static final String PROGRESS_RECIEVER = "progress_reciever";
	public static final String DOWNLOAD_FAILED = "download_failed";
	public static final String DOWNLOAD_PROGRESS = "download_progress";
	public static final String CALLING_ACTIVITY_NAME = "calling_activity_name";
	public static final String DOWNLOAD_COMPLETE = "download_complete";
	public static final String MODEL = "model_object";
	public static final String PROCESS_ID = "process_id";
	public static final int TIMEOUT_SOCKET = 60000;	//in milli seconds
	public static final int TIMEOUT_CONNECTION = 30000;	// in milli seconds

	public static final String WEB_SERVICE_PATH = "web_service_path";
	public static final String KEYS_ARRAY = "keys";
	public static final String VALUES_ARRAY = "values"; 

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver;
		URL url;
		URLConnection connection;
		BufferedInputStream inputStream;
		HttpURLConnection conn = null;

		String filename;
		String filepath;
		// This is the result code DownloadReceiver compares with its id. It defaults to 1 when the
		// intent has no PROCESS_ID.
		int processId = intent.getIntExtra(PROCESS_ID, 1);
		filename = intent.getStringExtra(DEST_FILE_NAME);
		// The name is appended directly, so DEST_FILE_PATH must end with a separator. For example,
		// "/files/" + "test.pdf" gives "/files/test.pdf".
		filepath = intent.getStringExtra(DEST_FILE_PATH) + filename;
		String webServicePath = intent.getStringExtra(WEB_SERVICE_PATH);
		receiver = intent.getParcelableExtra(PROGRESS_RECIEVER);
		try {
			if(!ISPOST) {
				url = new URL(webServicePath);
				connection = url.openConnection();
				// TIMEOUT_CONNECTION (30 s) is used as the read timeout and TIMEOUT_SOCKET (60 s)
				// as the connect timeout. Both are set before getContentLength connects.
				connection.setReadTimeout(TIMEOUT_CONNECTION);
				connection.setConnectTimeout(TIMEOUT_SOCKET);
				// Returns -1 when the server sends no Content-Length. Progress then stays negative
				// and no updates are sent.
				int lengthOfFile = connection.getContentLength();
				inputStream = new BufferedInputStream(connection.getInputStream());
				FileOutputStream outputStream = new FileOutputStream(filepath);
				writeBytesToFile(inputStream, outputStream, lengthOfFile,receiver,processId,intent);

				inputStream.close();
				outputStream.close();
			}
			else {
				String[] Keys = intent.getStringArrayExtra(KEYS_ARRAY);
				String[] Values = intent.getStringArrayExtra(VALUES_ARRAY);
				HashMap<String, String> hm = new HashMap<String, String>();
				// Mismatched arrays end the request without sending any result to the receiver. A
				// missing array throws instead, and the catch below reports failure.
				if (Keys.length != Values.length) {
					return;
				}
				for (int i = 0; i < Keys.length; i++) {
					hm.put(Keys[i], Values[i]);
				}
				url = new URL(webServicePath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// 0 selects the default chunk size. The form body is streamed without a
				// Content-Length header.
				conn.setChunkedStreamingMode(0);

				DataOutputStream os = new DataOutputStream(conn.getOutputStream());
				os.writeBytes(getPostDataString(hm));
				os.flush();
				os.close();

				int responseCode = conn.getResponseCode();

				Log.e("Response Code >>>", "" + responseCode);
				long lengthOfFile = 0;
				boolean isJson = false;

				if (responseCode == HttpURLConnection.HTTP_OK) {

					String headerField = conn
							.getHeaderField("PP-File-Size");
					// With no PP-File-Size header the reply is treated as JSON and sized by
					// Content-Length.
					if (headerField == null || headerField.length() == 0
							|| headerField.isEmpty()) {
						isJson = true;
						lengthOfFile = conn.getContentLength();

						Log.e("File Size : ",
								"recevied by content length header >> "
										+ lengthOfFile);
					} else {

						lengthOfFile = Long.parseLong(headerField);
						Log.e("File Size : ", "recevied by PP-File-Size header >> "
								+ lengthOfFile);

					}

					// A missing or non-positive length is reported as failure with progress -1,
					// before any file is created.
					if (lengthOfFile <= 0) {
						sendResponse(receiver, processId,true,-1,intent);
						return;
					}

					BufferedInputStream bufferedInputStream = new BufferedInputStream(
							conn.getInputStream());

					if (isJson) {

						boolean success = true;
						// The Scanner reads the whole body; the mark lets it be read again for the file.
						bufferedInputStream.mark((int) lengthOfFile + 1);
						// "\\A" matches only at the start of input, so next() returns the whole
						// remaining body as one string.
						Scanner s = new Scanner(bufferedInputStream).useDelimiter("\\A");
						String result = s.hasNext() ? s.next() : "";
						try {
							JSONObject jsonObject = new JSONObject(result);
							success = Utility.getBoolFromJSONObjectAtKey(jsonObject,"success");
						}
						catch(Exception e) {
							e.printStackTrace();
						}

						// A body that fails to parse leaves success true, and only an explicit
						// false "success" stops here.
						if(!success) {
							bufferedInputStream.close();
							sendResponse(receiver, processId,true,-1,intent);
							return;
						}
						bufferedInputStream.reset();
					}

					// Created only now, so a failed JSON reply leaves no empty file behind.
					FileOutputStream outputStream = new FileOutputStream(filepath);

					writeBytesToFile(bufferedInputStream,outputStream,lengthOfFile,receiver,processId,intent);
					outputStream.close();
					bufferedInputStream.close();
				} else {
					Log.e("ASIHttpRequest", "Response Code: " + responseCode + " Reason: " + conn.getResponseMessage());
					sendResponse(receiver, processId,true,0,intent);
					return;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			// Any exception, including a bad URL or a missing key/value array, is reported as
			// failure with progress 0.
			sendResponse(receiver, processId,true,0,intent);
		}
	}
	
	/**
	 * For make string (param seq.= a=2&b=3&r=4 .. etc.) required by POST method.
	 * @param params - Hashmap containing key as param and corresponding value.
	 * @return Request query as string.
	 * @throws UnsupportedEncodingException for unsupported encoding exception if url not followed the encoding methods.
	 */
private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
	
	StringBuilder result = new StringBuilder();
	boolean first = true;

	// HashMap iteration order is unspecified, so parameter order in the body varies. {"a b":"1&2"}
	// becomes "a+b=1%262", and a null value becomes "key=".
	for(Map.Entry<String, String> entry : params.entrySet()){
		if (first) {
			first = false;
		} else {
			result.append("&");
		}

		result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
		result.append("=");
		String value = entry.getValue();
		if (value == null) {
			value = "";
		}
		result.append(URLEncoder.encode(value, "UTF-8"));
	}
	return result.toString();
}

	/**
	 * Use to pass the parcelable download progress object to receiver.
	 * @param receiver the {@link ResultReceiver} whose instance will be called to notify the UI.
	 * @param process_id id of the process, used by {@link DownloadReceiver} to accept the callback.
	 * @param isFailed is download operation failed.
	 * @param progress download progress in percent
	 * @param intent of {@link Intent} class.
	 */
	private void sendResponse(ResultReceiver receiver,int process_id,boolean isFailed,int progress,Intent intent) {
		Bundle recieverBundle = new Bundle();
		recieverBundle.putBoolean(DOWNLOAD_FAILED, isFailed);
		// The MODEL extra is echoed back unchanged so the receiver can tie each result to its
		// item.
		recieverBundle.putParcelable(MODEL,intent.getParcelableExtra(MODEL));
		recieverBundle.putInt(DOWNLOAD_PROGRESS,progress);
		receiver.send(process_id, recieverBundle);
	}

	/**
	 * Will write the data bytes to the location as specified using {@link FileOutputStream} and calculate the progress regularly updating the same to UI using {@link ResultReceiver#send(int, Bundle)}.
	 * @param bufferedInputStream {@link InputStream}  to read the bytes.
	 * @param outputStream {@link FileOutputStream} to write bytes to file.
	 * @param lengthOfFile {@link Long} data type containing fileSize, from calculating download progress to pass to UI.
	 * @param receiver the result receiver to publish the progress of downloading.
	 * @param process_id the process id for unique access of {@link DownloadReceiver} from other parallel download operations.
	 * @param intent the {@link Intent} containing model and other key infor necessary for download operation. 
	 * @throws IOException the unhandled IO exceptions
	 */
	private void writeBytesToFile(InputStream bufferedInputStream,FileOutputStream outputStream,long lengthOfFile,ResultReceiver receiver,int process_id,Intent intent) throws IOException {
		byte[] buffer = new byte[1024];
		long total = 0;
		float prev_progress = 0;
		int curr_progress = 0;
		int len = 0;
		while ((len = bufferedInputStream.read(buffer)) != -1) {
			total += len;

			outputStream.write(buffer, 0, len);

			// For example, 512 of 2048 bytes gives 25.0%. The result goes past 100 if more bytes
			// arrive than lengthOfFile states.
			float progress = (float) total / lengthOfFile * 100;
			curr_progress = (int) progress;
			//Report only when the whole-number percentage advances.
			if(curr_progress > (int)prev_progress) {
				Log.e("Download Percentage >>>", progress + "%");
				// At most one send per whole percent, so about 100 per file. A value of 100 is
				// what DownloadReceiver turns into DOWNLOAD_COMPLETE.
				sendResponse(receiver,process_id,false,curr_progress,intent);
				prev_progress = progress;
			}
		}
	}
}
