/*
 * Holds the title, subtitle and icon views of one file-list row together with its FileListAdapter.
 */
package lbs.cmri.cmcc.tracking;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文件列表中一行的视图。
 */
final class ViewHolder {
	TextView title;
	TextView subtitle;
	ImageView icon;
	final FileListAdapter adapter;

	ViewHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
}
