/*
 * Exercises publishing and managing supplies against the server. It covers the full publish path
 * through category, spec, unit, dates, SMS contacts, name and picture; editing, refreshing and
 * deleting on MyPublishActivity; the app's own input checks; and upload-token renewal. Some tests
 * drive screens, while publishDirect, upload and auth post straight to the API with the signed-in
 * user's id and ticket from SpUtil, so test data needs no screens. ShopTest also uses chosen,
 * pickDate, addPicture, waitForSuccess and returnResult, and returnResult does the system's job of
 * handing a finished screen's result to its caller.
 */
package cn.pellera.android.app;

import static cn.pellera.android.app.Host.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.JsonParser;
import com.qiniu.android.storage.UploadManager;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.CategoryActivity;
import cn.pellera.android.app.activity.ChoiceSpecActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.ModifyNameActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PublishSourceActivity;
import cn.pellera.android.app.activity.SelectPhotosActivity;
import cn.pellera.android.app.activity.SelectSMSPersonActivity;
import cn.pellera.android.app.dto.CategorySpecDto;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import standin.server.StandInServer;

/** Publish a supply (with a picture, specs, contacts told by SMS), my supplies: edit, refresh, delete; the app's checks. */
@RunWith(RobolectricTestRunner.class)
public class SupplyTest {
    /**
     * Base of the API methods the tests post to; each call appends a method name such as
     * releaseSource.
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
    public void publishFromThePopupWithAPictureAndSeeItInMySupplies() throws IOException {
        String phone = AccountTest.newPhone();
        Host.newUser(phone);
        Host.post("https://app.market.example:8080/standin/member", "{\"phone\":\"" + phone + "\"}"); // a member may tell contacts by SMS
        Host.signIn(phone);
        MainActivity main = Host.start(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rbPublish)).performClick();
        Host.idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.popup_pub_source).performClick();
        PublishSourceActivity publish = (PublishSourceActivity) Host.startNext();
        // The remaining-SMS count shows once the publish screen's init answer arrives. The new
        // member starts with 50, and telling one friend leaves 49, as the last check reads.
        assertTrue(Host.idleUntil(() -> text(publish, R.id.txtSms).equals("剩余短信50条")));

        Host.type(publish, R.id.txtTitle, "新鲜大白菜");
        Host.tap(publish, R.id.txtCategory);
        Activity category = Host.startNext();
        assertTrue(category instanceof CategoryActivity);
        chosen(category, "白菜");
        Activity info = Host.startNext(); // 白菜 has kinds: its grid
        Host.tap(find(info, "大白菜"));
        // Results go back in order: first the kinds grid to the category screen, then the category
        // screen to the publish screen.
        returnResult(category, info);
        returnResult(publish, category);
        assertEquals("大白菜", text(publish, R.id.txtCategory));

        // The 規格 row exists only after the chosen kind's specs load. Its value view opens
        // ChoiceSpecActivity.
        assertTrue(Host.idleUntil(() -> find(publish, "规格") != null));
        Host.tap(((ViewGroup) find(publish, "规格").getParent()).findViewById(R.id.value));
        Activity spec = Host.startNext();
        assertTrue(spec instanceof ChoiceSpecActivity);
        Host.tap(find(spec, "大"));
        Host.tap(find(spec, "中"));
        Host.tap(find(spec, "中")); // taken back: only 大 stays chosen
        Host.tap(spec, android.R.id.text1);
        returnResult(publish, spec);
        assertNotNull(find(publish, "大"));

        Host.type(publish, R.id.txtPriceMin, "1.5");
        Host.type(publish, R.id.txtPriceMax, "2");
        Host.type(publish, R.id.txtSupplyAmount, "300");
        Host.tap(publish, R.id.txtUnit);
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item 1 of the unit list; the check below shows it is 元/公斤.
        units.getListView().performItemClick(null, 1, 1);
        Host.tap(units.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("元/公斤", text(publish, R.id.txtUnit));
        Calendar day = Calendar.getInstance();
        pickDate(publish, R.id.txtDateStart, day);
        // The end date is ten days after the start.
        day.add(Calendar.DAY_OF_MONTH, 10);
        pickDate(publish, R.id.txtDateEnd, day);

        // the phone's contacts: Robolectric has no contacts provider, so the query answers what the phone would hold
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID));
        // Two contacts: 王五 is picked by its row and 李四's checkbox is turned on and off, so exactly
        // one friend is chosen.
        contacts.setResults(new Object[][]{{"李四", "13800000001", 0, 1}, {"王五", "13800000002", 0, 2}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        Host.tap(publish, R.id.initFriend);
        Activity friends = Host.startNext();
        assertTrue(friends instanceof SelectSMSPersonActivity);
        assertTrue(Host.idleUntil(() -> find(friends, "王五") != null));
        Host.tap(find(friends, "王五"));
        CheckBox box = find(friends, "李四").findViewById(R.id.checkbox); // the checkbox itself, tapped twice
        Host.tap(box);
        assertTrue(box.isChecked());
        Host.tap(box);
        assertFalse(box.isChecked());
        Host.tap(friends, android.R.id.text1);
        returnResult(publish, friends);
        assertEquals("已选择1位好友", text(publish, R.id.txtFriend));

        Host.tap(publish, R.id.txtName);
        Activity name = Host.startNext();
        assertTrue(name instanceof ModifyNameActivity);
        Host.type(name, R.id.edit_name, "赵六");
        Host.tap(name, R.id.confirm);
        // The name screen finishes after its confirm is handled, so the test waits for that before
        // taking its result.
        assertTrue(Host.idleUntil(name::isFinishing));
        returnResult(publish, name);
        assertEquals("赵六", text(publish, R.id.txtName));

        addPicture(publish, R.id.gvPictures);
        Host.tap(publish, R.id.txtSubmit);
        Dialog done = waitForSuccess("发布成功");
        Host.tap(done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertTrue(publish.isFinishing());

        // Back on the main screen, the popup's my-supplies entry opens the list, where the new
        // supply comes first.
        main.findViewById(R.id.rbPublish).performClick();
        Host.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_my_pub).performClick();
        MyPublishActivity mine = (MyPublishActivity) Host.startNext();
        assertTrue(Host.idleUntil(() -> find(mine, "新鲜大白菜") != null));
        assertNotNull(find(mine, "1.5-2元/公斤"));
        // The first adapter item is the new supply. Its spec keeps only 大, and the small size of
        // its thumbnail must exist on the server.
        MyPublishProductDto item = (MyPublishProductDto) mine.getProductListView().getItemAtPosition(0);
        assertEquals("大", item.getSpceValue());
        assertNotNull(Host.get(item.getThumbnail() + "-small"));
        // Reading the init info again shows 49 SMS left: one was used for the one chosen friend.
        assertEquals("{\"success\":true,\"resultCode\":100000,\"msg\":\"\",\"data\":{\"remainingTotalCount\":49}}",
                Host.post(API + "getPublishInitInfo", auth("")));
    }

    @Test
    public void editASupplyKeepsItsPictureAndSavesTheChanges() {
        Host.signIn(AccountTest.newPhone());
        // The picture is uploaded first, and its key becomes the pics of the supply publishDirect
        // creates.
        publishDirect("红富士苹果", upload());
        MyPublishActivity mine = mySupplies();
        String picture = ((MyPublishProductDto) mine.getProductListView().getItemAtPosition(0)).getThumbnail();
        Host.tap(row(mine, 0).findViewById(R.id.edit));
        PublishSourceActivity edit = (PublishSourceActivity) Host.startNext();
        GridView grid = edit.findViewById(R.id.gvPictures);
        assertTrue(Host.idleUntil(() -> grid.getAdapter().getCount() == 2)); // the picture, then "add"
        assertEquals("红富士苹果", text(edit, R.id.txtTitle));
        assertEquals("菠菜", text(edit, R.id.txtCategory));
        assertEquals("元/斤", text(edit, R.id.txtUnit));
        assertEquals("4", text(edit, R.id.txtPriceMax));

        // Only the title and maximum price change. The list must then show 3-5 and the same
        // thumbnail, which shows the edit kept the picture.
        Host.type(edit, R.id.txtTitle, "嘎啦苹果");
        Host.type(edit, R.id.txtPriceMax, "5");
        Host.tap(edit, R.id.txtSubmit);
        Host.tap(waitForSuccess("修改成功").findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        returnResult(mine, edit);
        assertTrue(Host.idleUntil(() -> find(mine, "嘎啦苹果") != null));
        assertNotNull(find(mine, "3-5元/斤"));
        assertEquals(picture, ((MyPublishProductDto) mine.getProductListView().getItemAtPosition(0)).getThumbnail());
    }

    @Test
    public void refreshASupplyPutsItFirst() {
        // 萝卜 is published last and listed first. Refreshing 土豆 at row 1 updates its time to 刚刚 in
        // place, and only a pull to refresh reorders the list with 土豆 first.
        Host.signIn(AccountTest.newPhone());
        publishDirect("土豆", "");
        publishDirect("萝卜", "");
        MyPublishActivity mine = mySupplies();
        assertEquals("萝卜", ((TextView) row(mine, 0).findViewById(R.id.title)).getText().toString());
        Host.tap(row(mine, 1).findViewById(R.id.refresh));
        assertTrue(Host.toastShows("刷新成功"));
        assertEquals("刚刚", ((TextView) row(mine, 1).findViewById(R.id.update_time)).getText().toString());
        mine.getPullToRefreshListView().setRefreshing();
        assertTrue(Host.idleUntil(() -> "土豆".equals(((MyPublishProductDto) mine.getProductListView()
                .getItemAtPosition(0)).getTitle())));
    }

    @Test
    public void deleteASupplyAfterConfirming() {
        Host.signIn(AccountTest.newPhone());
        publishDirect("大蒜", "");
        MyPublishActivity mine = mySupplies();
        // Delete asks first. After confirming, the row is gone and the server's own list for this
        // user is empty.
        Host.tap(row(mine, 0).findViewById(R.id.delete));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        assertTrue(Host.toastShows("删除成功"));
        assertNull(find(mine, "大蒜"));
        assertTrue(Host.post(API + "getMyProductList", auth(",\"targetID\":\"" + SpUtil.getInstance().getDfsUserId()
                + "\",\"start\":0")).contains("\"list\":[]"));
    }

    @Test
    public void emptyTitleOrPriceShowsTheAppsToastAndSendsNothing() {
        // The app checks the title, then the minimum price, before submitting. After 300 ms, the
        // server still lists no supply for this user.
        Host.signIn(AccountTest.newPhone());
        PublishSourceActivity publish = Host.start(PublishSourceActivity.class, null);
        Host.tap(publish, R.id.txtSubmit);
        assertEquals("请输入标题", Host.toast());
        Host.type(publish, R.id.txtTitle, "芹菜");
        Host.tap(publish, R.id.txtCategory);
        returnResult(publish, chosen(Host.startNext(), "芹菜"));
        Host.tap(publish, R.id.txtSubmit);
        assertEquals("请输入最低价", Host.toast());
        Host.settle(300);
        assertTrue(Host.post(API + "getMyProductList", auth(",\"targetID\":\"" + SpUtil.getInstance().getDfsUserId()
                + "\",\"start\":0")).contains("\"list\":[]"));
    }

    @Test
    public void anExpiredUploadTokenIsReplacedOnceAndARefusedPublishKeepsItsPicture() throws IOException {
        String phone = AccountTest.newPhone();
        Host.signIn(phone);
        // Stores an old token so the app has to renew it when it uploads the picture.
        SharedPreferenceUtil.getInstance().setQiniuPrdPicToken("stale:token");
        PublishSourceActivity publish = Host.start(PublishSourceActivity.class, null);
        Host.type(publish, R.id.txtTitle, "番茄");
        Host.tap(publish, R.id.txtCategory);
        returnResult(publish, chosen(Host.startNext(), "番茄"));
        Host.type(publish, R.id.txtPriceMin, "0"); // the server refuses a zero price
        Host.type(publish, R.id.txtPriceMax, "3");
        Host.type(publish, R.id.txtSupplyAmount, "50");
        Calendar day = Calendar.getInstance();
        pickDate(publish, R.id.txtDateStart, day);
        pickDate(publish, R.id.txtDateEnd, day);
        addPicture(publish, R.id.gvPictures);
        Host.newUser(phone); // signed in on another phone: the token's one renewal is refused
        Host.tap(publish, R.id.txtSubmit);
        // The refused renewal signs the user out, which empties the stored user id.
        assertTrue(Host.idleUntil(() -> SpUtil.getInstance().getDfsUserId().isEmpty()));
        Host.signIn(phone);
        Host.tap(publish, R.id.txtSubmit); // refused again with no renewal left: the screen is free again
        // The wait ends when the progress dialog closes, and the toast then explains the failure.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("获取上传凭证失败，请重试", Host.toast());
        Host.tap(publish, R.id.txtSubmit); // renewed; the picture goes up, the price is refused
        assertTrue(Host.toastShows("价格错误"));
        Host.type(publish, R.id.txtPriceMin, "2");
        Host.tap(publish, R.id.txtSubmit);
        waitForSuccess("发布成功");
        // The stored token is no longer the old one, so the renewal replaced it.
        assertFalse(SharedPreferenceUtil.getInstance().getQiniuPrdPicToken().equals("stale:token"));
        MyPublishActivity mine = mySupplies();
        // The published supply's thumbnail must exist on the server, so the picture went up with
        // the renewed token.
        assertNotNull(Host.get(((MyPublishProductDto) mine.getProductListView().getItemAtPosition(0)).getThumbnail()));
    }

    @Test
    public void theSpecChoiceWithNoSpecsFinishesWithTheChoiceItWasGiven() {
        // An empty spec list: confirming must still finish the screen.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("specList", new ArrayList<CategorySpecDto>());
        ChoiceSpecActivity spec = Host.start(ChoiceSpecActivity.class, intent);
        Host.tap(spec, android.R.id.text1);
        assertTrue(spec.isFinishing());
    }

    /** Picks a category on the choose screen: the vegetables' tab, then the kind. */
    static Activity chosen(Activity category, String name) {
        // the tab goes back to "hot" when the hot list or the tree arrives: tap the vegetables again if it did
        assertTrue(Host.idleUntil(() -> {
            View vegetables = find(category, "蔬菜");
            // Taps the vegetables tab only while the wanted kind is missing. A tab that switches
            // back later is undone on the next poll, and tapping stops once the kind shows.
            if (find(category, name) == null && vegetables != null) {
                vegetables.performClick();
            }
            return find(category, name) != null;
        }));
        Host.tap(find(category, name));
        return category;
    }

