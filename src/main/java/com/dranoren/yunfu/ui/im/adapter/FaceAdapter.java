/*
 * Fills one grid page of the chat face panel. The constructor copies that page's slice of the
 * application's face map into mFaces once. getCount, isEnabled and getView then read only that
 * list, so the page does not follow later changes of the map.
 */
package com.dranoren.yunfu.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the face panel: BaseApplication.NUM faces of the face map, in its order, then the
 * delete key at position NUM. Cells after the last face stay empty.
 */
public class FaceAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Integer> mFaces = new ArrayList<>();

    public FaceAdapter(Context context, int page) {
        mContext = context;
        List<Integer> all = new ArrayList<>(BaseApplication._instance.getFaceMap().values());
        // Page p takes indices from p*NUM up to but not including (p+1)*NUM, cut off at the map's
        // size. If NUM were 20 and the map held 45 faces, page 2 would get indices 40 to 44 and
        // its remaining 15 face cells would stay blank.
        for (int i = page * BaseApplication.NUM; i < all.size() && i < (page + 1) * BaseApplication.NUM; i++) {
            mFaces.add(all.get(i));
        }
    }

    @Override
    public int getCount() {
        // Always NUM cells plus the delete key, even on a short last page, so the delete key stays
        // in the same cell on every page.
        return BaseApplication.NUM + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mFaces.size() ? mFaces.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Blank cells are disabled so taps on them are ignored; the delete key and real faces stay
        // enabled.
        return position == BaseApplication.NUM || position < mFaces.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView face = (ImageView) convertView;
        if (face == null) {
            face = new ImageView(mContext);
            int size = Tools.dip2px(mContext, 40);
            face.setLayoutParams(new AbsListView.LayoutParams(size, size));
            int padding = Tools.dip2px(mContext, 6);
            face.setPadding(padding, padding, padding, padding);
            face.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (position == BaseApplication.NUM) {
            face.setImageResource(R.drawable.chat_face_delete);
        } else if (position < mFaces.size()) {
            face.setImageResource(mFaces.get(position));
        } else {
            // Clearing the image is needed because a recycled view may still show an earlier face.
            face.setImageDrawable(null);
        }
        return face;
    }
}
