/*
 * Lays out a RecyclerView list as an optional header block, then the content rows, then an
 * optional footer block, and sends view-holder creation and binding to subclass hooks by section.
 * A header or footer counts only while the object set through setHeader or setFooter is non-null.
 * The subclass supplies each section's row count. getItemCount adds up the active sections, and
 * getItemViewType and onBindViewHolder classify a position with the same header and footer tests.
 * onCreateViewHolder maps the resulting type to the matching create hook, and the bind hooks
 * receive adapter positions, not offsets within a section.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yy.mobile.util.log.Logger;

public abstract class BaseNiceRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {
    /**
     * The types are negative constants, and onCreateViewHolder returns a null holder for any value
     * other than these three.
     */
    private static final int TYPE_HEADER = -2;
    private static final int TYPE_ITEM = -1;
    private static final int TYPE_FOOTER = -3;

    private H header;
    private F footer;

    public abstract int getFooterCount();

    public abstract int getHeaderCount();

    public abstract int getContentCount();

    protected abstract VH createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(VH holder, int position);

    protected abstract void bindContentViewHolder(VH holder, int position);

    protected abstract void bindFooterViewHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        // A header or footer count is added only while its object is non-null; for example, a
        // header set, no footer and 3 content rows with getHeaderCount 1 gives 4.
        if (hasFooter() && hasHeader()) {
            return getContentCount() + getHeaderCount() + getFooterCount();
        }
        if (hasHeader()) {
            return getContentCount() + getHeaderCount();
        }
        if (hasFooter()) {
            return getContentCount() + getFooterCount();
        }
        return getContentCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    protected boolean isHeaderPosition(int position) {
        // A position is a header position when it is below getHeaderCount, and only while a header
        // object is set.
        return hasHeader() && position < getHeaderCount();
    }

    protected boolean isFooterPosition(int position) {
        boolean result = false;
        if (hasFooter()) {
            if (hasHeader()) {
                // With a header, footer positions start at content count plus header count; for
                // example, 1 header and 3 content rows make position 4 and above the footer.
                result = position > getContentCount() + getHeaderCount() - 1;
            } else {
                result = position > getContentCount() - 1;
            }
        }
        return result;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.info("BaseNiceRecyclerViewAdapter", "onCreateViewHolder viewType = " + viewType);
        VH viewHolder;
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = createHeaderViewHolder(parent, viewType);
                break;
            case TYPE_FOOTER:
                viewHolder = createFooterViewHolder(parent, viewType);
                break;
            case TYPE_ITEM:
                viewHolder = createContentViewHolder(parent, viewType);
                break;
            default:
                viewHolder = null;
                Logger.error("BaseNiceRecyclerViewAdapter", "there is no type that matches the type " + viewType + " + make sure your using types correctly");
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Logger.info("BaseNiceRecyclerViewAdapter", "onBindViewHolder position = " + position);
        // The header test runs first, in the same order as getItemViewType, so a position that
        // passes both tests binds as a header.
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            bindFooterViewHolder(holder, position);
        } else {
            bindContentViewHolder(holder, position);
        }
    }

    protected boolean hasHeader() {
        return getHeader() != null;
    }

    public H getHeader() {
        return header;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public boolean hasContent() {
        return this.getContentCount() > 0;
    }

    public F getFooter() {
        return footer;
    }

    protected boolean hasFooter() {
        return getFooter() != null;
    }

    public void setFooter(F footer) {
        this.footer = footer;
    }
}
