/*
 * Shows the products published by the user named in the "target" intent extra, in a
 * pull-to-refresh list. onCreate reads that extra, creates the lists and builds the views, then
 * calls getMySourceList. getMySourceList posts the target ID to the product-list endpoint, and
 * onRefresh runs the same request again. A successful reply replaces the contents of
 * productDtoList and attaches a fresh UserProductAdapter backed by that same list. Tapping a row
 * opens the product's detail page in H5Activity.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.config.StaticParamter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyNeedDto;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.global.AppConst;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.UserInfoConst;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;

public class UserPubsActivity extends ActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; its spinner is stopped in both the success and the failure
     * callbacks of getMySourceList.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    //controllers
    ImageView imgBack;
    TextView txtHome, titleTV;
    ListView productListView;
    UserProductAdapter productAdapter;
    /**
     * ID of the user whose products are listed, sent as the targetID request parameter; it is null
     * when the intent has no "target" extra.
     */
    String targetUserID;

    //data
    int lastSelectedSeg;
    /**
     * Backing list shared with UserProductAdapter, which reads rows from it by position; each
     * successful load clears it and refills it in place.
     */
    public List<MyPublishProductDto> productDtoList;
    public List<MyNeedDto> needList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetUserID = getIntent().getStringExtra("target");
        // The lists must exist before the first request, because the success handler clears and
        // fills productDtoList.
        productDtoList=new ArrayList<>();
        needList=new ArrayList<>();
        setContentView(R.layout.activity_user_pubs);
        initUI();
        // Loads at once; each pull to refresh runs the same request again.
        getMySourceList();
    }

    @Override
    protected void initUI() {
        super.initUI();
        productListView = (ListView) findViewById(R.id.product_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
        // Pulling down calls onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        imgBack = (ImageView) findViewById(R.id.backBtn);
        txtHome= (TextView) findViewById(R.id.homeTxt);
        // Both header views send their clicks to onClick in this class.
        imgBack.setOnClickListener(this);
        txtHome.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        getMySourceList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.homeTxt:
                // Opens MainActivity on top of this one without finishing this activity.
                startActivity(new Intent(this,MainActivity.class));
                break;
            default:
                break;
        }
    }

    void getMySourceList(){
        // The mask shown here is hidden again in both onSuccess and onFailed.
        ShowMask("加载中...");
        RequestParams parameters = new RequestParams();
        parameters.put("targetID", targetUserID);
        // The handler below runs when the request completes; nothing is sent until
        // HttpUtil.request at the end of this method.
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_MY_PRODUCT_LIST, parameters, true, true, "", this, new DFSJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(String resultString) {
                HideMask();
                swipeRefreshLayout.setRefreshing(false);
                try {
                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Date fields are read as epoch milliseconds: for example, 1000 becomes one
                    // second after the epoch. A value that is not a JSON primitive makes
                    // getAsJsonPrimitive throw.
                    builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                        @Override
                        public Date deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
                            return new Date(json.getAsJsonPrimitive().getAsLong());
                        }
                    });
                    Gson gson = builder.create();
                    // The reply is a wrapper whose data holds a list of product items; the
                    // TypeToken keeps the full generic type so Gson can build them.
                    DtoContainer<ListContainerDto<MyPublishProductDto>> results = gson.fromJson(resultString,
                            new TypeToken<DtoContainer<ListContainerDto<MyPublishProductDto>>>() {
                            }.getType());

                    // If the result is null or not marked as a success, the current list and
                    // adapter stay as they are.
                    if (results != null && results.isSuccess()) {
                        productDtoList.clear();
                        // The list is cleared before adding, so a refresh replaces the old rows
                        // rather than appending duplicates.
                        productDtoList.addAll(results.getData().list);
                        // Each load builds a new adapter, but every adapter reads the same
                        // productDtoList instance.
                        productAdapter = new UserProductAdapter(UserPubsActivity.this, R.layout.item_product);
                        productListView.setAdapter(productAdapter);
                        productAdapter.notifyDataSetChanged();
                    }

                } catch (JsonParseException e1) {
                    // Malformed JSON is only logged; the mask and spinner were already cleared
                    // above.
                    e1.printStackTrace();
                }
            }

            @Override
            protected void onFailed(Request request, IOException e) {
                // Only the mask and spinner are reset; the rows already shown stay in place.
                swipeRefreshLayout.setRefreshing(false);
                HideMask();
            }
        });
        HttpUtil.request(parameter);
    }

    /**
     * Builds rows from the given layout for each product. Items are read from the activity's
     * productDtoList, which is also the list handed to super, so getCount and getView agree.
     */
    private class UserProductAdapter extends ArrayAdapter<MyPublishProductDto> {
        int layoutResourceId;
        UserPubsActivity mContext;

        public UserProductAdapter(UserPubsActivity context, int resource) {
            super(context, resource, context.productDtoList);
            layoutResourceId = resource;
            mContext = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only when there is
            // none.
            if (convertView == null) {
                LayoutInflater inflater = mContext.getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);

            }
            // Declared final so the click listener below can capture this row's item.
            final MyPublishProductDto objectItem = mContext.productDtoList.get(position);


            ImageLoader.getInstance().displayImage(
                    objectItem.getThumbnail(), ((ImageView) convertView.findViewById(R.id.imgProduct)),
                    DFSApplication.options);

            ((TextView) convertView.findViewById(R.id.txtProductDisplayName)).setText(objectItem.getTitle());
            ((TextView) convertView.findViewById(R.id.txtUnit)).setText(objectItem.getPrice());
            ((TextView) convertView.findViewById(R.id.txtDate)).setText(objectItem.getDate());

            // The VIP badge is set in both branches because a recycled row may still show the
            // previous item's state.
            if(objectItem.getIs_vip()){
                convertView.findViewById(R.id.imgVip).setVisibility(View.VISIBLE);
            }
            else{
                convertView.findViewById(R.id.imgVip).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.txtAddress)).setText(objectItem.getArea_name());

            // A new listener replaces any left on a recycled row, so each tap uses this position's
            // item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail address carries the product ID, device type 0, the device token,
                    // the login ticket and the user ID as query parameters.
                    String orderURL = StaticParamter.PRODUCT_DETAIL_URL + "?product_id=" + objectItem.getPrd_id() + "&deviceType=0&deviceToken=" + AppConst.DEVICE_TOKEN+
                            "&ticket="+ UserInfoConst.TICKET+"&userId="+ UserInfoConst.USER_ID ;
                    // H5Activity receives the complete address in the "url" extra.
                    Intent intent = new Intent(UserPubsActivity.this, H5Activity.class);
                    intent.putExtra("url",orderURL);
                    startActivity(intent);

                }
            });


            return convertView;
        }


    }

}
