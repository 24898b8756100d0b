/*
 * Flattens sections into one ListView position space where each section takes one header position
 * followed by its items, so a section with n items uses n + 1 positions. Subclasses supply the
 * per-section counts and views, and the final overrides turn a flat position into a section and an
 * in-section index by walking the sections from the start. Each lookup therefore costs time linear
 * in the section count.
 */
package cn.pellera.android.app.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的Adapter：每组先是一个组头，再是组内各项
 */
public abstract class PinnedHeaderListSectionedBaseAdapter extends BaseAdapter implements PinnedSectionedHeaderAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        // Example: two sections of 2 and 3 items give 3 + 4 = 7 positions, with headers at 0 and
        // 3.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // A header position reaches getItem(section, position) with position -1.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    /**
     * 组头与组内项使用不同的View类型，避免互相复用
     */
    @Override
    public final int getItemViewType(int position) {
        // Headers are type 1 and items type 0, so getViewTypeCount must stay 2 to cover both.
        return isSectionHeader(position) ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                return i;
            }
            sectionStart = sectionEnd;
        }
        // Positions past the last section fall back to section 0.
        return 0;
    }

    /**
     * 组内位置，组头为 -1
     */
    private int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // Subtracting 1 skips the header: with sections of 2 and 3 items, position 5 gives
                // 5 - 3 - 1 = 1, the second item of section 1.
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += getCountForSection(i) + 1;
        }
        return false;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return 0;
    }
}
