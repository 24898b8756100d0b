/*
 * Runs the home search screen, where the user can search by typed keyword, re-run a past search,
 * or pick a hot search. initView binds the views and gets spUtil, so it must run before initData.
 * initData loads the saved history into data, binds both adapters and requests the hot list. The
 * listeners send every search through searchKeyword or responseToHotClick, and both open
 * SearchListActivity. The history list data is shared by save, delete and the clear button, and
 * each change is written back through spUtil, passed to searchAdapter and followed by
 * refreshHistoryTitle.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.HotAdapter;
import cn.pellera.android.app.adapter.SearchAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.dto.SearchHotDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.CustomListView.CustomListView;
import cn.pellera.android.app.widget.CustomListView.OnItemClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 首页搜索：关键字搜索、我的搜索历史、热门搜索
 */
public class SearchActivity extends BaseActivity {
    private EditText etSearch;
    private TextView txtSearch;
    private CustomListView hotList;
    private ListView historyList;
    private TextView clearHistory;
    private View historyTitle;

    /**
     * Store for search history, assigned in initView and read in initData, save, delete and the
     * clear button.
     */
    private SpUtil spUtil;
    /** 搜索历史 */
    private List<String> data;
    private SearchAdapter searchAdapter;
    private HotAdapter hotAdapter;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_search);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.search);
    }

    @Override
    protected void initView() {
        super.initView();
        spUtil = SpUtil.getInstance();
        etSearch = findViewById(R.id.etSearch);
        txtSearch = findViewById(R.id.txtSearch);
        hotList = findViewById(R.id.hot_list);
        historyList = findViewById(R.id.history_list);
        clearHistory = findViewById(R.id.clear_history);
        historyTitle = findViewById(R.id.history_title);
    }

    @Override
    protected void initData() {
        super.initData();
        // The history list read from the store is the same list object that save, delete and the
        // clear button later edit in place.
        data = spUtil.getHistory();
        searchAdapter = new SearchAdapter(this, data, null, true);
        historyList.setAdapter(searchAdapter);
        refreshHistoryTitle();
        // Starts with null data; rows appear only after the hot search response is applied in
        // responseHotSearchSuccess.
        hotAdapter = new HotAdapter(this, null, hotList);
        hotList.setAdapter(hotAdapter);
        getHotSearch();
    }

    @Override
    protected void setListener() {
        super.setListener();
        txtSearch.setOnClickListener(this);
        clearHistory.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the keyboard's search action and a hardware Enter key-down. The
                // event is null for plain IME actions, hence the null check. Returning true
                // consumes the event; other actions get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchKeyword(etSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeated taps are dropped, so one double tap does not open the results
                // page twice.
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    searchKeyword((String) searchAdapter.getItem(position));
                }
            }
        });
        hotList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    responseToHotClick(hotAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick has already run, so only this screen's own actions are skipped on a fast
        // repeat click.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.txtSearch:
                searchKeyword(etSearch.getText().toString().trim());
                break;
            case R.id.clear_history:
                // Clears the persisted history, then the in-memory list, then the adapter and the
                // header, so all three show an empty history.
                spUtil.clearHistory();
                data.clear();
                searchAdapter.setLocalData(data);
                refreshHistoryTitle();
                break;
            default:
                break;
        }
    }

    /**
     * 关键字搜索：保存历史后进入搜索结果页
     */
    private void searchKeyword(String keyword) {
        // TextUtils.isEmpty is true for null or "", so a blank keyword or a hot item with no
        // content only shows a toast. Nothing is saved and no page opens.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.shortToast(R.string.please_input_keyword);
            return;
        }
        save(keyword);
        Intent intent = new Intent(this, SearchListActivity.class);
        // The keyword is sent under the categoryName extra, with homePage set to true.
        intent.putExtra("categoryName", keyword);
        intent.putExtra("homePage", true);
        startActivity(intent);
    }

    /**
     * 热门搜索：品类词按品类搜索，其余按关键字搜索
     */
    private void responseToHotClick(Search search) {
        // A positive searchIds opens the results page by category ID and does not touch history.
        // Zero or negative falls back to a keyword search on searchContent, which also saves it.
        // For example, searchIds 0 with content "X" becomes searchKeyword("X").
        if (search.getSearchIds() > 0) {
            Intent intent = new Intent(this, SearchListActivity.class);
            intent.putExtra("categoryID", search.getSearchIds());
            intent.putExtra("homePage", true);
            startActivity(intent);
        } else {
            searchKeyword(search.getSearchContent());
        }
    }

    /** 存储用户的搜索关键字（最新的在前，去重） */
    private void save(String keyword) {
        // Removes every entry equal to the keyword (TextUtils.equals also matches nulls) before
        // inserting it at the front. This keeps the history newest first with no duplicates:
        // saving "a" into [b, a, c] gives [a, b, c]. This method sets no length limit.
        Iterator<String> it = data.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next(), keyword)) {
                it.remove();
            }
        }
        data.add(0, keyword);
        spUtil.saveHistory(data);
        searchAdapter.setLocalData(data);
        refreshHistoryTitle();
    }

    /**
     * 删除一条搜索历史（SearchAdapter 的删除按钮调用）
     */
    public void delete(int position) {
        // A position outside the list is ignored, so a stale index from the adapter removes
        // nothing.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            spUtil.saveHistory(data);
            searchAdapter.setLocalData(data);
            refreshHistoryTitle();
        }
    }

    private void refreshHistoryTitle() {
        // The history header is hidden when there is no history and shown otherwise.
        historyTitle.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取热门搜索
     */
    private void getHotSearch() {
        RequestParams params = new RequestParams();
        params.put("searchType", 2);
        HttpParameter httpParameter = new HttpParameter(NetworkApi.GET_HOT_SEARCH, params, true, false, "", this,
                new DFSJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String resultString) {
                        responseHotSearchSuccess(resultString);
                    }

                    @Override
                    public void onFailed(Request request, IOException e) {
                    }
                });
        HttpUtil.request(httpParameter);
    }

    private void responseHotSearchSuccess(String resultString) {
        // The anonymous TypeToken keeps the generic argument at runtime, so Gson parses data as
        // SearchHotDto rather than as a raw map.
        DtoContainer<SearchHotDto> dto = new Gson().fromJson(resultString,
                new TypeToken<DtoContainer<SearchHotDto>>() {
                }.getType());
        // The hot list is replaced only when the response parsed, reports success and carries
        // data. Otherwise the adapter is left as it was.
        if (dto != null && dto.isSuccess() && dto.getData() != null) {
            hotAdapter.setDatas(dto.getData().getList());
        }
    }
}
