/*
 * Holds one page of product search results as received from the server, status fields plus a list
 * of product beans, and issues the request that fetches it. sendGoodsListRequest builds query
 * parameters from the search filters and passes them, with a callback typed to this model, to the
 * shared HTTP helper. Both the model and its nested bean are Parcelable so results can move
 * between Android components. Each writeToParcel must keep the same field order as its matching
 * Parcel constructor.
 */
package com.dranoren.yunfu.ui.home.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索商品详情model
 */
public class GoodsProductModel implements Parcelable {

	/**
	 * Top-level response fields, kept as received; nothing in this class checks statusCode or
	 * success.
	 */
	private String message;
	private int statusCode;
	private boolean success;
	/**
	 * May be null. writeTypedList writes a null marker for it, and createTypedArrayList reads that
	 * back as null.
	 */
	private List<DataBean> data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.message);
		dest.writeInt(this.statusCode);
		// The flag is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
		dest.writeByte(this.success ? (byte) 1 : (byte) 0);
		dest.writeTypedList(this.data);
	}

	public GoodsProductModel() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, so a new field must go at the
	 * same position in both.
	 */
	protected GoodsProductModel(Parcel in) {
		this.message = in.readString();
		this.statusCode = in.readInt();
		this.success = in.readByte() != 0;
		this.data = in.createTypedArrayList(DataBean.CREATOR);
	}

	/**
	 * Android finds this static field by the name CREATOR to rebuild instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<GoodsProductModel> CREATOR = new Parcelable.Creator<GoodsProductModel>() {
		@Override
		public GoodsProductModel createFromParcel(Parcel source) {
			return new GoodsProductModel(source);
		}

		@Override
		public GoodsProductModel[] newArray(int size) {
			return new GoodsProductModel[size];
		}
	};

	/**
	 * 发送网络请求
	 */

	public static void sendGoodsListRequest(String searchName, String typeId, int conditionId, int sort, int pager, String maxPrice, String minPrice, OkHttpClientManager.ResultCallback<GoodsProductModel> callback) {
		// Name and typeId are added only when non-empty, so blank filters are not sent at all.
		// Condition, pageNo and px are always sent as decimal strings: conditionId 0, pager 2 and
		// sort 1 give "0", "2" and "1".
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(searchName)) {
			params.put("name", searchName);
		}
		if (!TextUtils.isEmpty(typeId)) {
			params.put("typeId", typeId);
		}
		//商品新旧程度
		params.put("condition", "" + conditionId);
		//当前页
		params.put("pageNo", "" + pager);
		//商品添加排序
		params.put("px", "" + sort);
		//最大最小金额
		if (!TextUtils.isEmpty(maxPrice)) {

			// Both bounds are sent only when maxPrice is non-empty, and minPrice is not checked on
			// its own, so a minimum with no maximum is not sent.
			params.put("maxPrice", "" + maxPrice);
			params.put("minPrice", "" + minPrice);
		}

		// The relative path and parameters go to the helper's getAsyn along with the caller's
		// callback; this method returns nothing itself.
		OkHttpClientManager.getAsyn("app/product/searchProduct", params, callback);
	}


	/**
	 * One product in the result list, stored as plain fields. Prices and flags such as isPromotion
	 * and isNew are kept as strings; sales, totalNum, viewsNum, px and isChoice are kept as ints.
	 */
	public static class DataBean implements Parcelable {

		private String productId;
		private String productName;
		private String typeId;
		private String describe;
		private String price;
		private String status;
		private int sales;
		private int totalNum;
		private String isPromotion;
		private String promotionPrice;
		private String picturePath;
		private String createTime;
		private int viewsNum;
		private String brandId;
		private String typeName;
		private String brandName;
		private String isHost;
		private String isNew;
		private int px;
		private String topType;
		private int isChoice;
		private String remark;
		private String trademark;
		// 品牌封面图片
		private String brandAddvertPic;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getTypeId() {
			return typeId;
		}

		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}

		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getSales() {
			return sales;
		}

		public void setSales(int sales) {
			this.sales = sales;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public String getIsPromotion() {
			return isPromotion;
		}

		public void setIsPromotion(String isPromotion) {
			this.isPromotion = isPromotion;
		}

		public String getPromotionPrice() {
			return promotionPrice;
		}

		public void setPromotionPrice(String promotionPrice) {
			this.promotionPrice = promotionPrice;
		}

		public String getPicturePath() {
			return picturePath;
		}

		public void setPicturePath(String picturePath) {
			this.picturePath = picturePath;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public int getViewsNum() {
			return viewsNum;
		}

		public void setViewsNum(int viewsNum) {
			this.viewsNum = viewsNum;
		}

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getIsHost() {
			return isHost;
		}

		public void setIsHost(String isHost) {
			this.isHost = isHost;
		}

		public String getIsNew() {
			return isNew;
		}

		public void setIsNew(String isNew) {
			this.isNew = isNew;
		}

		public int getPx() {
			return px;
		}

		public void setPx(int px) {
			this.px = px;
		}

		public String getTopType() {
			return topType;
		}

		public void setTopType(String topType) {
			this.topType = topType;
		}

		public int getIsChoice() {
			return isChoice;
		}

		public void setIsChoice(int isChoice) {
			this.isChoice = isChoice;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getTrademark() {
			return trademark;
		}

		public void setTrademark(String trademark) {
			this.trademark = trademark;
		}

		public String getBrandAddvertPic() {
			return brandAddvertPic;
		}

		public void setBrandAddvertPic(String brandAddvertPic) {
			this.brandAddvertPic = brandAddvertPic;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes all 24 fields in a fixed order, which DataBean(Parcel) must read back in the
			// same order and with the same types.
			dest.writeString(this.productId);
			dest.writeString(this.productName);
			dest.writeString(this.typeId);
			dest.writeString(this.describe);
			dest.writeString(this.price);
			dest.writeString(this.status);
			dest.writeInt(this.sales);
			dest.writeInt(this.totalNum);
			dest.writeString(this.isPromotion);
			dest.writeString(this.promotionPrice);
			dest.writeString(this.picturePath);
			dest.writeString(this.createTime);
			dest.writeInt(this.viewsNum);
			dest.writeString(this.brandId);
			dest.writeString(this.typeName);
			dest.writeString(this.brandName);
			dest.writeString(this.isHost);
			dest.writeString(this.isNew);
			dest.writeInt(this.px);
			dest.writeString(this.topType);
			dest.writeInt(this.isChoice);
			dest.writeString(this.remark);
			dest.writeString(this.trademark);
			dest.writeString(this.brandAddvertPic);
		}

		public DataBean() {
		}

		protected DataBean(Parcel in) {
			// Mirrors writeToParcel field by field; a read out of order shifts every later field.
			this.productId = in.readString();
			this.productName = in.readString();
			this.typeId = in.readString();
			this.describe = in.readString();
			this.price = in.readString();
			this.status = in.readString();
			this.sales = in.readInt();
			this.totalNum = in.readInt();
			this.isPromotion = in.readString();
			this.promotionPrice = in.readString();
			this.picturePath = in.readString();
			this.createTime = in.readString();
			this.viewsNum = in.readInt();
			this.brandId = in.readString();
			this.typeName = in.readString();
			this.brandName = in.readString();
			this.isHost = in.readString();
			this.isNew = in.readString();
			this.px = in.readInt();
			this.topType = in.readString();
			this.isChoice = in.readInt();
			this.remark = in.readString();
			this.trademark = in.readString();
			this.brandAddvertPic = in.readString();
		}

		/**
		 * Used by the outer model's createTypedArrayList to rebuild each bean in the list.
		 */
		public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
			@Override
			public DataBean createFromParcel(Parcel source) {
				return new DataBean(source);
			}

			@Override
			public DataBean[] newArray(int size) {
				return new DataBean[size];
			}
		};
	}
}
