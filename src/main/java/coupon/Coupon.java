/*
 * Plain holder for one coupon, whose package-private fields are read directly by the list adapter
 * and the detail screen; each constructor fills a different subset and leaves the rest at 0 or
 * null.
 */
package coupon;

public class Coupon {
	
	int rowNum;	
	int couponId;	
	String title;	
	int picId;	
	int poiId;
	String poiName;	
	String note;	
	String myUrl;
	
	public Coupon(int rowNum, int couponId, String title, int picId, int poiId){
		this.rowNum = rowNum;
		this.couponId = couponId;
		this.title = title;
		this.picId = picId;
		this.poiId = poiId;
	}
	
	/**
	 * The parameter order differs from the other constructor: picId comes before title here.
	 */
	public Coupon(int couponId, int picId, String title,int poiId, String poiName, String note, String myUrl ){
		this.couponId = couponId;
		this.picId = picId;
		this.title = title; 
		this.poiId = poiId;
		this.poiName = poiName;
		this.note = note;
		this.myUrl = myUrl;
	}
  
}
