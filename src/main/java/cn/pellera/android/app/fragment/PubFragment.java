/*
 * Shows the publish tab, which has three rows: publish a source, publish a need, and view one's
 * own publications. getUIController finds these rows in a given view and sends their clicks to
 * onClick. Each row checks LoginUtil.isLogin. If the user is logged in, it opens the matching
 * activity; otherwise it opens LoginActivity.
 */
package cn.pellera.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.LoginActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PublishNeedActivity;
import cn.pellera.android.app.activity.PublishSourceActivity;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpParameterType;

public class PubFragment extends FragmentBase implements View.OnClickListener {

    RelativeLayout pubSource,pubNeed,layoutMyPub;

    /**
     * Returns null for every type; this fragment builds no requests of its own.
     */
    public HttpParameter getHttpParameter(HttpParameterType type) {
        return null;
    }

    @Override
    public void getUIController(View view) {
        pubSource = (RelativeLayout)view.findViewById(R.id.pubSource);
        pubNeed = (RelativeLayout)view.findViewById(R.id.pubNeed);
        layoutMyPub = (RelativeLayout)view.findViewById(R.id.layoutMyPub);
        layoutMyPub.setOnClickListener(this);
        pubNeed.setOnClickListener(this);
        pubSource.setOnClickListener(this);
    }

    public void refreshUI() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=null;
        // Returns a null view when no inflater is passed.
        if (inflater!=null){
            // The layout is inflated with a null parent, so the layout parameters on its root are
            // not resolved against the container.
            view=inflater.inflate(R.layout.fragment_publish, null);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pubSource:
                // LoginActivity gets no extra naming the screen that was asked for, so this code
                // does not resume the chosen action after login.
                if(LoginUtil.isLogin()) {
                    Intent intentSource = new Intent(getActivity(), PublishSourceActivity.class);
                    startActivity(intentSource);
                }
                else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.pubNeed:
                // Same login check as above, leading to the need-publishing screen.
                if(LoginUtil.isLogin()) {
                    Intent intentNeed = new Intent(getActivity(), PublishNeedActivity.class);
                    startActivity(intentNeed);
                }
                else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.layoutMyPub:
                // Same login check, leading to the user's own publication list.
                if(LoginUtil.isLogin()) {
                    Intent intent = new Intent(getActivity(), MyPublishActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                // Clicks from any other view match no case and do nothing.
                break;
        }

    }
}
