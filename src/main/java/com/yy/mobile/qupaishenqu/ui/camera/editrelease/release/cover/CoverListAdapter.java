/*
 * RecyclerView adapter for cover thumbnails. updateData copies the path list, and each bound item
 * view is tagged with its position and shows the image decoded from its file path. CoverComponent
 * reads that tag to map the centered view back to a path index.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.cover;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CoverListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final List<String> imagePaths = new ArrayList<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever produces CoverViewHolder.
        bindItemViewHolder((CoverViewHolder) holder,  position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * A null argument empties the list without notifying observers; a non-null one triggers a full
     * refresh.
     */
    public void updateData(List<String> data) {
        imagePaths.clear();
        if (data != null) {
            this.imagePaths.addAll(data);
            notifyDataSetChanged();
        }
    }


    public CoverViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CoverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_coverlist_item, parent, false));
    }

    public void bindItemViewHolder(CoverViewHolder holder, int position) {
        // The Integer position tag is what the center-item callback reads back as the selected
        // index.
        holder.itemView.setTag(position);

        String url = imagePaths.get(position);
        // Decoding runs on the main thread at every bind. An unreadable file gives a null
        // drawable, which leaves the image empty.
        holder.snapImage.setImageDrawable(BitmapDrawable.createFromPath(url));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(imagePaths);
    }

    protected static class CoverViewHolder extends RecyclerView.ViewHolder {

        public YYImageView snapImage;

        public CoverViewHolder(View itemView) {
            super(itemView);
            snapImage = (YYImageView) itemView.findViewById(R.id.iv_video_snap);
        }
    }
}
