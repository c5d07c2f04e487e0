/*
 * Handles taps in a FileBrowserDialog's list. Entries with tipo 1 change the browser's currentPath
 * and reload the list in place. Any other entry opens a FileExportDialog for that entry's full
 * path and closes the browser. The listener reads and writes the browser's currentPath, entries,
 * adapter and views directly.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    public final FileBrowserDialog browser;

    public FileBrowserItemClickListener(FileBrowserDialog fileBrowserDialog) {
        this.browser = fileBrowserDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FileItem fileItem = this.browser.entries.get(position);
        // The position indexes entries, so entries must still match the list that was tapped.
        if (fileItem.tipo == 1) {
            // ".." drops the last path segment, so "/sdcard/docs" becomes "/sdcard"; any other
            // name is appended, so "/sdcard" plus "docs" becomes "/sdcard/docs".
            if (fileItem.nombre.equals("..")) {
                String currentPath = this.browser.currentPath;
                this.browser.currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
            } else {
                this.browser.currentPath += StringUtils.startBuilder("/").append(fileItem.nombre).toString();
            }
            this.browser.titleView.setText(this.browser.currentPath);
            // Entries are reloaded and a new adapter is set, so the next tap's position refers to
            // the new list.
            this.browser.entries = this.browser.loadEntries(this.browser.currentPath);
            FileBrowserDialog fileBrowserDialog = this.browser;
            fileBrowserDialog.adapter = new ImageListAdapter(view.getContext(), fileBrowserDialog.entries);
            this.browser.adapter.fileslist = this.browser.entries;
            this.browser.fileList.setAdapter(this.browser.adapter);
            return;
        }
        FileExportDialog exportDialog = new FileExportDialog(this.browser.context, this.browser.initialPath);
        // The export dialog gets initialPath at construction and the chosen file's full path
        // before createDialog runs.
        exportDialog.filePath = this.browser.currentPath + "/" + fileItem.nombre;
        exportDialog.createDialog();
        exportDialog.show();
        this.browser.dismiss();
    }
}
