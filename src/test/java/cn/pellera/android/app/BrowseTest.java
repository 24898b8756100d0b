/*
 * Exercises browsing under Robolectric: the home tab and the screens its entries open, the
 * category screen as a browser and as a picker, and keyword search with history, hot words, area
 * and seller-type filters and paging. It also covers the old product list. Test data is made by
 * posting straight to the server API as users made through Host.newUser, with titles kept unique
 * by serial. Every check on loaded data waits through Host.idleUntil. The helpers at the end build
 * sellers and listings, read the screens and simulate pulls with touch events.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.CategoryActivity;
import cn.pellera.android.app.activity.CategoryInfoActivity;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.IndustryActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PriceTrendActivity;
import cn.pellera.android.app.activity.ProductListActivity;
import cn.pellera.android.app.activity.PurchaseHallActivity;
import cn.pellera.android.app.activity.SearchActivity;
import cn.pellera.android.app.activity.SearchListActivity;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.dto.CategorySearchDto;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.dto.SimpleProductDto;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import standin.server.StandInServer;

/** The home tab, the category tree (browse and choose), the keyword search with its filters, the old product list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The base of the server API that the helpers post to directly, outside the app.
     */
    private static final String API = "https://app.market.example:8080/market-web/";

    @Before
    public void server() {
        StandInServer.startOnce();
    }

    @After
    public void closeAll() {
        Host.closeAll();
    }

    @Test
    public void homeShowsTheServersPageAndItsEntriesOpenTheirScreens() {
        // A serial suffix keeps the title unique, so the test can find its own listing among the
        // others.
        String apple = "红富士" + serial();
        publish(seller(AccountTest.newPhone(), ""), apple, 20111);
        MainActivity main = Host.start(MainActivity.class, null);
        assertTrue(Host.idleUntil(() -> Host.tappable(main.findViewById(R.id.home_remmend), apple) != null));
        // The banner's first child is its ViewPager, which must hold three pages.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // Only the text switcher's current line is checked, not every line it cycles through.
        assertTrue(text(((TextSwitcher) main.findViewById(R.id.autoTextView)).getCurrentView()).contains("老板"));
        View fruit = main.findViewById(R.id.home_fruit);
        assertEquals("红富士", text(fruit.findViewById(R.id.home_fruit_title_1)));
        assertTrue(text(fruit.findViewById(R.id.home_fruit_txt_1)).startsWith("在售货源"));
        assertEquals("番茄", text(main.findViewById(R.id.home_vegetable).findViewById(R.id.home_fruit_title_1)));

        // Tapping the first banner page opens H5Activity, and the url extra it carries is fetched
        // to check the event page.
        Host.tap(banner.getChildAt(0));
        Intent link = Host.nextStarted();
        assertEquals(H5Activity.class.getName(), link.getComponent().getClassName());
        assertTrue(Host.get(link.getStringExtra("url")).contains("春季蔬菜产销对接会"));
        // Each pair is an entry's view id and the activity it must start; the loop taps them one
        // after another on the same home screen.
        Object[][] entries = {{R.id.etSearch, SearchActivity.class}, {R.id.txtCategroy, CategoryActivity.class},
                {R.id.pubSource, PurchaseHallActivity.class}, {R.id.pubDemand, SearchListActivity.class},
                {R.id.pubMarket, MyPublishActivity.class}, {R.id.pubPriceTrend, PriceTrendActivity.class}};
        for (Object[] entry : entries) {
            Host.tap(main, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), Host.nextStarted().getComponent().getClassName());
        }
        Host.tap(fruit.findViewById(R.id.fruit_1));
        // The first fruit tile carries its category as an int extra, the same id the apple was
        // published under.
        assertEquals(20111, Host.nextStarted().getIntExtra("categoryID", 0));
        Host.tap(main, R.id.industrial_belt); // the market of the picture the home page saved
        Activity belt = Host.startNext();
        assertTrue(belt instanceof IndustryActivity);
        assertTrue(Host.idleUntil(() -> Host.visibleText(belt).contains("寿光农产品物流园")));
    }

    @Test
    public void aBrowsedCategoryComesFirstAfterPullingAndLoggingInRefreshesTheHome() {
        String seller = seller(AccountTest.newPhone(), "");
        String walnut = "核桃" + serial();
        publish(seller, walnut, 39870101);
        String orange = "柑橘" + serial(); // a category no test browses (the app keeps what was browsed before)
        publish(seller, orange, 2022);
        MainActivity main = Host.start(MainActivity.class, null);
        // Before the walnut is opened, the orange, published last, is the first recommendation.
        assertTrue(Host.idleUntil(() -> orange.equals(recommended(main, 0))));

        Host.tap(Host.tappable(main.findViewById(R.id.home_remmend), walnut));
        Activity detail = Host.startNext();
        assertTrue(detail instanceof SourceDetailActivity);
        assertTrue(Host.idleUntil(() -> Host.visibleText(detail).contains(walnut))); // seen: its category browsed
        String grape = "葡萄" + serial();
        publish(seller, grape, 2031);
        // A pull on the scroll view reloads the home: the browsed walnut category now comes first,
        // ahead of the grape published after it.
        pullDown(main.findViewById(R.id.scrollview));
        assertTrue(Host.idleUntil(() -> walnut.equals(recommended(main, 0)) && grape.equals(recommended(main, 1))));

        String walnut2 = "核桃" + serial();
        publish(seller, walnut2, 39870101);
        // Signing in alone reloads the home and brings the newest walnut listing to the top.
        Host.signIn(AccountTest.newPhone());
        assertTrue(Host.idleUntil(() -> walnut2.equals(recommended(main, 0))));
    }

    @Test
    public void browseTheTreeThroughTheSubCategoryGridToTheSearchList() {
        String cabbage = "大白菜" + serial();
        publish(seller(AccountTest.newPhone(), ""), cabbage, 10111);
        CategoryActivity category = Host.start(CategoryActivity.class, null);
        // Tapping a vegetables entry opens CategoryInfoActivity, whose grid lists an all entry and
        // then the subcategories in order, one per line.
        Host.tap(vegetable(category, "白菜"));
        Activity grid = Host.startNext();
        assertTrue(grid instanceof CategoryInfoActivity);
        assertTrue(Host.visibleText(grid).contains("全部\n大白菜\n小白菜"));
        Host.tap(Host.tappable(grid.getWindow().getDecorView(), "大白菜"));
        Activity list = Host.startNext();
        // The chosen subcategory's id reaches the search list as an int categoryID extra.
        assertEquals(10111, list.getIntent().getIntExtra("categoryID", 0));
        assertTrue(Host.idleUntil(() -> Host.tappable(list.getWindow().getDecorView(), cabbage) != null));
    }

    @Test
    public void theTreeIsKeptUntilItsVersionChanges() {
        CategoryActivity first = Host.start(CategoryActivity.class, null);
        vegetable(first, "白菜");
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        // Once the tree has loaded, the stored version is 7.
        assertEquals("7", prefs.getCategoryVersion());
        // Marks the stored tree text, so a later screen shows whether its tree came from storage
        // or from the server.
        prefs.setCategory(prefs.getCategory().replace("叶菜类", "叶菜类(本机)"));
        first.finish();
        RuntimeEnvironment.getApplication().onCreate(); // the app started again reads its kept tree
        CategoryActivity kept = Host.start(CategoryActivity.class, null);
        assertNotNull(vegetable(kept, "叶菜类(本机)"));
        Host.settle(300);
        assertNotNull(vegetable(kept, "叶菜类(本机)")); // the same version: nothing new fetched
        kept.finish();

        // Lowering the stored version to 6 makes the next start fetch the tree, which brings back
        // version 7 and the unmarked name.
        prefs.setCategoryVersion("6");
        RuntimeEnvironment.getApplication().onCreate();
        CategoryActivity fetched = Host.start(CategoryActivity.class, null);
        assertTrue(Host.idleUntil(() -> "7".equals(prefs.getCategoryVersion())));
        assertNotNull(vegetable(fetched, "叶菜类"));
        RuntimeEnvironment.getApplication().onCreate(); // and the next start reads the new one
        // The application's static categoryDtoList holds the tree read at start; its first group's
        // first child must be the unmarked name.
        assertEquals("叶菜类", DFSApplication.categoryDtoList.get(0).getChildren().get(0).getName());
    }

    @Test
    public void chooseACategoryForPublishingFromTheHotListOrTheLocalSearch() {
        Intent bySearch = new Intent();
        bySearch.putExtra("categoryID", 39870102); // a search people made, as the category grid starts it
        Activity searched = Host.start(SearchListActivity.class, bySearch);
        // Waiting 200 ms lets the search reach the server before the list is closed.
        Host.settle(200);
        searched.finish();
        Intent choose = new Intent();
        choose.putExtra("ChooseCategory", true); // as the publish screen opens it
        CategoryActivity category = Host.start(CategoryActivity.class, choose);
        ExpandableListView groups = category.findViewById(R.id.categoryelv);
        // Waits until the adapter exists and its hot group has entries.
        assertTrue(Host.idleUntil(() -> hot(groups) != null && !hot(groups).isEmpty()));
        for (Search search : hot(groups)) {
            assertTrue(search.getSearchIds() > 0); // categories only: no keywords when choosing
        }
        // Tapping this tag finishes the category screen with a result instead of opening a search.
        Host.tap(Host.tappable(groups, "板栗"));
        assertTrue(category.isFinishing());
        Intent result = shadowOf(category).getResultIntent();
        assertEquals("板栗", result.getStringExtra("categoryName"));
        assertEquals(39870102, result.getIntExtra("categoryID", 0));
        // For this entry the upper category id equals its own id.
        assertEquals(39870102, result.getIntExtra("upperCategoryId", 0));

        CategoryActivity local = Host.start(CategoryActivity.class, choose);
        EditText box = local.findViewById(R.id.etSearch);
        box.requestFocus();
        box.setText("luobo"); // pinyin; 萝卜 itself has kinds, so only they can be chosen
        // hints reads the names from the box's adapter after idling.
        assertEquals("[白萝卜, 胡萝卜]", hints(box));
        box.setText("萝卜");
        assertEquals("[白萝卜, 胡萝卜]", hints(box));
        box.setText("hlb"); // initials
        assertEquals("[胡萝卜]", hints(box));
        ((AutoCompleteTextView) box).getOnItemClickListener().onItemClick(null, null, 0, 0); // the hint's row tapped
        // Clicking the first hint row finishes the screen with that category's name, its id and
        // its parent's id as the result.
        assertTrue(local.isFinishing());
        result = shadowOf(local).getResultIntent();
        assertEquals("胡萝卜", result.getStringExtra("categoryName"));
        assertEquals(10222, result.getIntExtra("categoryID", 0));
        assertEquals(1022, result.getIntExtra("upperCategoryId", 0));
    }

    @Test
    public void aKeywordSearchIsKeptInMyHistoryAndTurnsUpInTheHotWords() {
        String word = "香梨" + serial();
        publish(seller(AccountTest.newPhone(), ""), "库尔勒" + word, 2012);
        SearchActivity search = Host.start(SearchActivity.class, null);
        Host.type(search, R.id.etSearch, word);
        Host.tap(search, R.id.txtSearch);
        Activity list = Host.startNext();
        assertTrue(Host.idleUntil(() -> Host.tappable(list.getWindow().getDecorView(), "库尔勒" + word) != null));
        // The searched word is first in this screen's history list right after the search.
        assertEquals(word, ((ListView) search.findViewById(R.id.history_list)).getItemAtPosition(0));

        SearchActivity again = Host.start(SearchActivity.class, null);
        // A new SearchActivity still shows the word first, so the history is stored beyond a
        // single screen.
        assertEquals(word, ((ListView) again.findViewById(R.id.history_list)).getItemAtPosition(0));
        View hot = again.findViewById(R.id.hot_list);
        assertTrue(Host.idleUntil(() -> Host.tappable(hot, word) != null));
        Host.tap(Host.tappable(hot, word));
        // Tapping the word in the hot list starts a search that carries it as categoryName.
        assertEquals(word, Host.nextStarted().getStringExtra("categoryName"));
    }

    @Test
    public void aSearchWithNoResultShowsTheEmptyList() {
        SearchListActivity list = Host.start(SearchListActivity.class, null); // as the home page's 找货源
        EditText box = list.findViewById(R.id.etSearch);
        box.setText("没有这种货" + serial());
        // The IME search action, not a button, starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.idleUntil(() -> Host.visibleText(list).contains("暂无搜索结果")));
        // The results are read directly from the public productDtoList field.
        assertTrue(list.productDtoList.isEmpty());
    }

    @Test
    public void filterByAreaAndSellerTypeAndPageThroughTheResults() {
        String word = "山药" + serial();
        // Three sellers with different district codes; all their listings share one word, so the
        // area filter can tell them apart.
        String beijing = seller(AccountTest.newPhone(), "870");
        // Eleven listings here plus two below make 13: the first page holds 10, and a pull up
        // loads the other 3.
        for (int i = 0; i < 11; i++) {
            publish(beijing, word + "北京" + i, 1021);
        }
        String featured = AccountTest.newPhone();
        publish(seller(featured, "907"), word + "寿光", 1021);
        // Marks this seller as featured on the server, so the seller-type filter has exactly one
        // listing to keep.
        Host.post("https://app.market.example:8080/standin/featured", "{\"phone\":\"" + featured + "\"}");
        publish(seller(AccountTest.newPhone(), "906"), word + "奎文", 1021);
        Intent intent = new Intent();
        intent.putExtra("categoryName", word); // as the search page starts it
        intent.putExtra("homePage", true);
        SearchListActivity list = Host.start(SearchListActivity.class, intent);
        assertTrue(Host.idleUntil(() -> list.productDtoList.size() == 10));
        pullUp(list.findViewById(R.id.refreshList));
        assertTrue(Host.idleUntil(() -> list.productDtoList.size() == 13));

        Host.tap(list, R.id.area);
        // The area button opens a popup window whose content holds the province and city lists.
        View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapNamed(areas.findViewById(R.id.list_view_province), "山东省");
        tapNamed(areas.findViewById(R.id.list_view_city), "潍坊市");
        // Filtering to one city leaves only the two listings from sellers with addresses there, in
        // this order.
        assertTrue(Host.idleUntil(() -> titles(list).equals(Arrays.asList(word + "奎文", word + "寿光"))));
        assertEquals("潍坊市", text(list.findViewById(R.id.area)));
        Host.tap(list, R.id.type);
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Host.tap(Host.tappable(types, "实力认证"));
        // The seller-type filter then narrows them to the featured seller's listing.
        assertTrue(Host.idleUntil(() -> titles(list).equals(Collections.singletonList(word + "寿光"))));

        // the list opens again on 山东省: looking at 河南省 and closing it leaves 山东省's cities to pick from
        Host.tap(list, R.id.area);
        tapNamed(areas.findViewById(R.id.list_view_province), "河南省");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        Host.tap(list, R.id.area);
        // Picking all in the city list sets the area button back to the province name.
        tapNamed(areas.findViewById(R.id.list_view_city), "全部");
        assertEquals("山东省", text(list.findViewById(R.id.area)));
    }

    @Test
    public void theOtherVersionsProductListShowsACategorysSuppliesFromItsOwnServer() {
        String seller = seller(AccountTest.newPhone(), "870");
        String chestnut = "板栗" + serial();
        for (int i = 0; i < 11; i++) {
            publish(seller, chestnut + "-" + i, 39870102);
        }
        publish(seller, "核桃" + serial(), 39870101);
        Intent intent = new Intent();
        intent.putExtra("categoryID", 39870102); // an int, as every writer of categoryID puts it
        ProductListActivity old = Host.start(ProductListActivity.class, intent);
        pullDown(old.findViewById(R.id.refreshList)); // it loads when pulled down
        assertTrue(Host.idleUntil(() -> old.productDtoList.size() == 10));
        // The first row is the last listing published, numbered 10.
        assertEquals(chestnut + "-10", old.productDtoList.get(0).title);
        pullUp(old.findViewById(R.id.refreshList));
        // A pull up loads the eleventh listing; the walnut, in another category, never appears.
        assertTrue(Host.idleUntil(() -> old.productDtoList.size() == 11));
        for (SimpleProductDto item : old.productDtoList) {
            assertTrue(item.title.startsWith(chestnut));
        }
        // The oldest listing is on screen after paging.
        assertNotNull(Host.tappable(old.getWindow().getDecorView(), chestnut + "-0"));
    }

    private static String serial() {
        // Up to the last six digits of the nano clock, used to make titles differ between tests
        // and runs.
        return String.valueOf(System.nanoTime() % 1000000);
    }

    /** A user on another device, with an address in this district (or none); answers its userId and ticket. */
    private static String seller(String phone, String district) {
        // Registers the phone on the server and returns its userId and ticket as a JSON fragment
        // without braces, to be spliced into the request bodies below.
        JsonObject login = JsonParser.parseString(Host.newUser(phone)).getAsJsonObject().getAsJsonObject("data");
        String auth = "\"userId\":\"" + login.get("userId").getAsString() + "\",\"ticket\":\""
                + login.get("ticket").getAsString() + "\"";
        if (!district.isEmpty()) {
            // Only a non-empty district adds an address through editAddress, and that call must
            // answer success.
            assertTrue(Host.post(API + "editAddress", "{" + auth + ",\"cityCode\":\"" + district
                    + "\",\"name\":\"卖家\",\"phoneNumber\":\"" + phone + "\",\"addressDetail\":\"1号\"}")
                    .contains("\"success\":true"));
        }
        return auth;
    }

    private static void publish(String seller, String title, int categoryId) {
        // Each listing runs from today to today, is priced 3 to 4 with 100 in supply, and the call
        // must answer success.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(Host.post(API + "releaseSource", "{" + seller + ",\"category_id\":" + categoryId + ",\"title\":\""
                + title + "\",\"price_min\":3,\"price_max\":4,\"date_start\":\"" + today + "\",\"date_end\":\"" + today
                + "\",\"unit_id\":8,\"supplyAmount\":100}").contains("\"success\":true"));
    }

    private static String recommended(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.home_recommend_list);
        // Returns null while the list has fewer than position + 1 rows, so idleUntil keeps
        // waiting.
        return list.getCount() > position ? ((MyPublishProductDto) list.getItemAtPosition(position)).getTitle() : null;
    }

    /** The category screen's vegetables tab, once the hot list and the tree have arrived (each turns it back to
     *  the hot tab): the clickable view of this name in it. */
    private static View vegetable(CategoryActivity category, String name) {
        View tab = category.findViewById(R.id.tab_rb_b);
        View tree = category.findViewById(R.id.categoryelv);
        assertTrue(Host.idleUntil(() -> {
            // Re-clicks the tab on every poll until the name shows, however many times a load
            // switches it back.
            if (Host.tappable(tree, name) == null) {
                tab.performClick();
            }
            return Host.tappable(tree, name) != null;
        }));
        return Host.tappable(tree, name);
    }

    private static List<Search> hot(ExpandableListView groups) {
        // Returns null until the adapter is set; after that, returns the list of the group titled
        // 热门, or null when there is no such group.
        if (groups.getExpandableListAdapter() == null) {
            return null;
        }
        for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++) {
            Object group = groups.getExpandableListAdapter().getGroup(i);
            if (group instanceof CategorySearchDto && "热门".equals(((CategorySearchDto) group).getTitle())) {
                return ((CategorySearchDto) group).getList();
            }
        }
        return null;
    }

    private static String hints(EditText box) {
        // Idles first, so the filtering started by setText has published its results.
        Host.idle();
        android.widget.ListAdapter adapter = ((AutoCompleteTextView) box).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        return names.toString();
    }

    private static List<String> titles(SearchListActivity list) {
        List<String> titles = new ArrayList<>();
        for (MyPublishProductDto item : list.productDtoList) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Taps the row of a province or city list that names this place. */
    private static void tapNamed(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows are Province objects or City objects, depending on which list is passed.
            if (name.equals(item instanceof Province ? ((Province) item).getName() : ((City) item).getName())) {
                Host.tapItem(list, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A finger drags the view down from its top. */
    private static void pullDown(View view) {
        drag(view, 10, 60);
    }

    /** A finger drags a list up from its end. */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // The list is scrolled to its last row first, so the drag counts as a pull at the end.
        list.setSelection(list.getCount() - 1);
        Host.idle();
        // Starts 10 px above the bottom and moves up 60 px with each step.
        drag(view, view.getHeight() - 10, -60);
    }

    private static void drag(View view, float y, float step) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Sends one down, ten moves 10 ms apart and an up at 120 ms; with a step of 60 the finger
        // travels 600 px.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        Host.idle();
    }
}
