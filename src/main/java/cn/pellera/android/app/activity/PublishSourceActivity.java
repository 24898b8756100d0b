/*
 * Runs the screen where a user publishes a new supply listing or edits an existing one, chosen by
 * the "source_type" extra (10001 publish, 10002 edit). The form is filled from cached profile
 * data, from presenter results for init info, user info and category specs, and in edit mode from
 * an existing listing whose pictures are reloaded one at a time. On submit the fields are checked
 * in a fixed order, then pictures are uploaded one after another, reusing URLs of pictures already
 * on the server. Once every picture has a key the presenter is asked to submit, and
 * getRequestParams and getUrl supply the payload and endpoint. The shared counter times drives
 * both the reload chain and the upload chain, so each chain resets it before use.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPublishSource;
import cn.pellera.android.app.Interface.RequestQiNiuTokenCallback;
import cn.pellera.android.app.Interface.UploadFileToQiNiuCallback;
import cn.pellera.android.app.adapter.CategorySpecAdapter;
import cn.pellera.android.app.adapter.PictureAdapter;
import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.CategorySpecDto;
import cn.pellera.android.app.dto.ChoiceSpecList;
import cn.pellera.android.app.dto.PublishInitInfoDto;
import cn.pellera.android.app.dto.QiNiuDto;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.dto.SmsDto;
import cn.pellera.android.app.dto.SourceDetailDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.photo.PhotoUtility;
import cn.pellera.android.app.presenter.PublishSourcePresenter;
import cn.pellera.android.app.util.BitmapUtil;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CompressUtil;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.GetQiNiuTokenUtil;
import cn.pellera.android.app.util.HistoryUtils;
import cn.pellera.android.app.util.ImageUtility;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.UploadFileToQiNiuUtil;
import cn.pellera.android.app.widget.DrawableCenterView;
import cn.pellera.android.app.widget.FullItemGridView;
import cn.pellera.android.app.widget.MyListView;
import cn.pellera.android.app.widget.ToastView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the view for PublishSourcePresenter and as the click listener for every tappable field.
 * State lives in plain fields that the pickers, result callbacks and the upload chain update in
 * place.
 */
