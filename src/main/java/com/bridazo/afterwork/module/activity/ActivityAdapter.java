/*
 * Backs a list of activity entries: it holds them in memory, binds each one into a recycled row,
 * and can save the list to or restore it from a JSON file in the app files directory.
 * setActivityInfos replaces the list, addActivityInfos with clear false appends, and loadAsync
 * appends restored entries, each followed by notifyDataSetChanged. Tapping an avatar opens the
 * user's profile with the User that getView stored in the avatar view's tag.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.module.feed.OnAsyncLoadCompleteListener;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * <p>
 * 活动列表适配器
 */
public class ActivityAdapter extends BaseAdapter {
    /**
     * One listener is shared by all rows; it relies on the tag being a User, which getView sets on
     * every bind.
     */
    View.OnClickListener mOnPortraitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = (User) v.getTag();
            Intent userinfo = new Intent(v.getContext(), UserInfoActivity.class);
            userinfo.putExtra(UserInfoActivity.PARAM_USER, user);
            v.getContext().startActivity(userinfo);
        }
    };

    private ArrayList<ActivityInfo> mActivityInfos = new ArrayList<>();

    @Override
    public int getCount() {
        // Equal to the list size, 0 for an empty list.
        return mActivityInfos.size() > 0 ? mActivityInfos.size() : 0;
    }

    public void clearData() {
        mActivityInfos.clear();
        notifyDataSetChanged();
    }

    public void setActivityInfos(ActivityInfo[] activityInfos) {
        addActivityInfos(activityInfos, true);
    }

    /**
     * A null array is allowed: with clear true it just empties the list, and either way the view
     * is notified.
     */
    public void addActivityInfos(ActivityInfo[] activityInfos, boolean clear) {
        if (clear)
            mActivityInfos.clear();
        if (activityInfos != null) {
            mActivityInfos.addAll(Arrays.asList(activityInfos));
        }
        notifyDataSetChanged();
    }

    @Override
    public ActivityInfo getItem(int i) {
        return mActivityInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in a ViewHolder kept as
        // the row's tag; recycled rows reuse it along with the click listener set below.
        if (contentView == null) {
            contentView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.list_item_activity, viewGroup, false);
            holder = new ViewHolder();
            contentView.setTag(holder);
            holder.content = (BasicLazyLoadImageView) contentView.findViewById(R.id.image_content);
            holder.peopleCount = (TextView) contentView.findViewById(R.id.text_people_count);
            holder.likeCount = (TextView) contentView.findViewById(R.id.text_like_count);
            holder.title = (TextView) contentView.findViewById(R.id.text_activity_title);
            holder.detail = (TextView) contentView.findViewById(R.id.text_activity_info);
            holder.portrait = (BasicLazyLoadImageView) contentView.findViewById(R.id.image_portrait);
            holder.labelTop = (TextView) contentView.findViewById(R.id.label_top);
            holder.portrait.setOnClickListener(mOnPortraitClickListener);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        ActivityInfo info = mActivityInfos.get(position);
        // Image paths from the entry are joined to the fixed host; info.user, its avatar and the
        // banner must be non-null.
        holder.portrait.requestDisplayURL("http://www.app-host.example" + info.user.avatar.normalUrl);
        // Set on every bind because a recycled row would otherwise keep the previous entry's user.
        holder.portrait.setTag(info.user);
        holder.content.requestDisplayURL("http://www.app-host.example" + info.banner.normalUrl);
        holder.peopleCount.setText(String.valueOf(info.joinCount));
        holder.likeCount.setText(String.valueOf(info.praiseCount));
        holder.title.setText(info.title);
        // 设置活动详情
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppUtils.parseDateTimeMillis(info.startAt));
        // Two-digit month and day, each followed by its unit character.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String date = sdf.format(calendar.getTime());
        // The detail line is the date, a bar, then locationName if it is non-null and non-empty,
        // otherwise place.
        holder.detail.setText(String.format("%s | %s", date, info.locationName != null && !(info.locationName.equals("")) ? info.locationName
                : info.place));

        //设置LABEL
        if (info.tipFlag == 0) {
            // tipFlag 0 hides the label but keeps its space, 1 shows the expired label, 2 the top
            // label, and any other nonzero value shows the label with the text and background it
            // already had.
            holder.labelTop.setVisibility(View.INVISIBLE);
        } else {
            holder.labelTop.setVisibility(View.VISIBLE);
            if (info.tipFlag == 1) {
                holder.labelTop.setText(R.string.output_date);
                holder.labelTop.setBackgroundResource(R.mipmap.label_expired);
            } else if (info.tipFlag == 2) {
                holder.labelTop.setText(R.string.top);
                holder.labelTop.setBackgroundResource(R.mipmap.label_top);
            }
        }
        return contentView;
    }


    /**
     * Holds a row's child views so getView skips repeated findViewById lookups.
     */
    static class ViewHolder {
        // 上方的标题
        TextView title;
        TextView detail;
        TextView peopleCount;
        TextView likeCount;
        TextView labelTop;
        BasicLazyLoadImageView portrait;
        BasicLazyLoadImageView content;
    }

    /**
     * Save data to local storage
     *
     * @param context the context
     * @param key     identifier
     */
    public void saveAsync(final Context context, final String key) {
        // Writes the whole list as JSON to a file named key in the app files directory, replacing
        // any earlier content. Errors are only printed. The list is copied here, on the calling
        // thread, so later changes to the adapter cannot reach the background write.
        final ArrayList<ActivityInfo> infos = new ArrayList<>(mActivityInfos);
        new PoolAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FileWriter writer = null;
                try {
                    // The file name is key itself, so each key maps to one file under getFilesDir.
                    writer = new FileWriter(new File(context.getFilesDir(), key));
                    Gson gson = new Gson();
                    // Gson serializes the copied list as a JSON array of entries, which loadAsync
                    // reads back with the same element type.
                    String json = gson.toJson(infos);
                    writer.write(json);
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Load data from local storage
     *
     * @param context the context
     * @param key     identifier
     */
    public void loadAsync(final Context context, final String key, final OnAsyncLoadCompleteListener listener) {
        // Reads the list saved by saveAsync. A missing, unreadable or malformed file yields null and
        // reports false to the listener.
        new PoolAsyncTask<Void, Void, ArrayList<ActivityInfo>>() {
            @Override
            protected ArrayList<ActivityInfo> doInBackground(Void... voids) {
                FileReader reader = null;
                ArrayList<ActivityInfo> data = null;
                try {
                    reader = new FileReader(new File(context.getFilesDir(), key));
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type
                    // ArrayList<ActivityInfo>, so Gson builds ActivityInfo elements rather than
                    // generic maps.
                    data = gson.fromJson(reader, new TypeToken<ArrayList<ActivityInfo>>() {
                    }.getType());
                    reader.close();
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    data = null;
                }
                return data;
            }

            @Override
            protected void onPostExecute(ArrayList<ActivityInfo> resultData) {
                // An empty saved list is also reported as false.
                if (resultData != null && resultData.size() > 0) {
                    // Restored entries are appended after any entries already present, not
                    // substituted for them.
                    mActivityInfos.addAll(resultData);
                    notifyDataSetChanged();
                    // listener must be non-null; it is told whether anything was restored.
                    listener.onComplete(true);
                } else {
                    listener.onComplete(false);
                }
            }
        }.execute();
    }
}
