/*
 * Holds a list of MyMarketDto entries and one HomePageDto of statistics, exposed through plain
 * getters and setters that store and return the references as given.
 */
package cn.pellera.android.app.dto;

import java.util.List;

public class HomeDto {

    /**
     * 资金池list
     */
    List<MyMarketDto> list;
    /**
     * 首页统计字段
     */
    HomePageDto homePageDto;

    public List<MyMarketDto> getList() {
        return list;
    }

    public void setList(List<MyMarketDto> list) {
        this.list = list;
    }

    public HomePageDto getHomePageDto() {
        return homePageDto;
    }

    public void setHomePageDto(HomePageDto homePageDto) {
        this.homePageDto = homePageDto;
    }
}
