/*
 * List-based file browser. navigateTo rebuilds the adapter and the paths field together, and the
 * click handlers index paths by row position, so the two must stay in step. Tapping a folder opens
 * it; tapping a file returns its path as the "FileName" extra with RESULT_OK and closes the
 * screen. Copy, move and rename dialogs each build a new input field and store it in targetInput.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件浏览器：列出文件夹内容，点击文件夹进入，点击文件返回其路径（FileName）；长按可复制、移动、重命名、删除。
 */
public class MyFile extends ListActivity {
	EditText pathInput = null;
	EditText targetInput = null;
	String currentPath = null;
	/**
	 * One path per list row, in row order, including the ".." row when there is one.
	 */
	List<String> paths = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfile);
		pathInput = (EditText) findViewById(R.id.pathInput);
		findViewById(R.id.goButton).setOnClickListener(new GoToPathListener(this));
		getListView().setOnItemLongClickListener(new ItemLongClickListener(this));
		// Starts in the track folder if it exists, otherwise at the filesystem root.
		File start = new File("sdcard/myTrack");
		navigateTo(this, start.isDirectory() ? start.getAbsolutePath() : "/");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row position indexes paths directly; this holds because both were set by the same
		// navigateTo call.
		File file = new File(paths.get(position));
		if (file.isDirectory()) {
			navigateTo(this, file.getPath());
		} else {
			openFile(file);
		}
	}

	// 列出文件夹的内容：上级文件夹在前，然后是文件夹和文件，各自按名称排序。
	static void navigateTo(MyFile owner, String path) {
		File dir = new File(path);
		try {
			// “..”在这里换成上级文件夹。
			dir = dir.getCanonicalFile();
		} catch (IOException ignore) {
		}
		// If canonicalization fails, the path is used as given.
		owner.currentPath = dir.getPath();
		owner.pathInput.setText(owner.currentPath);
		List<String> items = new ArrayList<String>();
		List<String> paths = new ArrayList<String>();
		List<String> descriptions = new ArrayList<String>();
		// The root has no parent, so it gets no ".." row; elsewhere the ".." path is resolved to
		// the parent by getCanonicalFile on the next call.
		if (dir.getParentFile() != null) {
			items.add("..");
			paths.add(new File(dir, "..").getPath());
			descriptions.add("");
		}
		// listFiles returns null when the folder can't be read, leaving only the ".." row.
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			// Two passes over the sorted array: pass 0 takes folders and pass 1 files, so [a.txt,
			// b, c.txt] with b a folder lists b, then a.txt and c.txt.
			for (int pass = 0; pass < 2; pass++) {
				for (File file : files) {
					if (file.isDirectory() == (pass == 0)) {
						items.add(file.getName());
						paths.add(file.getPath());
						descriptions.add(CommonUtils.formatFileSize(file));
					}
				}
			}
		}
		owner.paths = paths;
		owner.setListAdapter(new FileListAdapter(owner, items, paths, descriptions, 1));
	}

	// 把选中的文件返回给调用者。
	final void openFile(File file) {
		Intent data = new Intent();
		data.putExtra("FileName", file.getPath());
		setResult(RESULT_OK, data);
		finish();
	}

	private EditText newTargetInput(String text) {
		// Each dialog replaces targetInput, so only the latest dialog's field can be reached
		// through it.
		targetInput = new EditText(this);
		targetInput.setText(text);
		return targetInput;
	}

	final void copyItem(File source) {
		new AlertDialog.Builder(this).setTitle("复制到").setView(newTargetInput(currentPath))
				.setPositiveButton("确定", new FileCopyController(this, source))
				.setNegativeButton("取消", new BlankListener(this)).show();
	}

	final void moveItem(File source) {
		new AlertDialog.Builder(this).setTitle("移动到").setView(newTargetInput(currentPath))
				.setPositiveButton("确定", new MoveDialogListener(this, source))
				.setNegativeButton("取消", new EmptyListener(this)).show();
	}

	static void showRenameDialog(MyFile owner, File source) {
		new AlertDialog.Builder(owner).setTitle("重命名").setView(owner.newTargetInput(source.getName()))
				.setPositiveButton("确定", new RenameDialogListener(owner, source))
				.setNegativeButton("取消", new NullListener(owner)).show();
	}

	static void showDeleteDialog(MyFile owner, File source) {
		new AlertDialog.Builder(owner).setTitle("注意").setIcon(R.drawable.alert)
				.setMessage("确定要删除" + (source.isDirectory() ? "文件夹" : "文件") + "'" + source.getName() + "'吗?")
				.setPositiveButton("确定", new DeleteConfirmListener(owner, source))
				.setNegativeButton("取消", new SkipListener(owner)).show();
	}

	static boolean deleteFile(File file) {
		// File.delete removes only files and empty folders, returning false otherwise.
		return file.delete();
	}

	final boolean deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Depth first, contents before their folder; the first failure stops the walk, and
				// whatever was already deleted stays deleted.
				if (file.isDirectory() ? !deleteDirectory(file) : !deleteFile(file)) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	// 把文件复制到目标文件夹中，名称不变。
	final boolean copyFile(String source, String targetDir) {
		File from = new File(source);
		// A file of the same name in the target folder is overwritten, since FileOutputStream
		// truncates it.
		File to = new File(targetDir, from.getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[4096];
			int count;
			// Copies in 4 KB chunks until read signals the end of the stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ignore) {
			}
		}
	}

	// 把文件夹连同其内容复制到目标文件夹中；目标在源文件夹之内时不复制。
	final boolean copyDirectory(String source, String targetDir) {
		File from = new File(source);
		File to = new File(targetDir, from.getName());
		// Example: copying /a/b into /a/b/c gives target /a/b/c/b, which starts with "/a/b/" and
		// is refused so that the copy cannot contain itself; the separator keeps /a/bc from
		// matching /a/b. mkdirs also returns false when the target already exists, so an existing
		// folder of the same name blocks the copy.
		if (to.getAbsolutePath().startsWith(from.getAbsolutePath() + File.separator) || !to.mkdirs()) {
			return false;
		}
		File[] files = from.listFiles();
		if (files != null) {
			for (File file : files) {
				// Recurses into subfolders; the first failure returns false and leaves the partial
				// copy in place.
				boolean ok = file.isDirectory() ? copyDirectory(file.getPath(), to.getPath())
						: copyFile(file.getPath(), to.getPath());
				if (!ok) {
					return false;
				}
			}
		}
		return true;
	}

	static boolean moveFile(String source, String targetDir) {
		File from = new File(source);
		// renameTo reports failure by returning false instead of throwing, for example when the
		// target is on another filesystem.
		return from.renameTo(new File(targetDir, from.getName()));
	}

	final boolean moveDirectory(String source, String targetDir) {
		// A folder moves with its whole tree in one rename.
		return moveFile(source, targetDir);
	}
}
