/*
 * Lets the user write a market review of up to MAX_LENGTH characters, attach photos from the
 * camera or gallery, and publish both. On submit, each attached bitmap is uploaded in turn to
 * Qiniu storage, using an upload token cached in shared preferences, and the returned keys are
 * collected in imgUrlList. Only once every image is stored are the text and keys sent to
 * RELEASE_MARKET_REVIEW. times is the shared cursor of that chain: it counts finished uploads and
 * is also the index of the next image. A token rejected mid-chain is refreshed and the chain
 * resumes at the same image.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.RequestQiNiuTokenCallback;
import cn.pellera.android.app.Interface.UploadFileToQiNiuCallback;
import cn.pellera.android.app.adapter.PictureAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.QiNiuDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.photo.PhotoUtility;
import cn.pellera.android.app.util.BitmapUtil;
import cn.pellera.android.app.util.CompressUtil;
import cn.pellera.android.app.util.GetQiNiuTokenUtil;
import cn.pellera.android.app.util.ImageUtility;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.UploadFileToQiNiuUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.MyGridView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 *         说明 : 发布行情点评
 * 
 */
public class PublishMarketActivity extends BaseActivity {

	private EditText etMarket;
	private TextView tvOther;
	int MAX_LENGTH = 140;// 最大输入长度

	/**
	 * Recomputed on every edit and shown in tvOther as the count of characters left.
	 */
	int Rest_Length =MAX_LENGTH;  //剩余长度

	public ArrayList<Bitmap> imagesArray;   // 选择照片中的图片
	public PictureAdapter pictureAdapter;   // 选择照片的前台适配器

	MyGridView pictureGridView;    // 选择的照片
	private List<String> imgUrlList;   // 图片urlList

    /**
     * How many token refreshes are allowed after the upload service rejects a token; it is reset
     * to 1 only once it has been used up.
     */
    private int getTokenMaxTime = 1;
	/**
	 * Count of images uploaded in the current submit; it doubles as the index of the image to
	 * upload next.
	 */
	private int times = 0;
	
	
	@Override
	protected void setUpContentView() {
		addViewToContent(R.layout.activity_publish_market);
	}
	
	@Override
	protected void initView() {
		super.initView();
		imgUrlList = new ArrayList<String>();
		imagesArray = new ArrayList<Bitmap>();
		pictureGridView = (MyGridView) findViewById(R.id.gvPictures);
		etMarket = (EditText) findViewById(R.id.et_market);
		tvOther = (TextView) findViewById(R.id.tv_other);
		
		
		// The starting count comes from the max_input_number resource, not from MAX_LENGTH; the
		// red number is rendered through Html.fromHtml.
		String value = StringUtil.together(
				getString(R.string.remain_input),
				"<font color=\"red\">",
				String.valueOf(getResources().getInteger(R.integer.max_input_number)),
				"</font>",
				getString(R.string.word)
				);
		tvOther.setText(Html.fromHtml(value));
	}

