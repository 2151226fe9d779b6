/*
 * Button handler that reads the path typed into MyFile.pathInput. An existing regular file is
 * opened through openFile, any other existing entry is passed to MyFile.navigateTo, and a missing
 * path shows a not-found toast.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.Toast;

import java.io.File;

final class GoToPathListener implements View.OnClickListener {

    GoToPathListener(MyFile myfile) {
        owner = myfile;
    }

    @Override
    public final void onClick(View view) {
        File targetFile = new File(owner.pathInput.getText().toString());
        if (targetFile.exists()) {
            if (targetFile.isFile()) {
                owner.openFile(targetFile);
            } else {
                MyFile.navigateTo(owner, owner.pathInput.getText().toString());
            }
        } else {
            Toast.makeText(owner, "找不到该位置,请确定位置是否正确!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    final MyFile owner;
}
