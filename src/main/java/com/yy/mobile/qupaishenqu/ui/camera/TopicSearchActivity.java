/*
 * A screen for searching topics and picking one. When the input is empty, the list shows saved
 * recent topics and then the hot topics from the core. Typing schedules a delayed search, and its
 * raw JSON result replaces the list with the keyword plus the matched names, with the keyword
 * highlighted. Tapping a topic returns it to the caller and stores it in the recent list, which
 * keeps at most three entries in a preference.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.util.HandlerUtil;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题搜索
 */
public class TopicSearchActivity extends BaseActivity
{
	/**
	 * A row of the list. Type 0 is a header, and type 1 is a topic the user can pick.
	 */
	public class TopicItem {
		String text;
		int type;
	}

	private class ViewHolder {
		TextView titleView;
		ResultClickListener clickListener;
	}

	/**
	 * Result code 10 carries the chosen name under topicNameKey. Saving the history is handed to
	 * HandlerUtil.execute after the activity finishes.
	 */
	private class ResultClickListener implements View.OnClickListener {
		String topicName;

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.putExtra("topicNameKey", topicName);
			setResult(10, intent);
			TopicSearchActivity.this.finish();

			HandlerUtil.execute(new Runnable() {
				@Override
				public void run() {
					saveHistory(topicName);
				}
			});
		}
	}

	private class ResultAdapter extends BaseAdapter {

		/**
		 * In plain mode no text is highlighted. It is set for the default and hot lists and
		 * cleared for search results.
		 */
		private boolean plainMode = true;

		@Override
		public Object getItem(int i) {
			return getTopicItem(i);
		}

		public void setPlainMode(boolean plainMode) {
			this.plainMode = plainMode;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public TopicItem getTopicItem(int pos) {
			return items.get(pos);
		}

		@Override
		public int getItemViewType(int position) {
			return getTopicItem(position).type;
		}

		/**
		 * There are two view types, so a recycled view always comes from the same layout as its
		 * row; a header view has no click listener.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			TopicItem item = getTopicItem(i);

			if( view == null ) {
				if (item.type == 0) {
					ViewHolder holder = new ViewHolder();
					view = View.inflate(getContext(), R.layout.topic_search_title_item, null);
					holder.titleView = (TextView) view.findViewById(R.id.categoryTv);
					view.setTag(holder);
				} else {
					ViewHolder holder = new ViewHolder();
					view = View.inflate(getContext(), R.layout.topic_search_result_item, null);
					holder.titleView = (TextView) view.findViewById(R.id.topicNameTv);
					holder.clickListener = new ResultClickListener();
					view.setTag(holder);
					view.setOnClickListener(holder.clickListener);
				}
			}

			Object tag = view.getTag();
			if( tag != null ) {
				ViewHolder holder = (ViewHolder) tag;
				if( holder.clickListener != null )
					holder.clickListener.topicName = item.text;

				SpannableString spanStr = new SpannableString(item.text);
				// Only the first match is coloured red; for example, keyword "cat" in "my cat"
				// colours the characters 3 to 6.
				if( !StringUtils.isEmpty(item.text) && !StringUtils.isEmpty(keyword) && item.type == 1 && !plainMode ) {
					int indexof = item.text.indexOf(keyword);
					if( indexof > -1 )
						spanStr.setSpan(new ForegroundColorSpan(0xFFFF0000), indexof, indexof + keyword.length(),
								SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.titleView.setText(spanStr);
			}

			return view;
		}
	}

	/** 输入框 */
	private EditText searchInput;

	/** 搜索结果列表视图 */
	private ListView resultListView;

	private TextView cancelView;

	private String keyword;

	/** 数据 */
	private List<TopicItem> items = new ArrayList<TopicItem>();

	/** 搜索结果 适配器 */
	private ResultAdapter adapter;

	/**
	 * Holds the recent topic names in their stored order, oldest first.
	 */
	public Queue<String> history = new LinkedList<String>();

	private Runnable searchRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dp_topic_search);
		initViews();
		adapter = new ResultAdapter();
		resultListView.setAdapter(adapter);

		loadDefaultContent();
	}

	private void loadDefaultContent() {
		// Cancelling here stops a pending search from replacing the default content after the
		// input has been cleared.
		getHandler().removeCallbacks(searchRunnable);
		items.clear();
		adapter.notifyDataSetChanged();
		{
			String homepageHistoryRecords = PreferenceManager.getInstance().getString("topicSearchHistory");
			if (!StringUtils.isEmpty(homepageHistoryRecords)) {
				try {
					TopicItem titleItem = new TopicItem();
					titleItem.type = 0;
					titleItem.text = "最近使用";
					items.add(titleItem);
					// The stored string ends with ";", but split drops trailing empty parts, so
					// "b;c;d;" gives b, c and d.
					String[] arr = homepageHistoryRecords.split(";");
					history.clear();
					for (String recordStr : arr) {
						TopicItem ts = new TopicItem();
						ts.type = 1;
						ts.text = recordStr;

						// Each record is inserted right after the header, which reverses the
						// order: "b;c;d;" is listed as d, c, b, newest first.
						items.add(1, ts);
						history.add(ts.text);
					}

				} catch (Exception e) {
					Log.e("TopicSearchActivity", "Empty Catch on reqDefaultContent", e);
				}

			}
		}

		((IShenquCore) ICoreManagerBase.getCore(IShenquCore.class)).reqHotTopicGroupList(0, 10);
	}

	@CoreEvent(clientClass = IShenquClient.class)
	public void onHotTopicGroupListRsp(int rescode, List<ShenquProtocol.ShenquTopicGroupMarshall> list, boolean fromCache) {
		// The hot header and hot topics are added after any recent entries; a failed or empty
		// response only refreshes the list.
		if (rescode == 0) {

			if (list.size() > 0) {
				TopicItem titleItem = new TopicItem();
				titleItem.type = 0;
				titleItem.text = "热门";
				items.add(titleItem);

				for (ShenquProtocol.ShenquTopicGroupMarshall topicItem: list) {
					TopicItem ts = new TopicItem();
					ts.type = 1;
					ts.text = topicItem.name;
					items.add(ts);
				}
			}
		}
		adapter.setPlainMode(true);
		adapter.notifyDataSetChanged();
	}

	@CoreEvent(clientClass = IShenquClient.class)
	public void onHotTopicGroupListError(EntError error) {
		adapter.setPlainMode(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empty names and names already stored are ignored. With three stored, the oldest is dropped,
	 * so [a,b,c] plus d is saved as "b;c;d;".
	 */
	private void saveHistory(final String str) {
		if (!StringUtils.isEmpty(str) && !history.contains(str)) {
			final int saveCount = 3;
			if (history.size() >= saveCount) {
				history.poll();
			}
			history.add(str);
			StringBuffer bufferStr = new StringBuffer();
			int count = 0;
			// Each entry is taken off the queue with poll as the string is built, until three have
			// been written.
			while (count < saveCount && !history.isEmpty()) {
				bufferStr.append(history.poll()).append(";");
				count++;
			}

			PreferenceManager.getInstance().putString("topicSearchHistory", bufferStr.toString());
		}
	}

	private void scheduleSearch(final String keyword) {
		// Drop the still pending search so only the latest input is searched
		getHandler().removeCallbacks(searchRunnable);
		searchRunnable = new Runnable() {
			@Override
			public void run() {
				((IShenquCore) ICoreManagerBase.getCore(IShenquCore.class)).reqTopicSearch(keyword);
			}
		};
		// Input typed within 500 ms of the last change sends only one request, for the latest
		// text.
		getHandler().postDelayed(searchRunnable, 500);
	}

	private void initViews()
	{
		resultListView = (ListView) findViewById(R.id.topic_search_result_lv);
		searchInput = (EditText) findViewById(R.id.search_input);
		cancelView = (TextView) findViewById(R.id.cancelTv);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 处理搜索输入发生改变
		searchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// Clearing the input brings back the recent and hot lists and cancels any pending
				// search.
				if( TextUtils.isEmpty(editable) )
				{
					loadDefaultContent();
				}
				else
				{
					keyword = editable.toString().trim();
					scheduleSearch(keyword);
				}
			}
		});
	}


	// 解析搜索结果，并更新数据列表
	@CoreEvent(clientClass = IShenquClient.class)
	public void onGetV3SearchResultRaw(int channelId, String uri, String result)
	{
		// Results for other channels are ignored, and so is a result that arrives after the input
		// has been cleared, so it cannot cover the default list.
		if( channelId == 115 && !TextUtils.isEmpty(searchInput.getText()) )
		{
			items.clear();

			try
			{
				TopicItem titleItem = new TopicItem();
				// The typed keyword comes first as a row the user can pick, so a topic can be
				// chosen even if the search finds nothing.
				titleItem.type = 1;
				titleItem.text = keyword;
				items.add(titleItem);

				// The channel key "115" in the JSON must match the channelId checked above.
				JSONObject rs = new JSONObject(result).getJSONObject("response").getJSONObject("115");
				JSONArray arr = rs.getJSONArray("docs");

				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject json = (JSONObject) arr.get(i);
					String topicname = (String) json.get("name");

					TopicItem ts = new TopicItem();
					ts.type = 1;
					ts.text = topicname;
					items.add(ts);
				}

				adapter.setPlainMode(false);
				adapter.notifyDataSetChanged();
			}
			catch (JSONException e)
			{
				// If parsing fails, the rows added before the error are still shown.
				Log.e("TopicSearchActivity", "Empty Catch on onGetV3SearchResultRaw", e);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
