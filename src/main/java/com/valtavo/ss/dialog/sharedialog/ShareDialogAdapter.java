/*
 * Feeds the share dialog's grid with the activities that can handle the share intent. They are
 * queried once at construction, so the list stays fixed for the adapter's life. Each cell shows
 * the app's icon, loaded by package name through Glide, and its label. A click points the intent
 * at that activity, starts it and then notifies the listener.
 */
package com.valtavo.ss.dialog.sharedialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavo.ss.utils.ActivityUtils;
import com.valtavo.ss.utils.glidemodel.PackageModel;

import free.vpn.one.R;

import java.util.List;

public class ShareDialogAdapter extends RecyclerView.Adapter {
    private Context context;
    private final Intent shareIntent;
    private List<ResolveInfo> resolveInfos;
    private PackageManager packageManager;
    ShareDialogListener listener;

    public ShareDialogAdapter(Context context, Intent intent) {
        this.context = context;
        this.shareIntent = intent;
        packageManager = context.getPackageManager();
        // An empty result gives an empty grid.
        resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.share_dialog_adapter_item, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        ResolveInfo info = resolveInfos.get(position);

        // When the context is not alive, icon loading is skipped and the image view is left
        // unchanged.
        if (ActivityUtils.isAlive(context)) {
            Glide.with(context)
                    .load(new PackageModel(info.activityInfo.packageName))
                    .into(viewHolder.icon);
        }
        viewHolder.nameText.setText(info.loadLabel(packageManager).toString());
        viewHolder.view.setOnClickListener(v -> onItemClicked(info, v));
    }

    private void onItemClicked(ResolveInfo info, View v) {
        // Changes the shared intent itself, so each click retargets the same object, and the last
        // chosen component stays set on it.
        shareIntent.setClassName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        context.startActivity(shareIntent);

        if (null != listener) {
            // null is passed as the dialog; ShareDialog puts itself in its place when forwarding.
            listener.shareDialogOnItemClick(null, info);
        }
    }

    static final class ShareViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView icon;
        TextView nameText;

        public ShareViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            icon = itemView.findViewById(R.id.resolve_info_image);
            nameText = itemView.findViewById(R.id.resolve_info_name);
        }
    }
}
