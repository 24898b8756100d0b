package cn.pellera.android.app.pulltorefresh;

import android.view.View;

/**
 * Interface which allows us (the library) to override abstract method
 * AdapterView.setEmptyView(View)
 * 
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
