/*
 * Produces the colon bitmap for the widget clock: either the bundled colon resource, or the
 * current skin's colon_b file, falling back to colon_w and then to a bundled empty image. Before
 * each file is checked, a copy with a .png suffix is moved to the unsuffixed name.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.tool.FileTool;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class AWColonDrawable {
	/**
	 * Does nothing if the file exists or has no .png copy; the .png copy is deleted only after a
	 * successful copy.
	 */
	private void restorePngFile(File icon1File) {
		if (!icon1File.exists()) {
			File icon2File = new File(icon1File.getAbsolutePath() + ".png");
			if (icon2File.exists()) {
				String oldName = icon2File.getAbsolutePath();
				String newName = icon1File.getAbsolutePath();
				if (FileTool.copyFile(oldName, newName)) {
					FileTool.deleteFile(oldName);
				}
			}
		}
	}
	public Bitmap getBitmap(Context context, boolean useOrgNumberIcon) throws IOException {
		if (useOrgNumberIcon) {
			return Picasso.get()
            .load(R.drawable.org4_widget_colon)
            .get();
		}
		else {
			File colon_b_File = new File(SkinFolder.getCurrentSkinFolder(context), "colon_b");
			restorePngFile(colon_b_File);
			if (!colon_b_File.exists()) {
				File colon_w_File = new File(SkinFolder.getCurrentSkinFolder(context), "colon_w");
				restorePngFile(colon_w_File);
				if (!colon_w_File.exists()) {
					// no colon file in the skin, use an empty image
					return Picasso.get()
	                .load(R.drawable.clear)
	                .get();
				}
				else {
					return Picasso.get().load(colon_w_File).get();
				}
			}
			else {
				return Picasso.get().load(colon_b_File).get();
			}
		}
	}
}
