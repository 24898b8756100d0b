/*
 * Draws a price trend chart by hand in onDraw: a centred title, a price axis with tick labels, a
 * date axis, and the prices as red dots joined by black lines. setPriceTrendCurveDto supplies the
 * points and the min and max. It rebuilds the tick values (getPriceArray) and the date labels
 * (getHorizontalArray) before requesting a redraw. onDraw then reads those cached arrays, together
 * with priceGap, to turn each price into a pixel height. Until data arrives, init fills the same
 * fields from an empty dto and the default range 0 to 10.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.PriceTrendCurveDto;
import cn.pellera.android.app.dto.TrendCurveDto;
import cn.pellera.android.app.util.AndroidUtils;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 30天走势曲线
 **/

public class TrendCurveView extends View{
    private String unitName;
    private String title;
    private String horUnitName;
    /**
     * Bottom and top of the price scale; getPriceArray must run after they change, and
     * setPriceTrendCurveDto does this.
     */
    private double minPrice=0.0;
    private double maxPrice=10.0;
    private Paint paint;
    private int height=0;
    private int width=0;
    private PriceTrendCurveDto priceTrendCurveDto;
    private String productName="";
    /**
     * Tick values from bottom to top: eleven values in steps of priceGap from minPrice to
     * maxPrice, or just 0 and maxPrice when the two are equal.
     */
    private double[] price = new double[11];
    private String longestPrice="";  //纵轴刻度中字符串最长的值
    private String[] horzontalArr = new String[0];  //横轴刻度数组
    /**
     * Price per tick step, used as the divisor when a price is mapped to pixels; it equals
     * maxPrice when the range is flat.
     */
    private double priceGap = 0.0;


    public TrendCurveView(Context context) {
        super(context);
        init(context);
    }