    /** My supplies, opened as the Me tab opens them. */
    private static MyPublishActivity mySupplies() {
        Intent intent = new Intent();
        intent.putExtra("flag", 1);
        intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
        MyPublishActivity mine = Host.start(MyPublishActivity.class, intent);
        // The list fills from the server, so this waits for its first row.
        assertTrue(Host.idleUntil(() -> mine.getProductListView().getChildCount() > 0));
        return mine;
    }

    private static View row(MyPublishActivity mine, int position) {
        // position is a child index, so it matches the adapter position only while the list sits
        // at its top.
        return mine.getProductListView().getChildAt(position);
    }

    /** A supply published straight to the server with the app's ticket (菠菜, 3-4 yuan a jin, from today). */
    private static void publishDirect(String title, String pics) {
        // Both dates are today in yyyy-MM-dd. pics is put into the JSON as given: empty for no
        // picture, or a key from upload ending in a comma.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(Host.post(API + "releaseSource", auth(",\"category_id\":1012,\"title\":\"" + title
                + "\",\"price_min\":3,\"price_max\":4,\"priceType\":0,\"date_start\":\"" + today
                + "\",\"date_end\":\"" + today + "\",\"unit_id\":8,\"supplyAmount\":100,\"pics\":\"" + pics
                + "\"")).contains("\"success\":true"));
    }

    /** Uploads a picture as the app does (a product token, then the upload host); returns its key. */
    static String upload() {
        // Reads data.token from the API's JSON answer; if either field is missing, this throws.
        String token = JsonParser.parseString(Host.post(API + "getQiNiuPrdPicUploadData", auth(""))).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String key = "prd" + System.nanoTime();
        // The upload reports through the callback, and Host.idle gives it a chance to run before
        // the key is returned.
        new UploadManager().put(jpeg.toByteArray(), key, token, (k, info, response) -> assertTrue(info.isOK()), null);
        Host.idle();
        // The key gets a trailing comma, so prd123 becomes prd123, which publishDirect then sends
        // as pics.
        return key + ",";
    }

    /** The signed-in user's userId and ticket, and more fields, as the app sends them. */
    static String auth(String fields) {
        SpUtil sp = SpUtil.getInstance();
        // The JSON is built by hand. A non-empty fields argument must start with a comma, for
        // example ,"start":0, and no value is escaped.
        return "{\"userId\":\"" + sp.getDfsUserId() + "\",\"ticket\":\"" + sp.getDfsTicket() + "\"" + fields + "}";
    }

    /** Adds a picture through the app's picker (to an empty grid): the album (MediaStore) holds one photo on the phone. */
    static void addPicture(Activity publish, int gridId) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The inserted MediaStore row has a DATA column naming a file path. The bitmap is written
        // there so the picker finds a real photo.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
             OutputStream out = new FileOutputStream(path(row))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = publish.findViewById(gridId);
        // The grid's last child is its add cell, whose tap opens the picture chooser dialog.
        Host.tap(grid.getChildAt(grid.getChildCount() - 1));
        Dialog chooser = ShadowDialog.getLatestDialog();
        Host.tap(chooser.findViewById(R.id.select_from_pictures));
        SelectPhotosActivity photos = (SelectPhotosActivity) Host.startNext();
        // Pictures(1) is the album holding the one photo; clicking it shows its photos.
        assertTrue(Host.idleUntil(() -> find(photos, "Pictures(1)") != null));
        GridView list = photos.findViewById(R.id.gv_photos_list);
        list.performItemClick(list.getChildAt(0), 0, 0); // the album
        Host.idle();
        assertTrue(Host.idleUntil(() -> list.getChildAt(0).findViewById(R.id.iv_photo_image) != null));
        Host.tap(list.getChildAt(0).findViewById(R.id.iv_photo_image));
        Host.tap(photos, R.id.btn_photo_ok);
        returnResult(publish, photos);
        // Two items means the picture plus the add cell. This holds only when the grid started
        // empty.
        assertEquals(2, grid.getAdapter().getCount());
    }

    private static File path(Cursor row) {
        // Moves to the single inserted row. The parent directories are created so the
        // FileOutputStream can open the path.
        row.moveToFirst();
        File file = new File(row.getString(0));
        file.getParentFile().mkdirs();
        return file;
    }

    static void pickDate(Activity activity, int id, Calendar day) {
        Host.tap(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is what updateDate expects, so the month passes
        // through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Host.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static Dialog waitForSuccess(String title) {
        // Polls until the latest showing dialog has a title_text equal to title. If that never
        // happens, the failure message includes whatever toast the app showed instead.
        assertTrue("no " + title + ": " + Host.toast(), Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text) != null
                && title.equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString())));
        return ShadowDialog.getLatestDialog();
    }

    /** Hands what a finished screen set as its result back to the screen that started it, as the system does. */
    static void returnResult(Activity caller, Activity callee) {
        // The callee must have finished, or there is no result to hand back.
        assertTrue(callee.isFinishing());
        // The callee's own starting intent lets the caller's shadow match the request it was
        // started for. Host.idle then lets the caller's onActivityResult work run.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        Host.idle();
    }

    static String text(Activity activity, int id) {
        // Throws a ClassCastException if the view is not a TextView, and a NullPointerException if
        // the id is missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
