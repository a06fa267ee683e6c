/*
 * Browses external storage one folder at a time and hands the chosen file's absolute path back to
 * the caller. onCreate fixes root and shows it. show refills files and the adapter's names in the
 * same order, so a clicked row's position indexes files directly. onListItemClick then either
 * shows the clicked folder, where the ".." row holds the parent, or finishes with the file.
 */
package com.video.smash.voicechanger;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders and files of external storage. A folder opens, ".." goes back up, and a file
 * finishes with its absolute path in the extra "GetPath".
 */
public class FileChooserActivity extends ListActivity
{
	private File root;
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	private void show(File folder)
	{
		List<String> names = new ArrayList<String>();
		files.clear();
		// No ".." row is added at root, so browsing never climbs above external storage.
		if (!folder.equals(root)) {
			files.add(folder.getParentFile());
			names.add("..");
		}
		// listFiles gives null for a folder it cannot read, and then only ".." is listed.
		File[] children = folder.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				files.add(child);
				// A trailing separator marks a folder in its row text; files holds the File
				// itself.
				names.add(child.isDirectory() ? child.getName() + File.separator : child.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		File file = files.get(position);
		if (file.isDirectory()) {
			show(file);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("GetPath", file.getAbsolutePath()));
			finish();
		}
	}
}
