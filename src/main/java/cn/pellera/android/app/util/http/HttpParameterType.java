package cn.pellera.android.app.util.http;

public enum HttpParameterType {
	
	DefaultInitial,
	
	/** product list in shop */
	ProductListInShop,

	//expresser
	/** expresser login */
	ExpresserLogin,
	/** expresser register */
	ExpresserRegister,
	/** upload expresser info */
	ExpresserInfo,
	
	//order
	/** submit order */
	SubmitOrder,
	/** submit express order */
	SubmitExpress,
	/** get product detail */
	ProductDetail,
	/** submit image file url */
	SubmitImage,
	/** get order detail */
	OrderDetail,
	
	/** user phone login */
	UserLogin,
	/** user phone auto login */
	AutoLogin,
	/** user phone register */
	UserRegister,
	
	ShopList
}