    public TrendCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrendCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Runs from every constructor, so the title, unit strings and both label arrays exist before
     * the first onDraw. productName is still empty here, so the title is formatted with an empty
     * name until setProductName is called.
     */
    private void init(Context mContext){
        unitName = mContext.getString(R.string.unit_name);
        title = getContext().getString(R.string.product_near_thirty_day_trend, productName);
        horUnitName=getContext().getString(R.string.horizontal_unit_name);
        priceTrendCurveDto=new PriceTrendCurveDto();
        getPriceArray();
        getHorizontalArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read on each draw, so every coordinate below follows the current view size.
        width = this.getWidth();
        height=this.getHeight();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(AndroidUtils.sp2px(getContext(), 15));
        Rect rect = new Rect();
        paint.getTextBounds(title, 0, title.length(), rect);
        int titleWidth = rect.width();
        int titleHeight = rect.height();
        // Y positions are text baselines, so marginTop moves down the view as each piece is placed
        // below the previous one.
        int marginTop = titleHeight + 20;
        //title
        canvas.drawText(title, width / 2 - titleWidth / 2, marginTop, paint);
        paint.setTextSize(AndroidUtils.sp2px(getContext(), 10));
        //纵轴面积中心线，与纵轴左边偏移距离
        paint.getTextBounds(longestPrice, 0, longestPrice.length(), rect);
        // The widest price label sets how far the price axis sits from the left edge, and its
        // height sets the space under the date axis. The axis line runs at x = offsetLeft + 10,
        // and the baseline is at height - offsetBottom - 10.
        int offsetLeft=rect.width();
        int offsetBottom=rect.height();
        //y轴unit
        marginTop += offsetBottom + 20;
        canvas.drawText(unitName, offsetLeft + 10, marginTop, paint);
        marginTop += 10;
        //纵轴中心线
        canvas.drawLine(offsetLeft +10, marginTop, offsetLeft +10, height - offsetBottom - 10, paint);
        //纵轴方向
        canvas.drawLine(offsetLeft +10, marginTop, offsetLeft , marginTop + 5, paint);
        canvas.drawLine(offsetLeft +10, marginTop, offsetLeft + 20, marginTop + 5, paint);



        paint.getTextBounds(horUnitName, 0, horUnitName.length(), rect);
        //横轴右端位置
        int horLineRightDistance=width-rect.width();
        //横轴中心线
        canvas.drawLine(offsetLeft +10,  height - offsetBottom - 10, horLineRightDistance,  height - offsetBottom - 10, paint);
        //横轴方向
        canvas.drawLine(horLineRightDistance,  height - offsetBottom - 10, horLineRightDistance -5,  height - offsetBottom - 10-10, paint);
        canvas.drawLine(horLineRightDistance,  height - offsetBottom - 10, horLineRightDistance -5,  height - offsetBottom - 10+10, paint);
        //横轴unit
        canvas.drawText(horUnitName, horLineRightDistance, height - offsetBottom - 10 - 5, paint);
        //参照y轴刻度线的距离
        int yGap = (height - offsetBottom - 10 - marginTop - 10) / 10;


        //y轴刻度
        int yScale = height - offsetBottom - 10;
        // yGap splits the axis into ten steps however many labels price holds, so a flat range
        // labels only the first step. Example: height 400, offsetBottom 12 and marginTop 70 give
        // yGap (400 - 12 - 10 - 70 - 10) / 10 = 29. Each later label is drawn offsetBottom below
        // its tick, so the text hangs under its tick line.
        int count = price.length;
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                canvas.drawText(String.valueOf(price[i]), 0, yScale, paint);
            } else {
                //纵轴刻度
                yScale -= yGap;
                canvas.drawText(String.valueOf(price[i]), 0, yScale + offsetBottom, paint);
                //纵轴刻度线
                canvas.drawLine(offsetLeft +10, yScale, offsetLeft +20, yScale, paint);
            }
        }
        //刻度长度（参照长度），有横轴刻度时为横轴刻度间距
        int gap=yGap;
        //x轴刻度
        if(horzontalArr.length>0){
            int horizontalLength = horzontalArr.length;
            int marginh1 = offsetLeft + 10;
            // Date labels sit 5 px above the bottom edge, below the axis line.
            int y1 = height - 5;
            // Labels are spread evenly from the price axis to 10 px short of the arrow tip; with a
            // single label, gap keeps the value of yGap. Example: an axis from 60 to 460 with 7
            // labels gives (460 - 60 - 10) / 6 = 65 px.
            if (horizontalLength > 1) {
                gap = (horLineRightDistance - marginh1 - 10)/(horizontalLength-1);
            }
            for (int i = 0; i < horizontalLength; i++) {
                if (i == 0) {
                    canvas.drawText(horzontalArr[i], marginh1, y1, paint);
                } else {
                    marginh1 += gap;
                    canvas.drawText(horzontalArr[i], marginh1, y1, paint);
                    //横轴刻度线
                    canvas.drawLine(marginh1, height - offsetBottom - 10, marginh1, height - offsetBottom - 10 - 10, paint);
                }
            }
        }
        //第一个点的X,Y坐标
        int margin_x=0;
        int top_y=0;
        //画点
        if (priceTrendCurveDto.getmList() != null) {
            List<TrendCurveDto> list = priceTrendCurveDto.getmList();
            int length = list.size();
            //纵轴刻度间距的大小,算法
             BigDecimal newGap=new BigDecimal(String.valueOf(priceGap));
            for (int i = 0; i < length; i++) {
                String price = list.get(i).getPrice();
                //去掉多余的零
                double finalPrice = Double.parseDouble(StringUtil.trim(price, '0'));

                BigDecimal  bd3 = new BigDecimal(String.valueOf(finalPrice));
                BigDecimal bd4 = bd3.subtract(new BigDecimal(String.valueOf(minPrice)));
                BigDecimal bd1=new BigDecimal(String.valueOf(yGap));
                BigDecimal bd2 = bd4.multiply(bd1);
                // Example: minPrice 2.0, priceGap 0.5, yGap 29 and a price of 3.0 give (1.0 x 29)
                // / 0.5 = 58, two tick steps above the baseline, rounded up to whole pixels. A
                // zero priceGap, which occurs when min and max are both 0, gives 0 instead of a
                // division.
                BigDecimal lastDecimal = newGap.signum()==0 ? BigDecimal.ZERO : bd2.divide(newGap,0, RoundingMode.CEILING);
                //最大值等于最小值时纵轴从0起，该价格画在第一条刻度线上
                if(i==0){
                    margin_x=offsetLeft + 10;
                    // In a flat range the point goes on the first tick line, which is labelled
                    // maxPrice, rather than on the baseline, which is labelled 0.
                    if(lastDecimal.intValue()==0&&maxPrice==minPrice){
                        top_y=height - offsetBottom - 10-yGap;
                    }else{
                        top_y=height - offsetBottom - 10-lastDecimal.intValue();
                    }
                    paint.setColor(Color.RED);
                    canvas.drawCircle(margin_x, top_y, 7, paint);
                }else{
                    // Point i is placed gap * i / 5 right of the axis, so five points fill one
                    // label gap, matching labels five days apart. Example: gap 65 and i 7 give 65
                    // * 7 / 5 = 91 px; the product is taken before dividing to limit truncation.
                    int newMargin_X=gap*i/5+offsetLeft + 10;
                    int newTop_Y=0;
                    if(lastDecimal.intValue()==0&&maxPrice==minPrice){
                        newTop_Y=height - offsetBottom - 10-yGap;
                    }else{
                        newTop_Y=height - offsetBottom - 10-lastDecimal.intValue();
                    }
                    paint.setColor(Color.RED);
                    canvas.drawCircle(newMargin_X, newTop_Y, 7, paint);

                    paint.setColor(Color.BLACK);
                    canvas.drawLine(margin_x, top_y, newMargin_X, newTop_Y, paint);

                    // The current point becomes the start of the next segment.
                    margin_x=newMargin_X;
                    top_y=newTop_Y;
                }

            }
        }
    }



    /**
     * Rebuilds the title with the new name and redraws; the price and date scales are left
     * unchanged.
     */
    public void setProductName(String productName) {
        this.productName = productName;
        title = getContext().getString(R.string.product_near_thirty_day_trend, productName);
        invalidate();
    }

    /**
     * Fills price, priceGap and longestPrice from minPrice and maxPrice. Example: min 2.0 and max
     * 7.0 give priceGap 0.5 and ticks 2.0, 2.5, ..., 6.5 at indexes 0 to 9, then 7.0 at index 10.
     * Summing BigDecimals built from strings keeps the decimal steps exact. longestPrice keeps the
     * label with the most characters, which sets the left margin in onDraw.
     */
    private void getPriceArray() {
        BigDecimal max=new BigDecimal(String.valueOf(maxPrice));
        BigDecimal min=new BigDecimal(String.valueOf(minPrice));
        if (maxPrice == minPrice) {
            //最大值等于最小值时：
            price=new double[2];
            price[0] = 0;
            price[1] = maxPrice;
            priceGap=maxPrice;
            int maxLength = String.valueOf(maxPrice).length();
            int minLength = String.valueOf(minPrice).length();
            if (maxLength > minLength) {
                longestPrice = String.valueOf(maxPrice);
            } else {
                longestPrice = String.valueOf(minPrice);
            }
        } else {
            //最大值不等于最小值时：
               BigDecimal gap=  max.subtract(min).divide(new BigDecimal(String.valueOf(10)));
            priceGap=gap.doubleValue();
            BigDecimal bigGap=new BigDecimal(String.valueOf(priceGap));
            price = new double[11];
            for (int i = 0; i < 10; i++) {
                if (i == 0) {
                    price[i] = minPrice;
                    longestPrice = String.valueOf(minPrice);
                } else {
                    BigDecimal big1=new BigDecimal(String.valueOf(price[i-1]));
                    BigDecimal lastBig= big1.add(bigGap);
                    price[i] =Double.parseDouble(lastBig.toString());
                    int length = String.valueOf(price[i]).length();
                    if (length > longestPrice.length()) {
                        longestPrice = String.valueOf(price[i]);
                    }
                }
            }
            // Index 10 is set to maxPrice directly, not by one more addition.
            price[10] = maxPrice;
            int length= String.valueOf(maxPrice).length();
            if (length > longestPrice.length()) {
                longestPrice = String.valueOf(maxPrice);
            }
        }
    }



    /**
     * The dto must not be null, since its min and max are read at once. Both arrays are rebuilt
     * before invalidate, so onDraw does not see a scale from the old range.
     */
    public void setPriceTrendCurveDto(PriceTrendCurveDto priceTrendCurveDto) {
        this.priceTrendCurveDto = priceTrendCurveDto;
        minPrice = this.priceTrendCurveDto.getMinPrice();
        maxPrice = this.priceTrendCurveDto.getMaxPrice();
        getPriceArray();
        getHorizontalArray();
        invalidate();
    }


    /**
     * Makes ceil((n - 1) / 5) + 1 labels five days apart, starting from the first point's date and
     * formatted MM/dd. Example: 30 points give ceil(29 / 5) = 6, so 7 labels covering days 0 to
     * 30. An empty or missing list leaves the previous labels in place.
     */
    private void getHorizontalArray() {
        if(priceTrendCurveDto.getmList()!=null&&priceTrendCurveDto.getmList().size()>0){
            List<TrendCurveDto> list = priceTrendCurveDto.getmList();
            int length = priceTrendCurveDto.getmList().size();
            //(length-1/5)向上取整..
            double v = Math.ceil((length - 1) / 5.0);
            int v1 = (int) v;
            horzontalArr = new String[v1 + 1];
            Calendar calendar = Calendar.getInstance();

            for (int i = 0; i < v1 + 1; i++) {
                TrendCurveDto point = list.get(0);


                long pricePointt = point.getPriceDate();
                if (i == 0) {
                    horzontalArr[i] = DateUtil.getCurrentTime(pricePointt, "MM/dd");
                    Date date = new Date(pricePointt);
                    calendar.setTime(date);
                    // calendar carries the running date, so each later label is five days after
                    // the one before it.
                    calendar.add(Calendar.DAY_OF_MONTH, 5);
                } else {
                    pricePointt=calendar.getTimeInMillis();
                    horzontalArr[i] = DateUtil.getCurrentTime(pricePointt, "MM/dd");
                    Date date = new Date(pricePointt);
                    calendar.setTime(date);
                    calendar.add(Calendar.DAY_OF_MONTH, 5);
                }

            }
        }
    }



}
