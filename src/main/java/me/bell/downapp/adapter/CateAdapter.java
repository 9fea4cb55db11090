/*
 * Shows one category per grid or list cell by its name; tapping a cell starts ListActivity with
 * that category's id as "cateId" and its name as "title". The adapter keeps the list it was given,
 * not a copy, so later changes to that list show once the cells are bound again.
 */
package me.bell.downapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.bell.downapp.R;
import me.bell.downapp.activity.ListActivity;
import me.bell.downapp.bean.CateData;

/**
 * Binds CateData items to cells of R.layout.item_cate and opens ListActivity when a cell is
 * tapped.
 */
public class CateAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CateData> mListItems;

    public CateAdapter(Context mContext, ArrayList<CateData> list) {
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
        // Positions double as ids, so an id follows the slot rather than the category when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; the parent is passed for its layout params but the
        // view is not attached, since the grid adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cate, parent, false);
        }
        final CateData data = mListItems.get(position);
        ((TextView) convertView.findViewById(R.id.cate_name)).setText(data.getCategoryName());
        // The listener is set again on every bind, so a recycled cell opens the category now at
        // its position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ListActivity.class);
                intent.putExtra("cateId", data.getCategoryId());
                intent.putExtra("title", data.getCategoryName());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
