/*
 * Downloads the issue list on the loader's background thread and returns it in a LoadResult. It
 * fetches text from the endpoint held in a string resource, parses it, clears the stored auth
 * token, and starts a product download for each entry. Any exception along the way goes into the
 * result as its error, so the result holds either a parsed response or an error.
 */
package com.ralsavia.reader.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringHelper;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.model.issuelist.IssueEntry;
import com.ralsavia.reader.model.issuelist.IssueListResponse;
import com.ralsavia.reader.util.NetworkClient;
import com.ralsavia.reader.util.download.ProductDownloader;

public class IssueListLoader extends AsyncTaskLoader
{
	public IssueListLoader(Context context) {
		super(context);
	}

	@Override
	public Object loadInBackground() {
		return loadIssues();
	}

	public LoadResult<IssueListResponse> loadIssues() {
		LoadResult<IssueListResponse> result = new LoadResult<>();
		try {
			NetworkClient client = new NetworkClient();
			String url = getContext().getString(R.string.pp_appviewer_list_endpoint);
			String content = client.getString(url);

			IssueListResponse response = new IssueListResponse().parse(content);
			// Reached only after the fetch and parse succeed, so a failed request keeps the token.
			ReaderDisplay.getInstance().clearValue("authToken");

			downloadIssues(response);

			result.setResult(response);
		} catch (Exception e) {
			e.printStackTrace();
			result.setError(e);
		}

		return result;
	}

	private void downloadIssues(IssueListResponse response) {
		for (IssueEntry entry : response.getData().getIssues()) {
			String prodId = entry.getProductId();
			if (!StringHelper.isEmpty(prodId)) {
				// Entries with an empty product id are skipped; each other id gets its own
				// ProductDownloader with a null second argument.
				new ProductDownloader().load(prodId, null);
			}
		}
	}
}
