/*
 * View contract fed CategorySpecDto entries, user info as an AddressDto, an existing
 * SourceDetailDto and a PublishInitInfoDto for setSmsCount. It also supplies RequestParams and
 * gets a submitSuccess that takes no argument.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.CategorySpecDto;
import cn.pellera.android.app.dto.PublishInitInfoDto;
import cn.pellera.android.app.dto.SourceDetailDto;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public interface IPublishSource {
    /**
     * The parameter is typed ArrayList rather than List, so callers must pass that concrete type.
     */
    void refreshCategorySpec(ArrayList<CategorySpecDto> list);
    void refreshUserInfoUI(AddressDto dto);
    RequestParams getRequestParams();
    void submitSuccess();

    void setSourceData(SourceDetailDto dto);

    void setSmsCount(PublishInitInfoDto dto);
}
