/*
 * Feeds an expandable list of downloads in progress and shows each lesson's percentage. The
 * constructor takes the task list from the service's download manager and registers a listener on
 * it. Progress callbacks update the matching TaskInfo and redraw, success removes the lesson's
 * group, and errors mark the task as no longer downloading. Rows are matched to tasks by course
 * and lesson id, ignoring case.
 */
package bowen.com.me;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.download.DownLoadListener;
import bowen.com.download.DownLoadManager;
import bowen.com.download.DownLoadService;
import bowen.com.download.TaskInfo;
import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends BaseExpandableListAdapter {
	private List<List<SQLDownLoadInfo>> data = null;
	private Context context = null;
	private DataKeeper datakeeper;
	private DownLoadManager downLoadManager;
	/**
	 * Both getTaskInfo and the listener read this list, so a lesson without a task here shows no
	 * progress text.
	 */
	private ArrayList<TaskInfo> downloadTasks = new ArrayList<TaskInfo>();

	public DownloadingAdapter(Context context, List<List<SQLDownLoadInfo>> list, DataKeeper datakeeper) {
		this.context = context;
		data = list;
		this.datakeeper = datakeeper;

		// 获取DownLoadService端的下载管理器
		downLoadManager = DownLoadService.getDownLoadManager();
		downloadTasks = downLoadManager.getAllTask();
		downLoadManager.setAllTaskListener(new DownloadManagerListener());

	}

	@Override public int getGroupCount() {
		return data == null ? 0 : data.size();
	}

	@Override public int getChildrenCount(int groupPosition) {
		return data == null ? 0 : data.get(groupPosition).size();
	}

	@Override public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override public long getChildId(int groupPosition, int childPosition) {
		// Ids stay distinct only while each group has fewer than 100 children; group 1, child 4
		// gives 104.
		return groupPosition * 100 + childPosition;
	}

	@Override public boolean hasStableIds() {
		return false;
	}

	@Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.download_item_layout, null);
		}
		SQLDownLoadInfo sqlDownLoadInfo = data.get(groupPosition).get(0);
		((TextView) (convertView.findViewById(R.id.tv_item_title))).setText(sqlDownLoadInfo.getCourseTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.download_child_item_layout, null);
		}
		final SQLDownLoadInfo sqlDownLoadInfo = data.get(groupPosition).get(childPosition);
		((TextView) (convertView.findViewById(R.id.tv_item_title))).setText(sqlDownLoadInfo.getLessonTitle());
		View btn_delete = convertView.findViewById(R.id.btn_delete);
		// The shared row layout's delete button is hidden here, and the progress text is shown in
		// its place.
		btn_delete.setVisibility(View.GONE);
		TextView tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
		tv_progress.setVisibility(View.VISIBLE);
		TaskInfo taskInfo = getTaskInfo(sqlDownLoadInfo.getCourseId(), sqlDownLoadInfo.getLessonId());
		if (taskInfo != null) {
			// The string resource is formatted with the task's progress value, and a "%" sign is
			// appended after it.
			tv_progress.setText(context.getResources().getString(R.string.label_download_progess, taskInfo.getProgress()) + "%");
		}
		return convertView;
	}

	private TaskInfo getTaskInfo(String courseId, String lessonId) {
		TaskInfo taskInfo = null;
		// Null ids return null without scanning the tasks.
		if (courseId == null || lessonId == null) {
			return taskInfo;
		}
		for (TaskInfo taskInfo1 : downloadTasks) {
			Log.d("DownloadingAdapter", "courseId=" + taskInfo1.getCourseId() + ",lessonId=" + taskInfo1.getLessonId());
			// Ids are compared ignoring case here, while removeItemByBusId compares them exactly.
			if (taskInfo1.getCourseId() != null && taskInfo1.getCourseId().equalsIgnoreCase(courseId) && taskInfo1.getLessonId() != null
					&& taskInfo1.getLessonId().equalsIgnoreCase(lessonId)) {
				taskInfo = taskInfo1;
				break;
			}
		}
		return taskInfo;
	}

	/**
	 * Removes each whole group that holds a matching lesson, not just that lesson, and keeps
	 * scanning afterwards. With groups [A, B, C] and a match in B at i=1, B is removed, i drops to
	 * 0 and the bound to 2, so the next pass checks C at index 1. The list is redrawn even when
	 * nothing matched.
	 */
	public void removeItemByBusId(String courseid, String lessonId) {
		if (lessonId == null || courseid == null || data == null)
			return;
		int size0 = data.size();
		for (int i = 0; i < size0; i++) {
			List<SQLDownLoadInfo> sqlDownLoadInfos = data.get(i);
			if (sqlDownLoadInfos != null) {
				int size1 = sqlDownLoadInfos.size();
				for (int j = 0; j < size1; j++) {
					SQLDownLoadInfo sqlDownLoadInfo = sqlDownLoadInfos.get(j);
					if (courseid.equals(sqlDownLoadInfo.getCourseId()) && lessonId.equals(sqlDownLoadInfo.getLessonId())) {
						data.remove(i);
						// keep the index and bound in step with the shrunken list
						i--;
						size0--;
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private class DownloadManagerListener implements DownLoadListener {
		@Override public void onStart(SQLDownLoadInfo downloadInfo) {
		}

		@Override public void onProgress(SQLDownLoadInfo downloadInfo, boolean updateDatabase) {
			for (TaskInfo taskInfo : downloadTasks) {
				// Tasks are matched by task id, so every task in the list needs a non-null id.
				if (taskInfo.getTaskID().equals(downloadInfo.getTaskID())) {
					// Copying both sizes lets getProgress compute the percentage. Each progress
					// callback redraws every visible row.
					taskInfo.setDownFileSize(downloadInfo.getDownloadSize());
					taskInfo.setFileSize(downloadInfo.getFileSize());
					Log.d("DownloadingAdapter", "download progress=" + taskInfo.getProgress());
					notifyDataSetChanged();
					break;
				}
			}
		}

		@Override public void onStop(SQLDownLoadInfo downloadInfo, boolean updateDatabase) {
		}

		@Override public void onSuccess(SQLDownLoadInfo downloadInfo) {
			for (TaskInfo taskInfo : downloadTasks) {
				if (taskInfo.getTaskID().equals(downloadInfo.getTaskID())) {
					// The task is marked finished and its lesson's group removed.
					// removeItemByBusId already notifies, and this call notifies again.
					taskInfo.isFinished = true;
					removeItemByBusId(taskInfo.getCourseId(), taskInfo.getLessonId());
					notifyDataSetChanged();
					break;
				}
			}
		}

		@Override public void onError(SQLDownLoadInfo downloadInfo) {
			for (TaskInfo taskInfo : downloadTasks) {
				if (taskInfo.getTaskID().equals(downloadInfo.getTaskID())) {
					// The task stays in the list, so its row remains and keeps showing the last
					// progress reached.
					taskInfo.setOnDownloading(false);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
