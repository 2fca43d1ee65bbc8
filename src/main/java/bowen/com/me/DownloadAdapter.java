/*
 * Feeds an expandable list of downloaded lessons from a caller-supplied list of lists, with each
 * group headed by its first lesson's course title. Each child row has a delete button whose tag
 * packs the course id, lesson id and folder name. A click asks for confirmation, then deletes the
 * database record, the lesson folder and its zip file, removes the row, and hides a progress
 * dialog. The list is changed in place.
 */
package bowen.com.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.FileHelper;
import bowen.com.download.db.SQLDownLoadInfo;
import bowen.com.util.SDCardUtil;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseExpandableListAdapter {
	/**
	 * The caller's list itself is kept, not copied, so removals here also change the list the
	 * caller passed in.
	 */
	private List<List<SQLDownLoadInfo>> data = null;
	private Context context = null;
	private DataKeeper datakeeper;
	MaterialDialog materialDialog;
	/**
	 * Created with no looper argument, so it binds to the constructing thread; the fragment builds
	 * the adapter on the UI thread.
	 */
	private Handler handler = new Handler();

	public DownloadAdapter(Context context, List<List<SQLDownLoadInfo>> list, DataKeeper datakeeper) {
		this.context = context;
		data = list;
		this.datakeeper = datakeeper;
	}

	/**
	 * Removes at most one lesson, and its group once the group holds no other lesson. The inner
	 * break leaves only the inner loop, so when several groups match, the last one found wins.
	 * Null ids or no data do nothing, and no match skips the refresh.
	 */
	public void removeItemByBusId(String courseid, String lessonId) {
		if (lessonId == null || courseid == null || data == null)
			return;
		int index = -1;
		int childIndex = -1;
		int size0 = data.size();
		for (int i = 0; i < size0; i++) {
			List<SQLDownLoadInfo> sqlDownLoadInfos = data.get(i);
			if (sqlDownLoadInfos != null) {
				int size1 = sqlDownLoadInfos.size();
				for (int j = 0; j < size1; j++) {
					SQLDownLoadInfo sqlDownLoadInfo = sqlDownLoadInfos.get(j);
					if (courseid.equals(sqlDownLoadInfo.getCourseId()) && lessonId.equals(sqlDownLoadInfo.getLessonId())) {
						index = i;
						childIndex = j;
						break;
					}
				}
			}
		}
		// The child is removed first and its group only once that group is empty, so a group with
		// other lessons keeps its header.
		if (index >= 0) {
			data.get(index).remove(childIndex);
			if (data.get(index).isEmpty())
				data.remove(index);
			notifyDataSetChanged();
		}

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
		// Ids stay distinct only while each group holds fewer than 100 children; group 2, child 3
		// gives 203.
		return groupPosition * 100 + childPosition;
	}

	/**
	 * Ids come from positions, which shift after removals, so they are reported as not stable.
	 */
	@Override public boolean hasStableIds() {
		return false;
	}

	@Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.download_item_layout, null);
		}
		// The header reads the group's first lesson, so a group must not be empty when drawn;
		// removeItemByBusId keeps this true by dropping emptied groups.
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
		String dirName = sqlDownLoadInfo.getFileName();
		if (dirName != null) {
			// Strips the extension, so "lesson1.zip" becomes "lesson1". The name must contain a
			// dot, because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
			dirName = dirName.substring(0, dirName.lastIndexOf("."));
			Log.d("DownloadAdapter", "dirName=" + dirName);
		}
		// The tag is rewritten on every bind, so a recycled row always carries the ids of the
		// lesson it shows now. The ids must not contain commas, or the split in the listener
		// shifts the fields; a null dirName travels as "null".
		btn_delete.setTag(sqlDownLoadInfo.getCourseId() + "," + sqlDownLoadInfo.getLessonId() + "," + dirName);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String tagStr = v.getTag().toString();
				String[] tagArr = tagStr.split(",");
				String courseid = tagArr[0];
				String lessonId = tagArr[1];
				String dirName = tagArr[2];
				Log.d("DownloadAdapter", "courseId=" + courseid + ",lessonId=" + lessonId + ",dirName=" + dirName);
				showDialog(courseid, lessonId, dirName);
			}
		});
		return convertView;
	}

	private void showDialog(final String courseId, final String lessonId, final String dirName) {
		// With dirName "lesson1" this is the default download path plus "/lesson1", and the zip
		// removed alongside it is that path plus ".zip".
		final String lessonDir = FileHelper.getFileDefaultPath() + File.separator + dirName;
		Log.d("DownloadAdapter", "full_lessonDir=" + lessonDir);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.msg_confirm_delete);
		builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The loading dialog is shown before the work is posted, so it is on screen while
				// the deletion runs on a later pass of the handler's queue.
				showLoading(R.string.msg_deleting);
				handler.post(new Runnable() {
					@Override public void run() {
						datakeeper.deleteDownloadInfoByBusIds(courseId, lessonId);
						SDCardUtil.deleteFile(new File(lessonDir));
						SDCardUtil.deleteFile(new File(lessonDir + ".zip"));
						// The list row goes only after the record and both files are deleted, and
						// the loading dialog is dismissed last.
						removeItemByBusId(courseId, lessonId);
						dismissLoading();
					}
				});

				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void showLoading(int resId) {
		// Shows an indeterminate progress dialog; each call overwrites the stored reference, so
		// dismissLoading reaches only the latest one.
		materialDialog = new MaterialDialog.Builder(context).content(resId).progress(true, 0).show();
	}

	public void dismissLoading() {
		if (materialDialog != null && materialDialog.isShowing()) {
			materialDialog.dismiss();
		}
	}

	@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows cannot be selected; the delete button is the only interaction in them.
		return false;
	}

}
