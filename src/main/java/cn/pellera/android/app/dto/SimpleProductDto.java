/*
 * Item of a product list. title, date, area_name and is_vip are public fields read directly, while
 * img_url, price and prd_id are private and have getters.
 */
package cn.pellera.android.app.dto;

/**
 * 商品列表项（旧版商品列表）
 */
public class SimpleProductDto {
    public String title;
    public String date;
    public String area_name;
    public boolean is_vip;
    private String img_url;
    private String price;
    private String prd_id;

    public String getImg_url() {
        return img_url;
    }

    public String getPrice() {
        return price;
    }

    public String getPrd_id() {
        return prd_id;
    }
}
