package cn.pellera.android.app.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that knows to to display a list as sections 
 */
public interface PinnedSectionedHeaderAdapter {
    boolean isSectionHeader(int position);
    int getSectionForPosition(int position);
    View getSectionHeaderView( int section, View view, ViewGroup parent );
    int getSectionHeaderViewType( int section );
    int getCount();

}
