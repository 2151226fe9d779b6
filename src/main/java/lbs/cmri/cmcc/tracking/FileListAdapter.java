/*
 * Supplies the rows of a file browser list, each showing a file name, a description and an icon
 * chosen from the file's media type. The row count comes from the item list, but the path and
 * description lists are read at the same position, so all three lists must stay index-aligned. Six
 * icon bitmaps are decoded once in the constructor and shared by every row. Image files can show a
 * decoded thumbnail instead when the mode is 1.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public final class FileListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List           items;
	private List           paths;
	private List           descriptions;
	private Bitmap         folderIcon;
	private Bitmap         fileIcon;
	private Bitmap         imageIcon;
	private Bitmap         audioIcon;
	private Bitmap         videoIcon;
	private Bitmap         apkIcon;
	/**
	 * Thumbnail mode: 1 decodes a sampled preview for image files, and any other value uses the
	 * generic image icon.
	 */
	private int            thumbnailMode = 0;

	public FileListAdapter(Context context, List itemList, List pathList, List descriptionList, int mode)
	{
		inflater     = LayoutInflater.from(context);
		items     = itemList;
		paths     = pathList;
		descriptions = descriptionList;
		thumbnailMode = mode;

		Resources resources = context.getResources();

		folderIcon = BitmapFactory.decodeResource(resources, R.drawable.folder);
		fileIcon   = BitmapFactory.decodeResource(resources, R.drawable.file);
		imageIcon  = BitmapFactory.decodeResource(resources, R.drawable.image);
		audioIcon  = BitmapFactory.decodeResource(resources, R.drawable.audio);
		videoIcon  = BitmapFactory.decodeResource(resources, R.drawable.video);
		apkIcon    = BitmapFactory.decodeResource(resources, R.drawable.apk);
	}

	public final int getCount()
	{
		return items.size();
	}

	public final Object getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * The position itself serves as the id, so an id only stays stable while the list is not
	 * reordered.
	 */
	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;

		// Rows are recycled: a view is inflated only when none is passed in, and its child views
		// are cached in a holder stored as the tag so later reuse skips the lookups.
		if(view == null)
		{
			view = inflater.inflate(R.layout.list_items, null);
			holder = new ViewHolder(this);
			holder.title = (TextView)view.findViewById(R.id.f_title);
			holder.subtitle = (TextView)view.findViewById(R.id.f_text);
			holder.icon = (ImageView)view.findViewById(R.id.f_icon);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}

		// The shown name comes from the path list, not the item list; for example the path
		// /sdcard/a.jpg shows a.jpg.
		String path = (String)paths.get(position);
		File file = new File(path);
		String name = file.getName();
		holder.title.setText(name);

		String type = CommonUtils.getMediaType(file);

		// Directories get the folder icon and an empty subtitle, which also clears any text left
		// over from a recycled row.
		if(file.isDirectory())
		{
			holder.icon.setImageBitmap(folderIcon);
			holder.subtitle.setText("");
		}
		else
		{
			holder.subtitle.setText((CharSequence)descriptions.get(position));

			if("image".equals(type))
			{
				if(thumbnailMode == 1)
				{
					// Decoding happens inside getView for each image row shown, and a null result
					// falls back to the image icon.
					Bitmap bm = CommonUtils.decodeSampledBitmap(file);

					if(bm != null)
					{
						holder.icon.setImageBitmap(bm);
					}
					else
					{
						holder.icon.setImageBitmap(imageIcon);
					}
				}
				else
				{
					holder.icon.setImageBitmap(imageIcon);
				}
			}
			else if("audio".equals(type))
			{
				holder.icon.setImageBitmap(audioIcon);
			}
			else if("video".equals(type))
			{
				holder.icon.setImageBitmap(videoIcon);
			}
			else if("apk".equals(type))
			{
				holder.icon.setImageBitmap(apkIcon);
			}
			else
			{
				holder.icon.setImageBitmap(fileIcon);
			}
		}

		return view;
	}
}
