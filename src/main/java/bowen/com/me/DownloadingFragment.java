/*
 * Reads the signed-in user's download records in state 0 from DataKeeper and shows each one as its
 * own one-item group in a DownloadingAdapter on an expandable list. request does the whole load:
 * query, grouping, a fresh adapter, then stopping the refresh spinner. It touches lv_items and
 * sr_refresh, so it may run only while the view is bound, which the visibility guard checks.
 */
package bowen.com.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.SQLDownLoadInfo;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's unfinished downloads (state 0), one group per record, with the
 * progress the download manager reports. The list reloads on resume,
 * on becoming visible and on pull-to-refresh.
 */
public class DownloadingFragment extends BaseFragment {
	@BindView(R.id.lv_items) ExpandableListView lv_items;
	@BindView(R.id.sr_refresh) SwipeRefreshLayout sr_refresh;
	Unbinder unbinder;
	private DownloadingAdapter dataAdapter;
	private DataKeeper datakeeper;
	/**
	 * Set in onCreate; setUserVisibleHint checks it so that a hint arriving before creation loads
	 * nothing.
	 */
	protected boolean isCreated = false;

	@Override public int getLayoutId() {
		return R.layout.fragment_downloaded;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(getLayoutId(), container, false);
		unbinder = ButterKnife.bind(this, parentView);
		init();
		return parentView;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before onCreate, or while the view is destroyed; loading
		// waits until the view is bound, and onResume loads it then.
		if (!isCreated || lv_items == null) {
			return;
		}
		if (isVisibleToUser) {
			request();
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Runs from onCreateView right after binding, so the DataKeeper and the refresh listener exist
	 * before onResume's first request.
	 */
	@Override protected void init() {
		datakeeper = new DataKeeper(getContext());
		sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				request();
			}
		});
	}

	/**
	 * The uid is read with default 0 and passed as text, so with no stored uid the query asks for
	 * "0". Each record becomes a group of one: three records give three groups of size 1.
	 */
	private void request() {
		List<SQLDownLoadInfo> data = datakeeper.getUserDownloadInfo(String.valueOf(SharedPreferencesUtils.get("uid", 0)), 0);
		Log.d("123", "data=" + data.size());
		List<List<SQLDownLoadInfo>> ls = new ArrayList<>();
		if (data != null) {
			for (SQLDownLoadInfo sqlDownLoadInfo : data) {
				List<SQLDownLoadInfo> tmp = new ArrayList<>();
				if (tmp != null) {
					ls.add(tmp);
				}
				tmp.add(sqlDownLoadInfo);
			}
		}
		updateData(ls);
		sr_refresh.setRefreshing(false);
	}

	/**
	 * A new adapter replaces the old one on every load; it shares the fragment's DataKeeper.
	 */
	private void updateData(List<List<SQLDownLoadInfo>> list) {
		dataAdapter = new DownloadingAdapter(getContext(), list, datakeeper);
		lv_items.setAdapter(dataAdapter);

	}

	@Override public void onResume() {
		super.onResume();
		request();
	}

	@Override public void onPause() {
		super.onPause();
	}
}
