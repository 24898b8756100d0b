/*
 * Bundles home page data: a top banner list, a market poster, recommended products, and fruit and
 * vegetable banner lists. The field comments say the poster shows when the top banners are absent.
 * This class only stores both and leaves that choice to its callers.
 */
package cn.pellera.android.app.dto;

import java.util.List;

public class HomePageDto extends DtoObject {

    private List<MiddleBannerDto> topBannerData;// 首页顶部的轮播图

    private MarketPicDto marketPic; // 市场海报的信息，topBannerImage没有就显示

    private List<MyPublishProductDto> recommendProducts; // 不限推荐商品

    private List<MiddleBannerDto> fruitBannerData; // 水果

    private List<MiddleBannerDto> vegetableBannerData;// 蔬菜

    /**
     * Returns the stored list itself; null until set.
     */
    public List<MiddleBannerDto> getVegetableBannerData() {
        return vegetableBannerData;
    }

    public void setVegetableBannerData(List<MiddleBannerDto> vegetableBannerData) {
        this.vegetableBannerData = vegetableBannerData;
    }

    public List<MyPublishProductDto> getRecommendProducts() {
        return recommendProducts;
    }

    public void setRecommendProducts(List<MyPublishProductDto> recommendProducts) {
        this.recommendProducts = recommendProducts;
    }

    public List<MiddleBannerDto> getFruitBannerData() {
        return fruitBannerData;
    }

    public void setFruitBannerData(List<MiddleBannerDto> fruitBannerData) {
        this.fruitBannerData = fruitBannerData;
    }

    /**
     * Named TopBannerImage but reads and writes topBannerData, so JSON from toString carries the
     * key topBannerData.
     */
    public List<MiddleBannerDto> getTopBannerImage() {
        return topBannerData;
    }

    public void setTopBannerImage(List<MiddleBannerDto> topBannerImage) {
        this.topBannerData = topBannerImage;
    }

    public MarketPicDto getMarketPic() {
        return marketPic;
    }

    public void setMarketPic(MarketPicDto marketPic) {
        this.marketPic = marketPic;
    }
}
