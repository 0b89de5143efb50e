/*
 * Lets the user pick up to imageLimit photos from the device image store and returns their ids to
 * the caller. A pool thread scans MediaStore, and each found image is handed to the main thread
 * through LoadingHandler, which appends it to allMediaItems and refreshes the album grid. Tapping
 * a cell toggles selection, keeping selectedIds, selectedItems, selectedCount, the badge and the
 * small selected-photo grid in step. Tapping a selected thumbnail opens DelPictureActivity, and
 * its result is reconciled in onActivityResult. The finish button, or any tap in single-pick mode,
 * returns selectedIds with result code 0.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeView;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.MediaItem;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.toast.ResUtil;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.thread.MJPools;

import java.io.File;
import java.util.ArrayList;

/**
 * 限制条数选择相册的类
 */
public class ChoicePhotosActivity extends ForumBaseActivity implements
		OnClickListener {

	/**
	 * Holds the views of one album cell; it is stored as the cell's tag so a recycled cell skips
	 * the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView image;
		CheckBox checkBox;
		RelativeLayout selectLayout;
	}

	/**
	 * Renders allMediaItems by position; getItem returns null, so the click handling goes by the
	 * position stored in view tags instead.
	 */
	public class MediaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allMediaItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_grid_image_select, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.image_select);
				viewHolder.selectLayout = (RelativeLayout) convertView
						.findViewById(R.id.fl_image_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The image tag holds the path last bound to this cell, so the frequent
			// notifyDataSetChanged calls (each 999 message, each toggle) reload a picture only
			// when the cell now shows a different file.
			if (viewHolder.image.getTag() == null
					|| !viewHolder.image.getTag().equals(
							allMediaItems.get(position).mFilePath)) {
				// Falls back to the full-size file when no thumbnail path was found or the
				// thumbnail file is gone from disk.
				if (TextUtils.isEmpty(allMediaItems.get(position).mThumbnailFilePath) || !new File(allMediaItems.get(position).mThumbnailFilePath).exists()) {
					ForumUtil.loadImage(viewHolder.image, "file://" + allMediaItems.get(position).mFilePath);
				} else {
					ForumUtil.loadImage(viewHolder.image, "file://" + allMediaItems.get(position).mThumbnailFilePath);
				}
			}

			// onClick reads this position back to find the tapped item.
			viewHolder.selectLayout.setTag(Integer.valueOf(position));
			viewHolder.selectLayout.setOnClickListener(ChoicePhotosActivity.this);


			viewHolder.checkBox.setTag(Integer.valueOf(position));
			viewHolder.checkBox.setChecked(allMediaItems.get(position).mIsSelect);

			// In single-pick mode no checkbox is shown, because a tap picks the photo and closes
			// the screen at once.
			if (imageLimit == 1) {
				viewHolder.checkBox.setVisibility(View.GONE);
			}
			viewHolder.image.setTag(allMediaItems.get(position).mFilePath);
			return convertView;
		}
	}

	/**
	 * Created in initView on the main thread, so both the posted add runnables and these messages
	 * run there, and allMediaItems is only touched on that thread.
	 */
	public class LoadingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 999:
				// Refreshes only while the list still fits on one screen; past visibleItemCount
				// (for example the sixteenth item when it is 15) the grid waits for the final 998
				// refresh.
				if (allMediaItems.size() > visibleItemCount) {
					return;
				}
				mediaAdapter.notifyDataSetChanged();
				break;
			// Sent once when the scan ends, whether it succeeded, found no cursor or threw, so the
			// empty state is always evaluated.
			case 998:

				mediaAdapter.notifyDataSetChanged();
				if (allMediaItems.size() == 0){
					noPhotoLayout.setVisibility(View.VISIBLE);
					choicePhotoGrid.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * Request code for DelPictureActivity, matched in onActivityResult.
	 */
	public static final int DEL_IMAGE = 679;

	/**
	 * Column positions in PROJECTION_IMAGES; changing the projection order requires changing these
	 * to match.
	 */
	public static final int MEDIA_ID_INDEX = 0;
	public static final int MEDIA_CAPTION_INDEX = 1;
	public static final int MEDIA_MIME_TYPE_INDEX = 2;
	public static final int MEDIA_LATITUDE_INDEX = 3;
	public static final int MEDIA_LONGITUDE_INDEX = 4;
	public static final int MEDIA_DATE_TAKEN_INDEX = 5;
	public static final int MEDIA_DATE_ADDED_INDEX = 6;
	public static final int MEDIA_DATE_MODIFIED_INDEX = 7;
	public static final int MEDIA_DATA_INDEX = 8;
	public static final int MEDIA_ORIENTATION_OR_DURATION_INDEX = 9;

	public static final String[] PROJECTION_IMAGES = new String[] {
			Media._ID, Media.TITLE, Media.MIME_TYPE, Media.LATITUDE,
			Media.LONGITUDE, Media.DATE_TAKEN, 	Media.DATE_ADDED, Media.DATE_MODIFIED, Media.DATA,
			Media.ORIENTATION, Media.BUCKET_ID };

	/**
	 * Prefix of each item's content URI; fillMediaItem appends the row id.
	 */
	public static final String BASE_CONTENT_STRING_IMAGES = Media.EXTERNAL_CONTENT_URI
			.toString() + "/";

	public static final String IMAGE_LIMIT = "image_limit";
	/**
	 * Key used both for the ids passed in and for the ids returned.
	 */
	public static final String SELECT_IMAGE_ID = "select_image_id";
	private GridView choicePhotoGrid;
	private MediaAdapter mediaAdapter;
	private LoadingHandler loadingHandler;
	private RelativeLayout loadingLayout ;
	private TextView finishSelectView;
	/**
	 * Count of selected items, compared with imageLimit before a new selection is allowed.
	 */
	private int selectedCount;
	private int imageLimit;
	/**
	 * Estimated number of album cells that fill one screen, computed in initData.
	 */
	private int visibleItemCount;
	private ArrayList<MediaItem> allMediaItems = new ArrayList<MediaItem>();
	/**
	 * Kept in step with selectedIds; these objects may differ from those in allMediaItems, so the
	 * two lists are matched by mId.
	 */
	private ArrayList<MediaItem> selectedItems = new ArrayList<MediaItem>();
	private ArrayList<Long> selectedIds = new ArrayList<Long>();
	private SelectPhotoAdapter selectPhotoAdapter;
	private GridView selectPhotoGrid;
	private BadgeView badgeView;
	/**
	 * Makes the album scan start only on the first onResume.
	 */
	private boolean shouldLoadMedia = true;
	/**
	 * activity是否已经销毁
	 */
	private boolean isDestroyed = false;
	private LinearLayout noPhotoLayout;
	/**
	 * 返回选中的图片id并关闭页面
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra(SELECT_IMAGE_ID, selectedIds);
		setResult(0, intent);
		finish();
	}
	
	/**
	 * 读媒体库中的图片及其缩略图路径，读取过程中通知MediaAdapter更新图片列表。
	 */
	private void loadImagesFromMediaStore() {
		MJPools.executeWithMJThreadPool(new Runnable() {
			
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					Uri uri = Media.EXTERNAL_CONTENT_URI;
					// Runs on a pool thread and reads ids newest first. Each kept row is appended
					// to allMediaItems on the main thread, and a 999 message is posted so the grid
					// can refresh while the scan is still running.
					cursor = getContentResolver().query(uri,
							PROJECTION_IMAGES, null, null,
							Media._ID + " desc");
					if (null != cursor) {
						if (cursor.moveToFirst()) {
							do {
								// Stops the scan once onDestroy has set the flag, so no more rows
								// are queried for a closed screen.
								if (isDestroyed) {
									break;
								}
								String path = cursor.getString(MEDIA_DATA_INDEX);
								// Rows whose file no longer exists on disk are skipped entirely.
								if (new File(path).exists()) {
									final MediaItem mediaItem = new MediaItem();
									fillMediaItem(mediaItem, cursor, BASE_CONTENT_STRING_IMAGES);
									String[] column = {  
										    MediaStore.Images.Thumbnails._ID,  
										    MediaStore.Images.Thumbnails.IMAGE_ID,  
										    MediaStore.Images.Thumbnails.DATA  
										};  
									// One extra query per image; only the first matching thumbnail
									// row is used.
									Cursor thumbCursor  = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, column, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(mediaItem.mId)}, null);  
									if( thumbCursor != null && thumbCursor.moveToFirst() ) {  
										mediaItem.mThumbnailFilePath = thumbCursor.getString(thumbCursor.getColumnIndex( MediaStore.Images.Thumbnails.DATA));  
									}  
									// 已选中的图片标记为选中并计数
									loadingHandler.post(new Runnable() {
										@Override
										public void run() {
											// The check runs on the main thread, where selectedIds
											// is changed, so it sees the current selection.
											if (selectedIds.contains(mediaItem.mId)) {
												mediaItem.mIsSelect = true;
												selectedCount++;
											}
											allMediaItems.add(mediaItem);
										}
									});
									if (thumbCursor != null)
										thumbCursor.close();
									// Sent after the post above; both go through the same queue in
									// order, so the item is already added when 999 is handled.
									loadingHandler.sendEmptyMessage(999);
								}
							} while (cursor.moveToNext() && !isDestroyed);
							cursor.close();
						}
					}
					if (cursor == null) {
						loadingHandler.sendEmptyMessage(998);
						return;
					}
					cursor.close();
					loadingHandler.sendEmptyMessage(998);
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
						loadingHandler.sendEmptyMessage(998);
					} else {
						loadingHandler.sendEmptyMessage(998);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}
	
	/**
	 * 获取当前媒体库的图片信息
	 * @param mediaItem
	 * @param cur
	 * @param uriString
	 */
	private void fillMediaItem(MediaItem mediaItem, Cursor cur, String uriString) {
		mediaItem.mId = cur.getLong(MEDIA_ID_INDEX);
		mediaItem.mCaption = cur.getString(MEDIA_CAPTION_INDEX);
		mediaItem.mMimeType = cur.getString(MEDIA_MIME_TYPE_INDEX);
		mediaItem.mLatitude = cur.getDouble(MEDIA_LATITUDE_INDEX);
		mediaItem.mLongitude = cur.getDouble(MEDIA_LONGITUDE_INDEX);
		mediaItem.mDateTakenInMs = cur.getLong(MEDIA_DATE_TAKEN_INDEX);
		mediaItem.mDateAddedInSec = cur.getLong(MEDIA_DATE_ADDED_INDEX);
		mediaItem.mDateModifiedInSec = cur.getLong(MEDIA_DATE_MODIFIED_INDEX);

		// When the taken value equals the modified value in seconds it is treated as seconds and
		// scaled, e.g. 1500 becomes 1500000 ms.
		if (mediaItem.mDateTakenInMs == mediaItem.mDateModifiedInSec) {
			mediaItem.mDateTakenInMs = mediaItem.mDateModifiedInSec * 1000;
		}
		mediaItem.mFilePath = cur.getString(MEDIA_DATA_INDEX);

		if (uriString != null) {
			// For id 42 this gives the base string followed by 42.
			mediaItem.mContentUri = uriString + mediaItem.mId;
		}

		// The column at MEDIA_ORIENTATION_OR_DURATION_INDEX is read as rotation for media type 0
		// and as duration otherwise.
		int mediaType = mediaItem.getMediaType();
		int width = cur.getInt(MEDIA_ORIENTATION_OR_DURATION_INDEX);
		if (mediaType == 0) {
			mediaItem.mRotation = width;
		} else {
			mediaItem.mDurationInSec = width;
		}
	}


	/**
	 * 已选照片列表的adapter
	 */
	public class SelectPhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectedItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// The inflated root is cast to ImageView below, so this layout's root must be an
				// ImageView.
				convertView = getLayoutInflater().inflate(
						R.layout.item_select_photo_imageview, parent, false);
			}



			String filePath = selectedItems.get(position).mFilePath;
			// Unlike the album grid, the thumbnail path is used whenever it is non-empty, without
			// checking that the file exists.
			if (TextUtils.isEmpty(selectedItems.get(position).mThumbnailFilePath)) {
				if (convertView.getTag() == null
						|| !convertView.getTag().equals(filePath)) {
					ForumUtil.loadImage((ImageView)convertView, "file://" + selectedItems.get(position).mFilePath);
				}
			} else {
				if (convertView.getTag() == null
						|| !convertView.getTag().equals(filePath)) {
					ForumUtil.loadImage((ImageView)convertView, "file://" + selectedItems.get(position).mThumbnailFilePath
					);
				}
			}


			// Storing the file path lets later binds of this view skip reloading the same picture.
			convertView.setTag(selectedItems.get(position).mFilePath);
			convertView.setOnClickListener(new OnClickListener() {
				
				/**
				 * 打开删除图片的activity 传入当前点击的图片的位置。
				 */
				@Override
				public void onClick(View v) {
					// Returns early when ForumUtil.canClick() is false.
					if (!ForumUtil.canClick()) {
						return;
					}
					Intent intent = new Intent(ChoicePhotosActivity.this, DelPictureActivity.class);
					ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
					for (int i = 0; i < selectedItems.size(); i++) {
						ImageInfo image = new ImageInfo(selectedItems.get(i).mFilePath, 0, selectedItems.get(i).mId);
						imageList.add(image);
					}
					// The key is spelled exactly as onActivityResult reads it back, so both must
					// change together.
					intent.putExtra("total_iamge_id", imageList);
					intent.putExtra("current_pos", position);
					startActivityForResult(intent, DEL_IMAGE);

				}
			});

			return convertView;
		}

	}

	@Override
	protected void initData() {
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		// Runs synchronously on the main thread: for each preselected id it looks up the thumbnail
		// and the file path so the selected strip can show them before the album scan finds them.
		for (Long id : selectedIds) {
			String[] column = {
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID,
					MediaStore.Images.Thumbnails.DATA
			};
			MediaItem mediaItem = new MediaItem();
			Cursor thumbCursor  = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, column, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(id)}, null);
			if( thumbCursor != null ) {
				if( thumbCursor.moveToFirst() ) {
					mediaItem.mThumbnailFilePath = thumbCursor.getString(thumbCursor.getColumnIndex( MediaStore.Images.Thumbnails.DATA));
				}
				thumbCursor.close();
			}
			Cursor imageCursor = getContentResolver().query(uri,
					PROJECTION_IMAGES, Media._ID + "=?", new String[]{String.valueOf(id)},
					Media._ID + " desc");
			mediaItem.mId = id;
			if (imageCursor != null) {
				if (imageCursor.moveToFirst()) {
					mediaItem.mFilePath = imageCursor.getString(MEDIA_DATA_INDEX);
				}
				imageCursor.close();
			}
			selectedItems.add(mediaItem);
		}

		
		// Cell edge is a third of the screen width; rows that fit are truncated, then times three
		// columns, e.g. 1080x1920 gives 1920/360 = 5.33, so 5 rows and 15 cells.
		visibleItemCount = (int) (DeviceTool.getScreenHeight() / (DeviceTool.getScreenWidth() / 3F)) * 3;
		choicePhotoGrid.setAdapter(mediaAdapter);
        
		// One column per allowed photo, so the strip lays the selections out in a single row.
		selectPhotoGrid.setNumColumns(imageLimit);
		selectPhotoGrid.setAdapter(selectPhotoAdapter);
		if (imageLimit == 1) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		finishSelectView.setOnClickListener(this);
	}



	
	@Override
	protected void initView() {
		// Intent extras are read here, before initData uses selectedIds and imageLimit; a failure
		// is swallowed and leaves an empty selection and a limit of 0.
		initTitleBar();
		mTitleName.setText(R.string.album);
		if (getIntent() != null){
			try{
			    if (getIntent().getSerializableExtra(SELECT_IMAGE_ID) != null) {
			    	selectedIds = (ArrayList<Long>) getIntent().getSerializableExtra(SELECT_IMAGE_ID);
			    }
				imageLimit = getIntent().getIntExtra(IMAGE_LIMIT, 0);
			} catch (Exception e){

			}
		}
		
		loadingHandler = new LoadingHandler();
        mediaAdapter = new MediaAdapter();
        selectPhotoAdapter = new SelectPhotoAdapter();
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		noPhotoLayout = (LinearLayout) findViewById(R.id.no_photo_fl);

		choicePhotoGrid = (GridView) findViewById(R.id.choice_photo);
		selectPhotoGrid = (GridView) findViewById(R.id.gv_select_photo);
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectPhotoGrid.getLayoutParams();
		// Width fits imageLimit cells of 35 dp plus 2 dp gaps, e.g. limit 3 at density 2 gives 210
		// + 8 = 218 px.
		lp.width = (int) (35 * ResUtil.getDensity() * imageLimit + (imageLimit - 1) * 2 * ResUtil.getDensity());
		lp.height = (int) (35 * ResUtil.getDensity());
		finishSelectView = (TextView) findViewById(R.id.finish_select);
		
		
        badgeView = BadgeBuilder.context(this).rightMargin(55).position(4)
                .style(11).container(loadingLayout).build();
        // The badge starts with the number of preselected ids, or hidden when there are none.
        if (selectedIds.size() == 0) {
        	badgeView.hide();
        } else {
        	badgeView.setText(selectedIds.size() + "", BufferType.NORMAL);
        	badgeView.show();
        }
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_choice_photos);
	}

	/* 处理删除图片页面返回的结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == DEL_IMAGE && resultCode == 0) {
			if (null == intent) {
				return;
			}
			try {
				if (intent.getSerializableExtra("total_iamge_id") == null) {
					return;
				}
				ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
				imageList = (ArrayList<ImageInfo>) intent.getSerializableExtra("total_iamge_id");
				// Keeps only selected items whose id is still in the returned list; i is stepped
				// back after a removal so the element that shifted into slot i is checked too.
				for (int i = 0; i < selectedItems.size(); i++) {
					boolean isContansId = false;
					for (ImageInfo imageInfo: imageList) {
						if (imageInfo.id == selectedItems.get(i).mId) {
							isContansId = true;
							break;
						}
					}
					if (!isContansId) {
						selectedItems.remove(i);
						i--;
					}
				}
				
				// Flags are cleared and selectedIds rebuilt, so only items that are both still
				// selected and present in allMediaItems count afterwards.
				for (int i = 0; i < allMediaItems.size(); i++) {
					allMediaItems.get(i).mIsSelect = false;
				}
				selectedIds.clear();
				for (int i = 0; i < selectedItems.size(); i++) {
					for (int j = 0; j < allMediaItems.size(); j++) {
						if (allMediaItems.get(j).mId == selectedItems.get(i).mId) {
							allMediaItems.get(j).mIsSelect = true;
							selectedIds.add(selectedItems.get(i).mId);
							break;
						}
					}
				}
				selectedCount = selectedIds.size();
				if (selectedCount == 0) {
		        	badgeView.hide();
		        } else {
		        	badgeView.setText(selectedCount + "", BufferType.NORMAL);
		        	badgeView.show();
		        }

			} catch (Exception e) {
				
				
			}
            // Both grids are refreshed even when parsing the result threw.
            mediaAdapter.notifyDataSetChanged();
            selectPhotoAdapter.notifyDataSetChanged();
		}
}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.fl_image_select) {
			// The tag set in MediaAdapter.getView is the cell position.
			int position = (Integer) v.getTag();
			if (allMediaItems.get(position).mIsSelect) {
				selectedCount --;
				// Boxing to Long makes this remove the matching id value rather than the element
				// at that index.
				selectedIds.remove(Long.valueOf(allMediaItems.get(position).mId));
				for (int i = 0; i < selectedItems.size(); i++) {
					if (selectedItems.get(i).mId == allMediaItems.get(position).mId) {
						selectedItems.remove(i);
						break;
					}
				}
			} else {
				// With imageLimit 0 this always holds, so nothing can be selected.
				if (selectedCount >= imageLimit) {
					ToastUtil.showToast(this, ResUtil.getStringById(R.string.max_image_1)
							+ imageLimit
							+ ResUtil.getStringById(R.string.max_image_2), Toast.LENGTH_SHORT);
					return;
				}
				
				selectedIds.add(allMediaItems.get(position).mId);
				// The same MediaItem object from allMediaItems is added, so its flag flip below is
				// shared.
				selectedItems.add(allMediaItems.get(position));
				selectedCount ++;
			}
			if (selectedCount == 0) {
	        	badgeView.hide();
	        } else {
	        	badgeView.setText(selectedCount + "", BufferType.NORMAL);
	        	badgeView.show();
	        }
			// The flag is flipped only after the branches, and the full-limit case has already
			// returned without flipping.
			allMediaItems.get(position).mIsSelect = !allMediaItems.get(position).mIsSelect;
			mediaAdapter.notifyDataSetChanged();
	        selectPhotoAdapter.notifyDataSetChanged();
	        if (imageLimit == 1) {
	        	// In single-pick mode any toggle, including a deselect, returns the result at
	        	// once.
	        	finishWithResult();
	        }
		} else if (viewId == R.id.finish_select) {
			finishWithResult();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Read by the scanning thread, which stops its loop once it sees true.
		isDestroyed = true;
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as returning from DelPictureActivity, do not rescan.
		if (shouldLoadMedia) {
			shouldLoadMedia = false;
			loadImagesFromMediaStore();
		}
	}


}
