package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Long press on a list row: offers copy, move, rename and delete for the row's file.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    ItemLongClickListener(MyFile myfile) {
        owner = myfile;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.paths. That list is filled in row order, with the ".." row first
        // when it is present.
        File file = new File(owner.paths.get(position));
        new AlertDialog.Builder(owner).setTitle(file.getName())
                .setItems(new String[] { "复制", "移动", "重命名", "删除" }, new ItemMenuListener(owner, file))
                .setNegativeButton("取消", new IgnoreListener(owner)).show();
        // Returning true consumes the long press, so no normal click is handled as well.
        return true;
    }

    final MyFile owner;
}
