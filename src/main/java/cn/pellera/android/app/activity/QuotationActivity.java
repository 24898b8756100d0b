/*
 * Reads a PushMessageDto from the "quotation" intent extra, shows its fields in the bound text
 * views, and routes taps on three views to the demand detail screen, the quotation confirm screen
 * or a plain close. The dto field is set in setUpContentView and onNewIntent and read by initData
 * and onClick. Each tap on those three views ends with close(), which finishes the activity with a
 * slide-to-bottom animation.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.message.PushMessageDto;
import cn.pellera.android.app.widget.CircleTextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows a pushed demand and lets the user open its details or send a quotation.
 */
public class QuotationActivity extends BaseActivity {

    @Bind(R.id.txtName)
    TextView txtName;
    @Bind(R.id.txtAddress)
    TextView txtAddress;
    @Bind(R.id.txtDistance)
    TextView txtDistance;
    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtDesc)
    TextView txtDesc;
    @Bind(R.id.txtDetail)
    TextView txtDetail;
    @Bind(R.id.tvQuotation)
    CircleTextView tvQuotation;
    private PushMessageDto dto;

    @Override
    protected void setUpContentView() {
        // If the extra is missing, dto stays null; initData checks for that before touching any
        // view.
        dto = this.getIntent().getParcelableExtra("quotation");
        addViewToContent(R.layout.activity_quotation);
    }

    @Override
    protected void initCustomTitle() {
        setVisiblityForActionBar(false);
    }

    @Override
    protected void setListener() {
        super.setListener();
        txtDetail.setOnClickListener(this);
        tvQuotation.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rather than refreshing the bound views in place, this instance finishes and a new one
        // starts with the new extra, so the screen is rebuilt through the normal setup path.
        this.finish();
        dto = intent.getParcelableExtra("quotation");
        Intent i = new Intent(QuotationActivity.this, QuotationActivity.class);
        i.putExtra("quotation", dto);
        startActivity(i);
    }

    @Override
    protected void initData() {
        super.initData();
        if (dto != null) {
            // Each view is written only when its value is non-empty, so an empty field keeps
            // whatever the layout shows.
            if (!TextUtils.isEmpty(dto.getDisplayName())) {
                txtName.setText(dto.getDisplayName());
            }
            if (!TextUtils.isEmpty(dto.getUserAddress())) {
                txtAddress.setText(dto.getUserAddress());
            }
            if (!TextUtils.isEmpty(dto.getDistance())) {
                txtDistance.setText(dto.getDistance());
            }
            if (!TextUtils.isEmpty(dto.getCategoryName())) {
                // Only the category is checked here; the display name and amount go into the
                // format string as they are, even if empty.
                String title = getString(R.string.demand_str, dto.getDisplayName(), dto.getCategoryName(), dto.getAmount());
                txtTitle.setText(title);
            }
            if (!TextUtils.isEmpty(dto.getDemandDesc())) {
                txtDesc.setText(dto.getDemandDesc());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtDetail:
                MobclickAgent.onEvent(this, "LayerDemandDetailsButton");
                // Both navigation cases pass the same two values under the keys "demand_id" and
                // "pushId".
                Intent intent = new Intent(this, DemandDetailActivity.class);
                intent.putExtra("demand_id", dto.getDemandId());
                intent.putExtra("pushId", dto.getDemandPushId());
                startActivity(intent);
                close();
                break;
            case R.id.tvQuotation:
                MobclickAgent.onEvent(this, "LayerOfferButton");
                Intent i = new Intent(this, QuotationConfirmActivity.class);
                i.putExtra("pushId", dto.getDemandPushId());
                i.putExtra("demand_id", dto.getDemandId());
                startActivity(i);
                close();
                break;
            case R.id.ivBack:
                MobclickAgent.onEvent(this, "LayerCloseButton");
                close();
                break;
        }
    }

    private void close() {
        this.finish();
        // Called right after finish() so that the exit uses these animations in place of the
        // default transition.
        this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }
}
