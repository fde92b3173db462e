package com.torvovik.hitlistapp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hitlistapp.android.R;

import java.util.List;

/**
 * Rows of the apps a link can be shared to: icon and name.
 */
public class ShareAppsAdapter extends BaseAdapter {

    private Context context;
    private List<ShareAppInfo> shareAppInfos;

    /**
     * shareAppInfos may be null (ShareUtils.getShareApps gives null when no app matches). The flag's
     * meaning can't be told from its one caller, which passes false: rows always show icon and name.
     */
    public ShareAppsAdapter(Context context, List<ShareAppInfo> shareAppInfos, boolean unused) {
        this.context = context;
        this.shareAppInfos = shareAppInfos;
    }

    @Override
    public int getCount() {
        return shareAppInfos == null ? 0 : shareAppInfos.size();
    }

    @Override
    public ShareAppInfo getItem(int position) {
        return shareAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.share_app_item, parent, false);
        }
        ShareAppInfo shareAppInfo = getItem(position);
        ((ImageView) view.findViewById(R.id.ivShareAppIcon)).setImageDrawable(shareAppInfo.icon);
        ((TextView) view.findViewById(R.id.tvShareAppTitle)).setText(shareAppInfo.title);
        return view;
    }

    public static class ShareAppInfo {
        public String title;
        public String packageName;
        public String name;
        public Drawable icon;

        public ShareAppInfo(String title, String packageName, String name, Drawable icon) {
            this.title = title;
            this.packageName = packageName;
            this.name = name;
            this.icon = icon;
        }
    }
}
