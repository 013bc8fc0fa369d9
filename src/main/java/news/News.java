/*
 * Holds the fields of one news item, filled either from detail data (title, content, date, link)
 * or from list data (ids, type, picture id).
 */
package news;

public class News {
	
	public int rowNum;
	public int newsId;
	public String newsTitle;
	public String newsContent;
	public String beginDate;
	public int newsType;
	public int picId;
	public String myUrl;


	public News(String newsTitle , String newsContent , String beginDate, String myUrl){
		this.newsTitle = newsTitle;

		// Drops the first and last characters, so "xabcx" becomes "abc"; content shorter than two
		// characters makes substring throw. This constructor leaves all int fields at 0.
		this.newsContent = newsContent.substring(1,newsContent.length()-1);

		this.beginDate = beginDate;
		this.myUrl = myUrl;
	}
	public News(int rowNum, int newsId, String newsTitle , String newsContent , String beginDate, int newsType, int picId){
		this.rowNum = rowNum;
		this.newsId = newsId;
		this.newsTitle = newsTitle;
		this.newsContent = newsContent;
		this.beginDate = beginDate;
		this.newsType = newsType;
		this.picId = picId;
	}

}
