/*
 * Holds one story record: the first constructor fills the list-row fields (row number, id, picture
 * id), and the second fills the detail fields (address index, year index, URL), leaving the other
 * fields at their defaults.
 */
package story;

public class Story {
	int rowNum;
	int id;
	String title;
	String note;
	int picID;
	int addrIndex;
	int storyYear;
	String myUrl;

	public Story(int rowNum, int id, String title, String note, int picID) {

		this.rowNum = rowNum;
		this.id = id;
		this.title = title;
		this.note = note;
		this.picID = picID;
	}

	public Story(String title, String note, int addrIndex, int storyYear,
			String myUrl) {
		this.title = title;
		this.note = note;
		this.addrIndex = addrIndex;
		this.storyYear = storyYear;
		this.myUrl = myUrl;
	}
}
