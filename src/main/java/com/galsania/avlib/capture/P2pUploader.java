/*
 * Background task that passes the string map in its first argument to the owning LinkReporter's
 * upload for a fixed endpoint, with null as the second argument. It always returns 0.
 */
package com.galsania.avlib.capture;

import android.os.AsyncTask;

import java.util.Map;

/**
 * 提交P2P数据
 *
 */
class P2pUploader extends AsyncTask<Object, Object, Integer>
{
	final LinkReporter owner;

	P2pUploader(LinkReporter owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected Integer doInBackground(Object... data)
	{
		return upload(data);
	}

	@SuppressWarnings({ "unchecked", "null" })
	protected Integer upload(Object... data)
	{
		Map<String, String> map = (Map<String, String>)data[0];
		
		owner.upload("http://api.vendor.example/api/open/add_p2p_data", null, map);
		return 0;
	}
}