public class PublishSourceActivity extends BaseActivity<IPublishSource, PublishSourcePresenter> implements IPublishSource {
    @Bind(R.id.txtSubmit)
    DrawableCenterView txtSubmit;
    @Bind(R.id.txtDateStart)
    TextView txtDateStart;
    @Bind(R.id.txtDateEnd)
    TextView txtDateEnd;
    @Bind(R.id.priceType)
    ToggleButton priceType;
    @Bind(R.id.txtCategory)
    TextView txtCategory;
    @Bind(R.id.txtUnit)
    TextView txtUnit;
    @Bind(R.id.gvPictures)
    FullItemGridView pictureGridView;
    @Bind(R.id.initFriend)
    LinearLayout initFriend;
    @Bind(R.id.txtPriceMin)
    EditText txtPriceMin;
    @Bind(R.id.txtPriceMax)
    EditText txtPriceMax;
    @Bind(R.id.txtSupplyAmount)
    EditText txtSupplyAmount;
    @Bind(R.id.txtTitle)
    EditText txtTitle;
    @Bind(R.id.txtRemark)
    EditText txtRemark;
    @Bind(R.id.category_list)
    MyListView categoryList;
    @Bind(R.id.txtPhoneNumber)
    TextView txtPhoneNumber;
    @Bind(R.id.txtName)
    TextView txtName;
    @Bind(R.id.txtAddress)
    TextView txtAddress;
    @Bind(R.id.llVip)
    LinearLayout llVip;
    @Bind(R.id.txtSms)
    TextView txtSms;
    @Bind(R.id.txtFriend)
    TextView txtFriend;
    /**
     * Unit labels from R.array.units. unitID is a zero-based index into this array, while the
     * server unit id is unitID + 1.
     */
    String[] unitArray;
    /**
     * Spec values chosen for the category; sent as productSpecList only when non-empty.
     */
    private ArrayList<ChoiceSpecList> choiceList;
    private DatePickerDialog startDatePicker;
    private DatePickerDialog endDatePicker;
    /**
     * -1 means no category has been picked yet; submitSource refuses to continue while it stays
     * -1.
     */
    int categoryID = -1;
    int upperCategoryId = -1;
    /**
     * Start and end dates held as Calendar fields, with zero-based months. The end fields stay 0
     * until an end date is chosen, and the start picker treats endYear 0 as having no upper bound.
     */
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;
    /**
     * SMS sends left, set by setSmsCount; at 0 or below the contact picker is not opened.
     */
    int remainingCount;
    /**
     * Start date of the listing being edited; in edit mode the start picker cannot go earlier than
     * this.
     */
    Date date_start;
    public PictureAdapter pictureAdapter;
    /**
     * Keys or URLs of pictures that are ready for submit, in picture order; getRequestParams joins
     * them into "pics".
     */
    private List<String> imgUrlList;
    /**
     * URLs of pictures that already exist on the server. Entry i matches imagesArray entry i, so
     * the upload chain reuses these instead of uploading them again.
     */
    private List<String> pics;
    /**
     * Shared progress counter: in loadPic it is the index of the next picture to load, and in the
     * upload chain it is the count of pictures finished.
     */
    private int times = 0;
    /**
     * Token refreshes still allowed after an invalid-token reply; reset to 1 once spent and
     * reported.
     */
    int getTokenMaxTime = 1;
    /**
     * Contacts to notify by SMS, returned by SelectSMSPersonActivity under request 500.
     */
    private ArrayList<SmsDto> listSms;
    /**
     * Bitmaps shown in the grid, both reloaded ones and newly picked or taken ones, in upload
     * order.
     */
    private ArrayList<Bitmap> imagesArray;
    int product_id;
    /**
     * 10001 for a new listing, 10002 for editing product_id; isEdit tests for 10002.
     */
    int SOURCE_TYPE;
    String categoryName;
    int unitID;
    private CategorySpecAdapter adapter;
    SourceDetailDto data;

    @Override
    protected void setUpContentView() {
        // A missing "source_type" extra defaults to 10001, so the screen opens in publish mode; a
        // missing product_id gives 0.
        addViewToContent(R.layout.activity_publish_source);
        Intent intent = getIntent();
        product_id = intent.getIntExtra("product_id", 0);
        SOURCE_TYPE = intent.getIntExtra("source_type", 10001);
    }

    @Override
    public void initCustomTitle() {
        setVisiblityForActionBar(true);
        // Any SOURCE_TYPE other than 10001 or 10002 sets no title here.
        if (SOURCE_TYPE == 10001)
            setActionbarTitle(R.string.publish_goods_supply);
        else if (SOURCE_TYPE == 10002)
            setActionbarTitle(R.string.publish_goods_supply_edit);
    }

    @Override
    protected void initData() {
        super.initData();
        txtSubmit.setText(R.string.publish_goods_supply);
        // The default unit is index 7 of the unit array, shown as "元/" followed by its label.
        unitID = 7;
        unitArray = getResources().getStringArray(R.array.units);
        txtUnit.setText("元/" + unitArray[unitID]);
        // The lists are created before the adapter is built so that it receives non-null lists.
        initList();
        pictureAdapter = new PictureAdapter(this, imagesArray, 9, pics, 40, 4);
        pictureGridView.setExpanded(true);
        pictureGridView.setAdapter(pictureAdapter);
        showUserInfoUI();
        // Init info is always requested; the listing detail is requested only in edit mode.
        // setSmsCount and setSourceData are the interface methods that take these results.
        presenter.getPublishInitInfo();
        if (SOURCE_TYPE == 10002) {
            presenter.getProductSourceDetail(product_id);
        }
    }

