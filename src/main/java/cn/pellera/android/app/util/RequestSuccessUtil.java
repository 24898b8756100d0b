/*
 * Parses server JSON responses into DtoContainer wrappers around specific payload types. Each
 * public method hands its response to a newly built Gson with a TypeToken that keeps the full
 * generic type. This lets nested payloads such as ListContainerDto<MyMarketDto> be built with the
 * right element class.
 */
package cn.pellera.android.app.util;

import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyMarketDto;
import cn.pellera.android.app.dto.RefreshDto;
import cn.pellera.android.app.dto.ShopDetailDto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 解析服务器返回的数据
 */
public class RequestSuccessUtil {

    public static DtoContainer<String> getDtoString(String response) {
        // The anonymous TypeToken subclass is what lets Gson see DtoContainer<String> rather than
        // a raw DtoContainer.
        return getGson().fromJson(response, new TypeToken<DtoContainer<String>>() {
        }.getType());
    }

    public static DtoContainer<ListContainerDto<MyMarketDto>> getMarketDto(String response) {
        return getGson().fromJson(response, new TypeToken<DtoContainer<ListContainerDto<MyMarketDto>>>() {
        }.getType());
    }

    public static DtoContainer<RefreshDto> getRefreshDto(String response) {
        return getGson().fromJson(response, new TypeToken<DtoContainer<RefreshDto>>() {
        }.getType());
    }

    public static DtoContainer<ShopDetailDto> getShopDetailDto(String response) {
        return getGson().fromJson(response, new TypeToken<DtoContainer<ShopDetailDto>>() {
        }.getType());
    }

    /**
     * 日期以毫秒数传输
     */
    private static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        // This pattern only affects writing dates; the Date deserializer registered next takes
        // over reading them.
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                // Dates must arrive as epoch milliseconds, so 1500 becomes a Date 1.5 seconds
                // after the epoch. A formatted date string makes getAsLong throw
                // NumberFormatException, and an object or array fails at getAsJsonPrimitive.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        return builder.create();
    }
}
