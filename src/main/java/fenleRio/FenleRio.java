/*
 * Plain data record for one trip entry, filled by HttpUtils.getFenleRioList and read by the list
 * adapter and the detail screen through package-level field access.
 */
package fenleRio;

public class FenleRio {
	int rowNum;
	int fenleRioId;
	String title;
	String note;
	int picId;

	public FenleRio(int rowNum, int fenleRioId, String title,
			String note, int picId) {
		this.rowNum = rowNum;
		this.fenleRioId = fenleRioId;
		this.title = title;
		this.note = note;
		this.picId = picId;
	}
}
