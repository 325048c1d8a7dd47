/*
 * Turns a list of file paths into rows that each show a thumbnail and the file name. Thumbnails
 * come from CacheActivity's shared cache first, and are made through createThumbnail on a miss;
 * subclasses can override that method.
 */
package com.norvenia.photoslideshowwithmusic.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenia.photoslideshowwithmusic.CacheActivity;
import com.norvenia.photoslideshowwithmusic.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One cell per file path: its thumbnail, kept in CacheActivity's cache, and its file name.
 */
public class AllVideoAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, so its changes show after notifyDataSetChanged.
     */
    private ArrayList<String> allVideoList;

    public AllVideoAdapter(Context context, ArrayList<String> allVideoList) {
        this.context = context;
        this.allVideoList = allVideoList;
    }

    @Override
    public int getCount() {
        return allVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return allVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_thumbnail, parent, false);
        }
        String path = allVideoList.get(position);
        Bitmap thumbnail = CacheActivity.getBitmapFromMemCache(path);
        // A miss makes the thumbnail. A null result is not cached, since LruCache refuses null
        // values, so it is tried again at the next bind.
        if (thumbnail == null) {
            thumbnail = createThumbnail(path);
            if (thumbnail != null) {
                CacheActivity.addBitmapToMemoryCache(path, thumbnail);
            }
        }
        ImageView ivThumbnail = (ImageView) convertView.findViewById(R.id.ivThumbnail);
        if (thumbnail != null) {
            ivThumbnail.setImageBitmap(thumbnail);
        } else {
            // Set explicitly so that a recycled row never keeps a previous file's image.
            ivThumbnail.setImageResource(R.drawable.no_thumbnail);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(new File(path).getName());
        return convertView;
    }

    /*
     * Thumbnail of the file at path, or null when it has none
     */
    protected Bitmap createThumbnail(String path) {
        // Default source: a small frame taken from a video file.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
