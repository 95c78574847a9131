/*
 * Uploads one file as JSON. It reads the whole file, Base64-encodes the bytes, and wraps them with
 * the file name, the caller's id and an app code. It then posts that JSON to the URL built from
 * FeedbackUrls. The caller gets whatever FeedbackHttp.postJson returns. The result is null when no
 * name is given, the file does not exist, or any exception is thrown along the way.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.Base64;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class FeedbackFileUploader {
	private static final String TAG = "feedbackc.feedbackh";

	public Context context;

	public FeedbackFileUploader(Context context) {
        this.context = context;
	}

	public byte[] uploadFile(String attachedFileName, String cid) {
        // A null or empty name returns null before any file access.
        if (attachedFileName == null || attachedFileName.length() <= 0) {
            return null;
        }

        String uploadFileURL = FeedbackUrls.baseUrl + FeedbackUrls.uploadFilePath;
        File uploadFile = new File(attachedFileName);
        byte[] result = null;
        String strFile = null;
        try {
            // A missing file skips the upload and falls through to return null.
            if (uploadFile.exists()) {// check file exists
                FileInputStream fileInputStream = new FileInputStream(uploadFile);// read file
                // The buffer is sized from the file length, so the whole file is held in memory as
                // one array.
                int bufferSize = (int) uploadFile.length();
                byte[] bytes = new byte[bufferSize];// buffer
                LogUtil.d(TAG, "file buffer size is " + bufferSize);
                fileInputStream.read(bytes);
                fileInputStream.close();

                // NO_WRAP keeps the Base64 text on a single line with no newlines inside the JSON
                // string.
                strFile = Base64.encodeToString(bytes, Base64.NO_WRAP);
                JSONObject jsobj = new JSONObject();
                jsobj.put("name", uploadFile.getName());
                jsobj.put("file", strFile);
                jsobj.put("id", cid);
                jsobj.put("pid", HeaderInfoHelper.getAppCode(context));
                result = FeedbackHttp.postJson(uploadFileURL, jsobj.toString());
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "FileNotFoundException");
            result = null;
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException");
            result = null;
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception");
            result = null;
        }
        return result;
	}

}
