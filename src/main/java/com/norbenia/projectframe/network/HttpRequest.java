/*
 * Starts HTTP requests as RequestTask runs on the shared AsyncTask thread pool, so several
 * requests can run at once. postForm is postStream without a stream, and both send
 * RequestType.Form with no form files.
 */
package com.norbenia.projectframe.network;

import android.os.AsyncTask;

import com.norbenia.projectframe.base.Bean.FormFile;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.RequestTask;
import com.norbenia.projectframe.util.RequestType;

import java.io.InputStream;
import java.util.Map;

public class HttpRequest {
	private void executeRequest(String taskAction, String method, InputStream stream,Map<String, Object> params, String[] paramsStr, FormFile[] formFiles, RequestType type, boolean async, boolean isSSL, RequestCallback... callbacks) {
		// Builds a new task on each call, since an AsyncTask runs only once; the five values reach
		// it in the order method, stream, params, paramsStr, formFiles.
		new RequestTask(taskAction, type, async, isSSL,callbacks).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,method, stream, params, paramsStr, formFiles);
	}
	
	protected void postForm(String taskAction, String method,Map<String, Object> params, String[] paramsStr, boolean async, boolean isSSL, RequestCallback... callbacks) {
		postStream(taskAction, method, null, params, paramsStr, async, isSSL, callbacks);
	}
	
	protected void postStream(String taskAction, String method,InputStream stream, Map<String, Object> params, String[] paramsStr, boolean async, boolean isSSL, RequestCallback... callbacks) {
        executeRequest(taskAction, method, stream, params, paramsStr, null, RequestType.Form, async, isSSL, callbacks);
    }
}