    /**
     * Shows the cached name, address and phone. When the name or the address is empty it asks the
     * presenter for the user's info; refreshUserInfoUI fills the same views from an AddressDto.
     */
    private void showUserInfoUI() {
        SpUtil s = SpUtil.getInstance();
        String name = s.getDfsDisplayName();
        String detailAddressInfo = s.getDfsAddressDetailadd();
        String phone = s.getDfsMobilePhone();
        txtPhoneNumber.setText(phone);
        txtName.setText(name);
        txtAddress.setText(detailAddressInfo);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(detailAddressInfo)) {
            presenter.getUserInfo();
        }
    }

    private void initList() {
        imgUrlList = new ArrayList<>();
        imagesArray = new ArrayList<>();
        choiceList = new ArrayList<>();
        pics = new ArrayList<>();
    }


    @Override
    protected PublishSourcePresenter createPresenter() {
        presenter = new PublishSourcePresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        super.initView();
        SpUtil s = SpUtil.getInstance();
        txtPhoneNumber.setText(s.getDfsMobilePhone());
        txtName.setText(s.getDfsDisplayName());
        // Start fields default to today, so the start picker opens on the current date until
        // setSourceData overwrites them.
        Calendar c = Calendar.getInstance();
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);
        if (s.getDfsIsVip()) {
            llVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        txtSubmit.setOnClickListener(this);
        txtDateStart.setOnClickListener(this);
        txtDateEnd.setOnClickListener(this);
        txtCategory.setOnClickListener(this);
        txtUnit.setOnClickListener(this);
        initFriend.setOnClickListener(this);
        txtName.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
    }

    /**
     * Fills every form field from an existing listing; a null detail leaves the form as it was.
     */
    @Override
    public void setSourceData(SourceDetailDto data) {
        if (data != null) {
            this.data = data;
            // pics is cleared before the reload chain starts, so only URLs whose bitmaps actually
            // load are kept, each one added together with its bitmap.
            pics.clear();
            loadPic();
            choiceList = data.getSpecList();
            txtTitle.setText(data.getTitle());
            categoryID = data.getCategory_id();
            // The second-level category name is preferred; the first-level name is used when the
            // second is empty.
            if (TextUtils.isEmpty(data.getCategory2())) {
                categoryName = data.getCategory1();
            } else {
                categoryName = data.getCategory2();
            }
            upperCategoryId = data.getUpperCategoryId();
            txtCategory.setText(categoryName);
            txtPriceMin.setText("" + data.getPrice_min());
            txtPriceMax.setText("" + data.getPrice_max());
            if (!TextUtils.isEmpty(data.getSupplyAmount())) {
                txtSupplyAmount.setText("" + data.getSupplyAmount());
            }
            // Server unit ids are one-based, so id 8 becomes index 7; getRequestParams adds the 1
            // back.
            unitID = data.getUnitId() - 1;
            txtUnit.setText("元/" + data.getUnit_name());
            date_start = data.getDate_start();
            txtDateStart.setText(DateUtil.getTimeToYY_MM_DD(date_start));
            // These Calendar fields feed the pickers and getRequestParams, which build dates from
            // the ints rather than from the text views.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_start);
            startYear = cal.get(Calendar.YEAR);
            startMonth = cal.get(Calendar.MONTH);
            startDay = cal.get(Calendar.DAY_OF_MONTH);
            Date date_end = data.getDate_end();
            txtDateEnd.setText(DateUtil.getTimeToYY_MM_DD(date_end));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date_end);
            endYear = cal2.get(Calendar.YEAR);
            endMonth = cal2.get(Calendar.MONTH);
            endDay = cal2.get(Calendar.DAY_OF_MONTH);
            // Any non-zero price type checks the toggle; getRequestParams maps the toggle back to
            // 1 or 0.
            priceType.setChecked(data.getPriceType() != 0);
            txtRemark.setText(data.getProductDesc());
            // Built with the saved choices so the spec list shows what was selected before.
            adapter = new CategorySpecAdapter(this, data.getCategorySpecList(), choiceList, true);
            categoryList.setAdapter(adapter);
        }
    }

    /**
     * Creates the spec adapter on first use; later lists replace the adapter's data with no
     * preselected choices. The choiceList field itself is not cleared here.
     */
    @Override
    public void refreshCategorySpec(ArrayList<CategorySpecDto> list) {
        if (categoryList.getAdapter() == null) {
            adapter = new CategorySpecAdapter(this, list, null, true);
            categoryList.setAdapter(adapter);
        } else {
            adapter.setDatas(list, null, true);
        }
    }

    @Override
    public void refreshUserInfoUI(AddressDto addressDto) {
        txtPhoneNumber.setText(addressDto.getPhoneNumber());
        txtName.setText(addressDto.getName());
        // Province, city, county and street are joined with no separator.
        txtAddress.setText(String.format("%s%s%s%s", addressDto.getProvinceName(), addressDto.getCityName(),
                addressDto.getCountyName(), addressDto.getAddressInfo()));
    }

    @Override
    public void setSmsCount(PublishInitInfoDto data) {
        remainingCount = data.getRemainingTotalCount();
        txtSms.setText(getString(R.string.remaining_sms, remainingCount));
    }

    @Override
    public RequestParams getRequestParams() {

        RequestParams parameters = new RequestParams();
        parameters.put("category_id", categoryID);
        parameters.put("title", txtTitle.getText().toString());
        if (!TextUtils.isEmpty(txtRemark.getText().toString()))
            parameters.put("description", txtRemark.getText().toString());
        parameters.put("price_min", Double.parseDouble(txtPriceMin.getText().toString()));
        if (!TextUtils.isEmpty(txtPriceMax.getText().toString()))
            parameters.put("price_max", Double.parseDouble(txtPriceMax.getText().toString()));
        parameters.put("priceType", priceType.isChecked() ? 1 : 0);
        // Months are zero-based, and %2d pads with a space that is then replaced by 0: month index
        // 2 and day 5 give "-03-05".
        String value = StringUtil.together(String.valueOf(startYear), "-", String.format("%2d", startMonth + 1).replace(" ", "0"), "-", String.format("%2d", startDay).replace(" ", "0"));
        parameters.put("date_start", value);
        value = StringUtil.together(String.valueOf(endYear), "-", String.format("%2d", endMonth + 1).replace(" ", "0"), "-", String.format("%2d", endDay).replace(" ", "0"));
        parameters.put("date_end", value);
        // Converts back to the one-based server unit id.
        parameters.put("unit_id", unitID + 1);
        if (choiceList != null && !choiceList.isEmpty())
            parameters.put("productSpecList", choiceList);
        // The sender mobile and contact list are sent only when contacts were picked.
        if (listSms != null && !listSms.isEmpty()) {
            parameters.put("senderMobile", SpUtil.getInstance().getDfsMobilePhone());
            parameters.put("linkmanList", listSms);
        }
        parameters.put("supplyAmount", Double.parseDouble(txtSupplyAmount.getText().toString()));
        if (SOURCE_TYPE == 10002)
            parameters.put("productId", product_id);
        // Joins picture keys, each followed by a comma, so keys a and b give "a,b,". No pics
        // parameter is sent when there are none.
        String temp = "";
        if (imgUrlList.size() > 0) {
            for (String str : imgUrlList) {
                temp += str;
                temp += ",";
            }
            parameters.put("pics", temp);
        }
        return parameters;
    }

    @Override
    public void submitSuccess() {
        // Stores the category in publish history before showing the success dialog.
        HistoryUtils.setPublishHistory(new Search(upperCategoryId, categoryName, categoryID));
        showSuccessDialog();
    }

    /**
     * Loads the listing picture at index times as its small variant (the URL plus "-small"). Each
     * finished or failed load calls loadPicComplete, which moves on to the next one, so the
     * pictures load strictly one after another.
     */
    private void loadPic() {
        if (data.getPics() != null && !data.getPics().isEmpty() && times < data.getPics().size()) {
            final String url = data.getPics().get(times);
            ImageLoader.getInstance().loadImage(url + "-small",
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            loadPicComplete();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Only a non-null bitmap is kept. The URL and the bitmap are added
                            // together so pics and imagesArray keep matching indexes.
                            if (bitmap != null) {
                                pics.add(url);
                                imagesArray.add(bitmap);
                                pictureAdapter.setData(imagesArray, pics);
                            }
                            loadPicComplete();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
    }

    /**
     * Advances to the next listing picture. After the last one, uploadFailed resets times to 0 and
     * clears imgUrlList so the upload chain starts clean. With 3 pictures, times goes 1, 2, 3, and
     * the third completion triggers the reset.
     */
    private void loadPicComplete() {
        times++;
        if (times < data.getPics().size()) {
            loadPic();
        } else {
            uploadFailed();
        }
    }

    /**
     * Resets the shared counter and the collected keys. It runs after the reload chain and also
     * when an upload fails or the token cannot be refreshed.
     */
    private void uploadFailed() {
        times = 0;
        imgUrlList.clear();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDelayUtils reports as a fast double click are ignored.
        if (!ClickDelayUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.txtName:
                    responseToTxtName();
                    break;
                case R.id.txtAddress:
                    responseToTxtAddress();
                    break;
                case R.id.txtCategory:
                    responseToTxtCategory();
                    break;
                case R.id.txtUnit:
                    responseToTxtUnit();
                    break;
                case R.id.txtSubmit:
                    submitSource();
                    break;
                case R.id.txtDateStart:
                    checkStartTime();
                    break;
                case R.id.txtDateEnd:
                    checkEndTime();
                    break;
                case R.id.initFriend:
                    responseToInitFriend();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Opens the contact picker with the remaining SMS count and the current selection; the choice
     * comes back under request 500.
     */
    private void responseToInitFriend() {
        if (remainingCount <= 0) {
            ToastUtil.shortToast(R.string.no_sms);
        } else {
            Intent intent = new Intent(this, SelectSMSPersonActivity.class);
            intent.putExtra("count", remainingCount);
            intent.putParcelableArrayListExtra("select_sms_key", listSms);
            startActivityForResult(intent, 500);
        }
    }

    private void responseToTxtUnit() {
        // The list opens with the current unitID checked. Only Confirm stores the checked position
        // as the new index; Cancel and item taps change nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.please_select_unit)
                .setSingleChoiceItems(unitArray, unitID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    unitID = selectedPosition;
                    txtUnit.setText("元/" + unitArray[selectedPosition]);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the category chooser; the result under request 222 goes to responseToSelectCategory.
     */
    private void responseToTxtCategory() {
        Intent intentCategory = new Intent(this, CategoryActivity.class);
        intentCategory.putExtra("ChooseCategory", true);
        startActivityForResult(intentCategory, 222);
    }

    private void responseToTxtAddress() {
        Intent intent = new Intent(this, ModifyAddressActivity.class);
        startActivityForResult(intent, 1008);
    }

    private void responseToTxtName() {
        Intent intent = new Intent(this, ModifyNameActivity.class);
        startActivityForResult(intent, 1007);
    }

    /**
     * Opens the start-date picker. Its lower bound is today for a new listing, or the original
     * start date when editing; its upper bound is the end date once one is set. The listener also
     * rejects, with a toast, any date before now or after a set end date.
     */
    private void checkStartTime() {
        final Time now = new Time();
        if (isEdit()) {
            // Time.set takes day, month and year in that order; in edit mode now becomes the
            // current start fields instead of today.
            now.set(startDay, startMonth, startYear);
        } else {
            now.setToNow();
        }
        startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (year < now.year) {
                    selectTrueTime();
                } else if (monthOfYear < now.month && year == now.year) {
                    selectTrueTime();
                } else if (dayOfMonth < now.monthDay && year == now.year && monthOfYear == now.month) {
                    selectTrueTime();
                } else {
                    // All-zero end fields mean no end date has been chosen yet, so only the lower
                    // checks apply.
                    if (endMonth != 0 && endYear != 0 && endDay != 0) {
                        if (year > endYear) {
                            selectTrueTime();
                            return;
                        } else if (monthOfYear > endMonth && year == endYear) {
                            selectTrueTime();
                            return;
                        } else if (dayOfMonth > endDay && year == endYear && monthOfYear == endMonth) {
                            selectTrueTime();
                            return;
                        }
                    }
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                    // The shown text is not zero-padded, so month index 1 and day 5 show as
                    // "-2-5", unlike the value that is submitted.
                    txtDateStart.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                }
            }
        }, startYear, startMonth, startDay);
        DatePicker datePickerstart = startDatePicker.getDatePicker();
        if (isEdit()) {
            datePickerstart.setMinDate(date_start.getTime());
        } else {
            datePickerstart.setMinDate(now.toMillis(false));
        }
        Calendar cstart = Calendar.getInstance();
        if (endYear != 0) {
            cstart.set(endYear, endMonth, endDay);
            datePickerstart.setMaxDate(cstart.getTimeInMillis());
        }
        startDatePicker.show();
    }

    /**
     * Opens the end-date picker only after a start date is shown. The picker opens on the start
     * date, its minimum is the start date, and the listener rejects any earlier date with a toast.
     */
    private void checkEndTime() {
        final Time nowend = new Time();
        if (TextUtils.isEmpty(txtDateStart.getText().toString())) {
            ToastUtil.shortToast(R.string.please_select_start_time);
        } else {
            nowend.set(startDay, startMonth, startYear);
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (year < startYear) {
                        selectTrueTime();
                    } else if (monthOfYear < startMonth && year == startYear) {
                        selectTrueTime();
                    } else if (dayOfMonth < startDay && year == startYear && monthOfYear == startMonth) {
                        selectTrueTime();
                    } else {
                        endYear = year;
                        endMonth = monthOfYear;
                        endDay = dayOfMonth;
                        txtDateEnd.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                    }
                }
            }, startYear, startMonth, startDay);
            DatePicker datePickerend = endDatePicker.getDatePicker();
            datePickerend.setMinDate(nowend.toMillis(false));
            endDatePicker.show();

        }
    }

    /**
     * Shows a centered toast asking for a valid date; the chosen date is discarded.
     */
    private void selectTrueTime() {
        ToastView toast = new ToastView(this, R.string.please_select_true_time);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Checks in order: title, category, min and max price, max not zero and not below min, unit,
     * supply amount above zero, both dates, then address, phone and name. The first failure shows
     * a toast and stops. On success the upload chain starts with a cached token, or fetches a
     * token first.
     */
    void submitSource() {
        if (TextUtils.isEmpty(txtTitle.getText().toString())) {
            ToastUtil.shortToast(R.string.please_input_title);
        } else if (categoryID == -1) {
            ToastUtil.shortToast(R.string.please_select_category);
        } else if (TextUtils.isEmpty(txtPriceMin.getText().toString())) {
            ToastUtil.shortToast(R.string.please_input_min_price);
        } else if (TextUtils.isEmpty(txtPriceMax.getText().toString())) {
            ToastUtil.shortToast(R.string.please_input_max_price);
        } else {
            if (txtPriceMax.getText().toString().length() > 0) {
                // With min 5 and max 3 the submit is rejected; a max of 0 is rejected before the
                // comparison is made.
                if (Double.parseDouble(txtPriceMax.getText().toString()) == 0) {
                    ToastUtil.shortToast(R.string.please_input_max_price_not_zero);
                    return;
                } else if (Double.parseDouble(txtPriceMax.getText().toString()) < Double.parseDouble(txtPriceMin.getText().toString())) {
                    ToastUtil.shortToast(R.string.please_input_max_than_min);
                    return;
                }
            }
            if (unitID == -1) {
                ToastUtil.shortToast(R.string.please_select_unit);
            } else if (TextUtils.isEmpty(txtSupplyAmount.getText().toString()) || Double.parseDouble(txtSupplyAmount.getText().toString()) == 0) {
                ToastUtil.shortToast(R.string.please_input_source_number);
            } else if (TextUtils.isEmpty(txtDateStart.getText().toString())) {
                ToastUtil.shortToast(R.string.please_select_start_time);
            } else if (TextUtils.isEmpty(txtDateEnd.getText().toString())) {
                ToastUtil.shortToast(R.string.please_select_end_time);
            } else if (TextUtils.isEmpty(txtAddress.getText().toString())) {
                ToastUtil.shortToast(R.string.please_complte_info_then_publish);
            } else if (TextUtils.isEmpty(txtPhoneNumber.getText().toString())) {
                ToastUtil.shortToast(R.string.please_complte_info_then_publish);
            } else if (TextUtils.isEmpty(txtName.getText().toString())) {
                ToastUtil.shortToast(R.string.please_complte_info_then_publish);
            } else {
                // Every failure path in the upload chain calls HideMask to take this mask down.
                ShowMask("发布中");
                // Keys and the counter are reset so a retry after a failure starts from the first
                // picture.
                imgUrlList.clear();
                times = 0;
                String token = SharedPreferenceUtil.getInstance().getQiniuPrdPicToken();
                if (!TextUtils.isEmpty(token)) {
                    uploadFileToQiNiu(token, 0);
                } else {
                    getQiniuToken(0);
                }
            }
        }
    }

    /**
     * Handles the picture at index, then recurses with index = times for the next one. Indexes
     * below pics.size reuse the existing server URL; the others are compressed and uploaded, and
     * the returned key is added. Once every picture has a key, or there are no pictures, the
     * presenter submits. With 2 reloaded pictures and 1 new one, two URLs are reused, the third
     * picture is uploaded, and then the submit runs.
     */
    private void uploadFileToQiNiu(final String token, final int index) {
        if (imagesArray.size() > 0 && times < imagesArray.size()) {
            if (index < imagesArray.size()) {
                if (pics != null && index < pics.size()) {
                    times++;
                    imgUrlList.add(pics.get(index));
                    // Comparing the key count with the picture count detects the last picture.
                    if (imgUrlList.size() == imagesArray.size()) {
                        presenter.submitPublishSource();
                    } else {
                        uploadFileToQiNiu(token, times);
                    }
                    return;
                } else {
                    // Compresses the bitmap at quality 100 into bytes for upload.
                    byte file[] = CompressUtil.compressBitmap(imagesArray.get(index), 100);
                    UploadFileToQiNiuUtil.uploadFile(file, token, new UploadFileToQiNiuCallback() {

                        @Override
                        public void onSuccess(String key) {
                            imgUrlList.add(key);
                            times++;
                            if (times == imagesArray.size()) {
                                presenter.submitPublishSource();
                            } else {
                                uploadFileToQiNiu(token, times);
                            }
                        }

                        @Override
                        public void onFailure() {
                            uploadFailed();
                            HideMask();
                        }

                        @Override
                        public void onTokenIvalid() {
                            // One token refresh is allowed: a new token is fetched and the upload
                            // resumes at the picture that failed, because times was not advanced.
                            if (getTokenMaxTime > 0) {
                                getTokenMaxTime--;
                                getQiniuToken(times);
                            } else {
                                uploadFailed();
                                getTokenMaxTime = 1;
                                ToastUtil.shortToast(R.string.get_qiniu_token_failed);
                                HideMask();
                            }
                        }
                    });
                }
            }
        } else {
            // Reached when there are no pictures at all, so the submit goes ahead without images.
            presenter.submitPublishSource();
        }

    }

    /**
     * Endpoint for the submit: the modify endpoint in edit mode, the release endpoint otherwise.
     */
    public String getUrl() {
        return isEdit() ? NetworkApi.MODIFY_PRODUCT : NetworkApi.RELEASE_SOURCE;
    }

    private boolean isEdit() {
        return SOURCE_TYPE == 10002;
    }

    /**
     * Routes each result by request code; the branches require RESULT_OK, and most of them also
     * require non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && data != null) {
            responseToSelectCategory(data);
        } else if (requestCode == 102
                && resultCode == Activity.RESULT_OK) {
            // Camera and gallery results are appended to imagesArray after the end of pics, so the
            // upload chain uploads them instead of reusing URLs.
            responseToRequestCamera();
        } else if (requestCode == 101
                && resultCode == RESULT_OK) {
            ImageUtility.getPics(PublishSourceActivity.this, data,
                    imagesArray);
            pictureAdapter.notifyDataSetChanged();
        } else if (requestCode == 500
                && resultCode == RESULT_OK && data != null) {
            // Replaces the contact selection and shows how many were picked.
            listSms = data.getExtras().getParcelableArrayList("select_sms_key");
            txtFriend.setText(getString(R.string.select_sms, listSms.size()));
        } else if (requestCode == 333
                && resultCode == Activity.RESULT_OK && data != null) {
            // The returned spec choices replace choiceList and refresh the adapter.
            choiceList = data.getExtras().getParcelableArrayList("choiceList");
            adapter.setDatas(choiceList);
        } else if (requestCode == 1007 && resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra("name");
            txtName.setText(name);
        } else if (requestCode == 1008 && resultCode == Activity.RESULT_OK && data != null) {
            String address = data.getStringExtra("address");
            txtAddress.setText(address);
        }
    }

    /**
     * Decodes the photo taken at the adapter's capture URI and appends it to the grid; an empty
     * path shows a failure toast instead.
     */
    private void responseToRequestCamera() {
        String tempFilePath = PhotoUtility.onPhotoTaken(this, pictureAdapter.getUri());

        if (!TextUtils.isEmpty(tempFilePath)) {
            File takePhotoFile = new File(tempFilePath);
            Bitmap bmp = BitmapUtil.getBitmap(this,
                    Uri.fromFile(takePhotoFile), 1080);
            imagesArray.add(bmp);
            pictureAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.shortToast(R.string.image_process_gettakenimage_failed);
        }
    }

    /**
     * Stores the chosen category; a missing extra gives -1. An upper id of 0 or less clears the
     * spec list when an adapter exists, and otherwise specs for the upper category are requested.
     */
    private void responseToSelectCategory(Intent data) {
        categoryID = data.getIntExtra("categoryID", -1);
        upperCategoryId = data.getIntExtra("upperCategoryId", -1);
        categoryName = data.getStringExtra("categoryName");

        txtCategory.setText(categoryName);
        if (upperCategoryId <= 0 && adapter != null) {
            adapter.clear();
        } else {
            presenter.getCategorySpec(upperCategoryId);
        }
    }


    /**
     * Fetches a fresh upload token, caches it for later submits and resumes the upload at index. A
     * null reply or a failed request only hides the mask.
     */
    private void getQiniuToken(final int index) {
        GetQiNiuTokenUtil.getQiniuToken(NetworkApi.GET_QINIU_TOKEN, "", this, new RequestQiNiuTokenCallback() {
            @Override
            public void onSuccess(QiNiuDto qiNiuDto) {
                if (qiNiuDto != null) {
                    String token = qiNiuDto.getToken();
                    SharedPreferenceUtil.getInstance().setQiniuPrdPicToken(token);
                    uploadFileToQiNiu(token,index);
                } else {
                    HideMask();
                }
            }

            @Override
            public void onFailure() {
                HideMask();
            }
        });
    }

    /**
     * Shows a success dialog that cannot be cancelled, titled according to the mode; confirming
     * returns RESULT_OK to the caller and closes the screen.
     */
    private void showSuccessDialog() {
        SweetAlertDialog comfirmDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        comfirmDialog.setConfirmText(getString(R.string.confirm));
        comfirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        comfirmDialog.getProgressHelper().setBarColor(R.color.sure_bar_color);
        if (isEdit()) {
            comfirmDialog.setTitleText(getString(R.string.edit_success));
        } else {
            comfirmDialog.setTitleText(getString(R.string.publish_success));
        }
        comfirmDialog.setCancelable(false);
        comfirmDialog.show();
    }

    /**
     * Analytics page tracking under "ReleaseProduct"; onPause ends the page before the superclass
     * call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReleaseProduct");
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("ReleaseProduct");
        super.onPause();
    }
}
