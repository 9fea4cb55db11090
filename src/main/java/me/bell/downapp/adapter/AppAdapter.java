/*
 * Feeds a list view with one row per YYBData entry in the supplied list, reusing row views through
 * a ViewHolder stored as each row's tag. getView fills in the icon, name, size and a rating badge
 * whose background color steps with the average rating. It also wires two clicks: the row's button
 * starts a download of the entry's APK, and the row itself opens DetailActivity with the entry
 * passed as the "data" extra. The list is kept by reference, not copied, so later changes to it
 * show up in getCount and getView.
 */
package me.bell.downapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.bell.downapp.R;
import me.bell.downapp.activity.DetailActivity;
import me.bell.downapp.bean.YYBData;
import me.bell.downapp.util.DownLoadUtils;
import me.bell.downapp.util.FileUtils;
import me.bell.downapp.util.ImageUtils;

public class AppAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list's size is the row count, and each row position indexes it directly.
     */
    private ArrayList<YYBData> mListItems;

    public AppAdapter(Context mContext, ArrayList<YYBData> list) {
        this.mContext = mContext;
        this.mListItems = list;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated, its
        // child views are looked up once and the holder is stored in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app, null);
            holder = new ViewHolder();
            holder._appImage = (ImageView) convertView.findViewById(R.id.app_image);
            holder._appName = (TextView) convertView.findViewById(R.id.app_name);
            holder._appRating = (TextView) convertView.findViewById(R.id.app_rating);
            holder._appSize = (TextView) convertView.findViewById(R.id.app_size);
            holder._appDown = (Button) convertView.findViewById(R.id.app_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below capture this row's entry; both listeners are set
        // again on every bind, so a recycled row never keeps the handler of an earlier entry.
        final YYBData data = mListItems.get(position);
        ImageUtils.displayImg(mContext, holder._appImage, data.getIconUrl());
        holder._appName.setText(data.getAppName());
        holder._appSize.setText(FileUtils.convertFileSize(data.getFileSize()));
        holder._appDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownLoadUtils.startDownLoad(mContext, data.getAppName(), data.getApkUrl());
            }
        });
        // Ratings map to five color bands by upper bound: 0 or 1 gives rating1, 3 gives rating3,
        // and anything above 4 gives rating5.
        long rating = data.getAverageRating();
        if (rating <= 1) {
            holder._appRating.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rating1));
        } else if (rating <= 2) {
            holder._appRating.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rating2));
        } else if (rating <= 3) {
            holder._appRating.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rating3));
        } else if (rating <= 4) {
            holder._appRating.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rating4));
        } else {
            holder._appRating.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rating5));
        }
        holder._appRating.setText(data.getAverageRating() + "分");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                // Passing the entry as an Intent extra compiles only because YYBData is Parcelable
                // or Serializable.
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs only when that row is first
     * created.
     */
    class ViewHolder {
        ImageView _appImage;
        TextView _appName;
        TextView _appRating;
        TextView _appSize;
        Button _appDown;
    }
}
