/*
 * Lets the user pick specifications from a list passed in through the launching Intent and hands
 * the picks back to the caller. initData reads the "specList" and "choiceList" extras and builds
 * an ExpandableSpecAdapter from both, then expands every group. Group clicks are consumed, so
 * groups stay open. Tapping the right action-bar text returns the adapter's current choice list as
 * the "choiceList" extra with RESULT_OK and closes the screen.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.ExpandableSpecAdapter;
import cn.pellera.android.app.dto.CategorySpecDto;
import cn.pellera.android.app.dto.ChoiceSpecList;

import java.util.ArrayList;

public class ChoiceSpecActivity extends BaseActivity
{
    ExpandableSpecAdapter specAdapter;

    ExpandableListView specListView;

    private ArrayList<CategorySpecDto> specList;
    /**
     * Incoming selection from the caller. It is returned unchanged when no adapter was ever built.
     */
    private ArrayList<ChoiceSpecList> choiceList;

    @Override
    protected void setUpContentView()
    {
        addViewToContent(R.layout.activity_choice_spec);
    }

    @Override
    protected void initCustomTitle()
    {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(true);
        setVisiblityForActionBar(true);
        setActionbarRightTv(R.string.finish);
        setActionbarTitle("选择规格");
    }

    @Override
    protected void responseToRightTv()
    {
        super.responseToRightTv();
        // specAdapter stays null when specList was null or empty. In that case the original
        // choices are sent back, which may themselves be null.
        ArrayList<ChoiceSpecList> choiceList = specAdapter != null ? specAdapter.getChoiceList() : this.choiceList;
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("choiceList", choiceList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView()
    {
        super.initView();
        specListView = (ExpandableListView) findViewById(R.id.categorySpecLv);
        specListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning true consumes the click, so a tap on a group header never collapses it
                // and the groups expanded in setAdapter stay open.
                return true;
            }
        });
    }

    @Override
    protected void initData()
    {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        specList = bundle.getParcelableArrayList("specList");
        choiceList = bundle.getParcelableArrayList("choiceList");
        setAdapter();
    }

    public void setAdapter()
    {
        // A null or empty spec list leaves the list view without any adapter, and
        // responseToRightTv then falls back to the incoming choiceList.
        if (specList != null && !specList.isEmpty())
        {
            if (specAdapter == null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                specAdapter = new ExpandableSpecAdapter(inflater, ChoiceSpecActivity.this, specList,
                        choiceList);
            }
            else
            {
                // On reuse only the spec list is handed over again; choiceList is not passed here,
                // so the adapter keeps whatever choice state it already has.
                specAdapter.setData(specList);
            }
            specListView.setAdapter(specAdapter);
            int groupCount = specListView.getCount();
            // Expands each position reported by getCount so all specs show at once.
            for (int i = 0; i < groupCount; i++)
            {
                specListView.expandGroup(i);
            }
        }
    }

}
