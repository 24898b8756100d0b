// Stand-in for RongCloud IMKit's ConversationListFragment (not served by any registry): the conversation list
// screen. There is no IM server here, so the list is an empty support-v4 Fragment that keeps the Uri it is given.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationListFragment extends Fragment {

    private Uri uri;

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
