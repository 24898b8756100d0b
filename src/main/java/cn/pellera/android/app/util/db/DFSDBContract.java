/*
 * Defines the content-provider contract for the app's local data. It holds one authority and a
 * base URI, plus a nested class per table that pairs the table path with its URI, its MIME types
 * for list and single-row results, and its column names. The column interfaces are
 * package-private, but the public nested classes implement them, so callers read names such as
 * OrderHistory.ORDERID or _ID through those classes.
 */
package cn.pellera.android.app.util.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class DFSDBContract {
	
	public static final String TYPE_GC_SERVICE_PHONE_NUMBER = "1001";
	public static final String TYPE_GC_COMPANY_INTRO = "1002";
	
	/**
	 * Every table URI below is built from this authority, so changing it changes all four URIs.
	 */
	public static final String CONTENT_AUTHORITY = "com.meetime.kd.app";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_SEARCH_HISTORY = "search_history";
    public static final String PATH_GENERAL_CONTENT = "general_content";
    public static final String PATH_ORDER_HISTORY = "order_history";
    public static final String PATH_ADS = "ads";
    
    /**
     * Search history
     */
    public static class SearchHistory implements SearchHistoryColumns, MTBaseColumns {
        public static final Uri KEYWORD_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SEARCH_HISTORY).build();

        /**
         * The dir type describes a cursor of many rows and the item type a single row, following
         * Android's vnd.android.cursor convention.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdapp.keywords";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.kdapp.keywords";
    }
    
    /**
     * General content, include many type of infor
     */
    public static class GeneralContent implements GeneralContentColumns, MTBaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_GENERAL_CONTENT).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdapp.gclist";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.kdapp.gclist";
    }
    
    /**
     * User order history
     */
    public static class OrderHistory implements OrderHistoryColumns, MTBaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ORDER_HISTORY).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdapp.orderhistory";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.kdapp.orderhistory";
    }
    
	/**
	 * Ads default display
	 */
    public static class Ads implements AdsColumns, MTBaseColumns {
        public static final Uri ADS_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ADS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdapp.ads";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.kdapp.ads";
    }
    
    /**
     * Interface fields are implicitly public static final, so the modifiers here add nothing; the
     * string values are the column names used in queries.
     */
    interface SearchHistoryColumns {		
		static final String ADDRESS = "address";
				
		static final String Title = "title";
    }
    interface GeneralContentColumns {		
		static final String TYPE = "type";
				
		static final String TITLE = "title";
		
		static final String CONTENT = "content";
    }
    interface OrderHistoryColumns {		
		static final String ORDERTIME = "orderTime";
				
		static final String WORKERNAME = "workerName";
		
		static final String ORDERID = "orderId";
		
		static final String STATUS = "status";
		
		static final String TOTALPRICE = "totalPrice";
		
		static final String ORDERTITLE = "orderTitle";
    }
    interface AdsColumns {		
		static final String ID = "id";
				
		static final String IMAGEURL = "imageUrl";
		
		static final String REDIRECTTYPE = "redirectType";
    }
    
    /**
     * BaseColumns supplies _ID as "_id", so DEFAULT_SORT is "_id ASC" and REVERT_SORT is "_id
     * DESC", which puts the highest ids first.
     */
    interface MTBaseColumns extends BaseColumns {
        /**
         * Default "ORDER BY" clause.
         */
        public static final String DEFAULT_SORT = _ID + " ASC";
        
        public static final String REVERT_SORT = _ID + " DESC";
    }
}