	@Override
	public void initCustomTitle() {
		
		setVisibilityForBackTv(true);
		setVisibilityForRightTv(true);
		setActionbarTitle(R.string.publish_market_review);
		setActionbarRightTv(R.string.confirm);
		setRightTvTextSize(getResources().getInteger(R.integer.publish_market_right_textsize));
		
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		etMarket.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clamped at zero, so text longer than 140 characters shows 0 rather than a
				// negative count. For example, 5 characters gives 140 - 5 = 135.
				Rest_Length = Math.max(0, MAX_LENGTH- etMarket.getText().length());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before onTextChanged, so it redraws the count from the previous edit;
				// afterTextChanged then shows the fresh value.
				String value = StringUtil.together(
						getString(R.string.remain_input),
						"<font color=\"red\">",
						String.valueOf(Rest_Length),
						"</font>",
						getString(R.string.word)
						);
				tvOther.setText(Html.fromHtml(value));
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String value = StringUtil.together(
						getString(R.string.remain_input),
						"<font color=\"red\">",
						String.valueOf(Rest_Length),
						"</font>",
						getString(R.string.word)
						);
				tvOther.setText(Html.fromHtml(value));
			
			}
		});
	}
	
	
	@Override
	protected void initData() {
		super.initData();

		pictureAdapter = new PictureAdapter(this, imagesArray,
				3,
				40,
				4
		);

		pictureGridView.setAdapter(pictureAdapter);
	}
	
	@Override
	protected void responseToRightTv() {
		super.responseToRightTv();
		
		submit();
	}

	public void submit() {

		// Only empty text is refused; text of spaces alone passes TextUtils.isEmpty.
		if (TextUtils.isEmpty(etMarket.getText().toString())) {

			ToastUtil.shortToast(R.string.please_input_market_content);
		} else {
			ShowMask(getString(R.string.uploading));

			// Clearing the keys and resetting the cursor lets a repeated submit start from the
			// first image, instead of adding to an earlier attempt's keys.
			imgUrlList.clear();
			times = 0;

			String token = SharedPreferenceUtil.getInstance().getQiniuCommentPicToken();

			if (!TextUtils.isEmpty(token)) {
				// 如果本地有存储token
				uploadFileToQiNiu(token, times);
			} else {
				// 如果没有存储，则重新获取token
				getQiniuToken(0);
			}

		}
	}

	private void getQiniuToken(final int index) {
		// On success the new token is cached for later submits and the upload resumes at index. A
		// null dto or a failed request only closes the mask.
		GetQiNiuTokenUtil.getQiniuToken(NetworkApi.GET_QINIU_COMMENT_TOKEN,"", PublishMarketActivity.this, new RequestQiNiuTokenCallback() {
			@Override
			public void onSuccess(QiNiuDto qiNiuDto) {
				if (qiNiuDto != null) {

					String token =  qiNiuDto.getToken();

					SharedPreferenceUtil.getInstance().setQiniuCommentPicToken(token);
					uploadFileToQiNiu(token, index);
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
	
	
	private void uploadFileToQiNiu(final String token, final int index) {

		// Without images, the review is posted straight away.
		if (imagesArray.size() > 0) {

				// Trace for three images: index 0 uploads and times becomes 1, so image 1 uploads.
				// Then times becomes 2 and image 2 uploads. Then times becomes 3, equal to the
				// size, and submitMarket runs.
				if ( index < imagesArray.size()) {

					final byte[] file = CompressUtil.compressBitmap (imagesArray.get(index),100);
					UploadFileToQiNiuUtil.uploadFile(file, token, new UploadFileToQiNiuCallback() {
						public void onSuccess(String key) {
							// Keys are appended in imagesArray order, because each upload starts
							// only after the previous one has succeeded.
							imgUrlList.add(key);
							times ++;
							if (times == imagesArray.size()) {
								submitMarket();   // 提交数据
							} else {
								uploadFileToQiNiu(token,times);
							}
						}

						@Override
						public void onFailure() {

							uploadFailed();
							HideMask();
						}

						@Override
						public void onTokenIvalid() {
							if (getTokenMaxTime > 0) {
								getTokenMaxTime--;
								// Passing times resumes with the image whose upload was rejected,
								// since times has not yet been incremented for it.
								getQiniuToken(times);
							} else {
								uploadFailed();
								// 七牛token重试次数已用完，重置次数
                                getTokenMaxTime = 1;
								ToastUtil.shortToast(R.string.get_qiniu_token_failed);
								HideMask();
							}
						}
					});
				}

		} else {
			submitMarket();
		}
	}

	private void uploadFailed() {
		// Drops the keys of a partial upload, so the next submit starts from image 0 with an empty
		// list.
		times =0;
		imgUrlList.clear();
	}

	private void submitMarket() {


		RequestParams parameters  = new RequestParams();
		parameters.put("content", etMarket.getText().toString());
		// The keys gathered by the upload chain; the list is empty when no images were attached.
		parameters.put("picUrls",imgUrlList);
		parameters.put("ticket", SpUtil.getInstance()
				.getDfsTicket());
		parameters.put("userId", SpUtil.getInstance()
				.getDfsUserId());

		HttpParameter parameter = new HttpParameter(
				NetworkApi.RELEASE_MARKET_REVIEW,
				parameters, true, true, "", this,
				new DFSJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(String response) {
						responseSubmitSuccess(response);
					}

					@Override
					public void onFailed(Request request, IOException e) {
						showServerErrorToast();
						HideMask();
					}
				});
		// This mask is closed by responseSubmitSuccess or by onFailed.
		ShowMask(getString(R.string.loading));
		HttpUtil.request(parameter);
		
	}
	
	private void responseSubmitSuccess(String resultString) {
	
		HideMask();
		Gson gson = new Gson();
        Type type = new TypeToken<DtoContainer>() {}.getType();
        DtoContainer results = gson.fromJson(resultString , type);
		
		// On success a dialog opens that cannot be cancelled. Its confirm button is the only way
		// out, and it returns RESULT_OK to the caller and finishes.
		if (results.isSuccess()) {
			SweetAlertDialog comfirmDialog = new SweetAlertDialog(this,
					SweetAlertDialog.SUCCESS_TYPE);
			comfirmDialog.setConfirmText(getString(R.string.confirm));
			comfirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
			comfirmDialog.getProgressHelper()
					.setBarColor(Color.parseColor("#A5DC86"));
			comfirmDialog.setTitleText(getString(R.string.publish_success));
			comfirmDialog.setCancelable(false);
			comfirmDialog.show();
		} else {
			ToastUtil.shortToast(R.string.publish_failed);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			// Request code 102 reads the photo from the adapter's Uri rather than from data. Code
			// 101 needs data, which is handed with imagesArray to ImageUtility.getPics before the
			// grid is refreshed.
			if (requestCode == 102) {
				// 处理照相的返回的照片
				responseToCamera();
			} else if (requestCode == 101
					&& null != data) {

				ImageUtility.getPics(this, data, imagesArray);
				pictureAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void responseToCamera() {
		String tempFilePath = PhotoUtility.onPhotoTaken(this,
				pictureAdapter.getUri());

		// An empty path means no usable photo was returned, so nothing is added to imagesArray.
		if ( !TextUtils.isEmpty(tempFilePath)) {

			File takePhotoFile = new File(tempFilePath);
			Bitmap bmp = BitmapUtil.getBitmap(this, Uri.fromFile(takePhotoFile),
					1080);

			imagesArray.add(bmp);
			pictureAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.shortToast(R.string.image_process_gettakenimage_failed);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("ReleaseMicroBlog"); // 统计页面
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ReleaseMicroBlog");
		super.onPause();
	}
}
