package cn.pellera.android.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.CategoryActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.SearchListActivity;
import cn.pellera.android.app.dto.MiddleBannerDto;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.util.ClickDelayUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeVegetableView extends LinearLayout implements View.OnClickListener{

    private TextView home_vegetable_title_1,home_vegetable_title_2,home_vegetable_title_3,home_vegetable_txt_1,home_vegetable_txt_2,home_vegetable_txt_3;
    private ImageView  home_vegetable_1, home_vegetable_2, home_vegetable_3;
    private TextView txtVegetableMore;
    private MainActivity activity;
    RelativeLayout vegetable_1;
    RelativeLayout  vegetable_2;
    RelativeLayout  		vegetable_3;

    public HomeVegetableView(Context context) {
        super(context);
        init(context);
    }

    public HomeVegetableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeVegetableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    List<MiddleBannerDto> list;
    private void init(Context context) {
        activity= (MainActivity) getContext();
        list=new ArrayList<>();
        View view= View.inflate(context, R.layout.home_item_vegetable,null);
        home_vegetable_title_1=(TextView) view.findViewById(R.id.home_vegetable_title_1);
        home_vegetable_title_2=(TextView) view.findViewById(R.id.home_vegetable_title_2);
        home_vegetable_title_3=(TextView) view.findViewById(R.id.home_vegetable_title_3);
        home_vegetable_txt_1=(TextView) view.findViewById(R.id.home_vegetable_txt_1);
        home_vegetable_txt_2=(TextView) view.findViewById(R.id.home_vegetable_txt_2);
        home_vegetable_txt_3=(TextView) view.findViewById(R.id.home_vegetable_txt_3);
        home_vegetable_1=(ImageView) view.findViewById(R.id.home_vegetable_1);
        home_vegetable_2= (ImageView) view.findViewById(R.id.home_vegetable_2);
        home_vegetable_3=(ImageView) view.findViewById(R.id.home_vegetable_3);
        txtVegetableMore=(TextView) view.findViewById(R.id.txtVegetableMore);

        vegetable_1=(RelativeLayout) view.findViewById(R.id.vegetable_1);
        vegetable_2=(RelativeLayout) view.findViewById(R.id.vegetable_2);
        vegetable_3=(RelativeLayout) view.findViewById(R.id.vegetable_3);

       setListener();

        addViewToContent(view);
    }

    private void addViewToContent(View view) {
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(view,params);
    }
    private void setListener() {
        txtVegetableMore.setOnClickListener(this);
        vegetable_1.setOnClickListener(this);
        vegetable_2.setOnClickListener(this);
        vegetable_3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ClickDelayUtils.isFastDoubleClick())
            return;
        Intent intent=null;
        switch (view.getId()) {
            case R.id.txtVegetableMore:
                intent = new Intent(activity, CategoryActivity.class);
                intent.putExtra("ChooseCategory", false);
                intent.putExtra("CategoryType", 1);
                break;
            case R.id.vegetable_1:
                intent=setIntent(intent,0);
                break;
            case R.id.vegetable_2:
                intent=setIntent(intent,1);
                break;
            case R.id.vegetable_3:
                intent=setIntent(intent,2);
                break;

            default:
                break;
        }
        if(intent!=null)
        activity.startActivity(intent);

    }

    private Intent setIntent(Intent intent,int i){
        if(list==null||list.isEmpty()||i>=list.size()||list.get(i)==null)
            return null;
        intent=new Intent(activity, SearchListActivity.class);
        intent.putExtra("categoryID",list.get(i).getCategroyId());
        intent.putExtra("homePage",true);
        return intent;
    }

    public void setData(List<MiddleBannerDto> result) {
        list.clear();
        list.addAll(result);
        if (list == null || list.isEmpty())
            return;
        if (list.get(0) != null)
            setVegetable(0);
        if (list.size() > 1 && list.get(1) != null)
            setVegetable(1);
        if (list.size() > 2 && list.get(2) != null)
            setVegetable(2);
    }

    private void setVegetable(int index) {
        MiddleBannerDto o=list.get(index);
        if (index == 0) {
            setInfo(home_vegetable_title_1,home_vegetable_txt_1,home_vegetable_1,o);

        } else {
            if(index==1) {
                setInfo(home_vegetable_title_2,home_vegetable_txt_2,home_vegetable_2,o);
            }else if(index==2) {
                setInfo(home_vegetable_title_3,home_vegetable_txt_3,home_vegetable_3,o);
            }

        }
    }

    private void setInfo(TextView tv1,TextView tv2,ImageView iv,MiddleBannerDto o){
        tv1.setText(o.getName());
        if(!TextUtils.isEmpty(o.getFontColor()))
            tv1.setTextColor(Color.parseColor(o.getFontColor()));
        tv2.setText(""+o.getDesc());
        ImageLoader.getInstance().displayImage(o.getImageUrl(),iv,Option.options_category);
    }



}
