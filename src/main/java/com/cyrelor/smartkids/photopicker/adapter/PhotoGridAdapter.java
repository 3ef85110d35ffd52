/*
 * Feeds a GridView with one cell per picture, plus a leading camera cell when showCamera is set,
 * which moves every picture down one position. getItem returns null for the camera cell, and
 * getView draws that cell when it sees the null. The selection lives in mSelected as a list in
 * click order. A click asks the OnItemCheckListener first and toggles only if it agrees or none is
 * set, then redraws so the check marks follow. Pictures match by path, so a Photo made elsewhere
 * with the same path toggles the same entry.
 */
package com.cyrelor.smartkids.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrelor.smartkids.photopicker.entity.Photo;
import com.cyrelor.smartkids.photopicker.event.OnItemCheckListener;
import com.cyrelor.smartkids.photopicker.event.OnPhotoClickListener;
import com.cyrelor.smartkids.photopicker.event.Selectable;
import com.dranoren.yunfu.R;
import com.dranoren.yunfu.utils.FrescoTool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: the camera cell first when asked for, then the pictures, each with its
 * check mark. A check change goes through the OnItemCheckListener, which may refuse it.
 */
public class PhotoGridAdapter extends BaseAdapter implements Selectable {
    private final Context mContext;
    private final List<Photo> mPhotos;
    /**
     * Chosen pictures in the order they were checked; getSelectedPhotos hands out this same list.
     */
    private final List<Photo> mSelected = new ArrayList<>();
    private final boolean mShowCamera;
    private final int mCellSize;
    private OnItemCheckListener mOnItemCheckListener;
    private OnPhotoClickListener mOnCameraClickListener;

    public PhotoGridAdapter(Context context, List<Photo> photos, boolean showCamera, int cellSize) {
        mContext = context;
        mPhotos = photos;
        mShowCamera = showCamera;
        mCellSize = cellSize;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        mOnItemCheckListener = listener;
    }

    public void setOnCameraClickListener(OnPhotoClickListener listener) {
        mOnCameraClickListener = listener;
    }

    @Override
    public int getCount() {
        return mPhotos.size() + (mShowCamera ? 1 : 0);
    }

    @Override
    public Photo getItem(int position) {
        // With the camera shown, position 0 is null and position 3 is mPhotos.get(2).
        return mShowCamera ? (position == 0 ? null : mPhotos.get(position - 1)) : mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_picker_item, parent, false);
            // The height is set only when a view is inflated; a recycled view keeps it.
            convertView.getLayoutParams().height = mCellSize;
        }
        SimpleDraweeView sdvPhoto = (SimpleDraweeView) convertView.findViewById(R.id.sdv_chat_picker_photo);
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_chat_picker_check);
        // Views are recycled between the camera cell and picture cells, so each branch sets the
        // check mark's visibility and its own click listener again.
        final Photo photo = getItem(position);
        if (photo == null) {
            ivCheck.setVisibility(View.GONE);
            sdvPhoto.setImageResource(R.drawable.chat_picker_camera);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCameraClickListener != null) {
                        mOnCameraClickListener.onClick(v, position, false);
                    }
                }
            });
            return convertView;
        }
        // Passes the cell size as the wanted width and height of the picture.
        FrescoTool.loadImage(sdvPhoto, "file://" + photo.getPath(), mCellSize, mCellSize);
        ivCheck.setVisibility(View.VISIBLE);
        ivCheck.setSelected(isSelected(photo));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the state and the count from before the toggle, and the toggle
                // runs only if it returns true.
                boolean isCheck = isSelected(photo);
                if (mOnItemCheckListener == null
                        || mOnItemCheckListener.OnItemCheck(position, photo, isCheck, getSelectedItemCount())) {
                    toggleSelection(photo);
                    // Redraws every cell so the check marks match the new selection.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public void toggleSelection(Photo photo) {
        // remove returns false when the picture was not chosen, and then it is added, so each call
        // flips the state.
        if (!mSelected.remove(photo)) {
            mSelected.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        mSelected.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return mSelected.size();
    }

    @Override
    public List<Photo> getSelectedPhotos() {
        // The live list, not a copy: changing it changes the selection.
        return mSelected;
    }

    @Override
    public boolean isSelected(Photo photo) {
        return mSelected.contains(photo);
    }
}
