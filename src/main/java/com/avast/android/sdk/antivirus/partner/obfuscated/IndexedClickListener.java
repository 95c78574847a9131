/*
 * Routes clicks on many views to one shared callback. Each listener stores a fixed index and, on
 * click, passes that index and the clicked view to the callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

final public class IndexedClickListener implements View.OnClickListener
{
	final int index;
	final ClickCallback callback;

	public IndexedClickListener(ClickCallback callback, int index)
	{
		this.callback = callback;
		this.index = index;
	}

	@Override
	public void onClick(View v)
	{
		callback.onIndexClicked(index, v);
	}

	public interface ClickCallback
	{
		void onIndexClicked(int index, View v);
	}


}
