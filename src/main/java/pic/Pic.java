/*
 * Holds a picture's numeric id together with its title and note text.
 */
package pic;

public class Pic {
	public int picId;
	public String title;
	public String note;

	public Pic(int picId, String title, String note) {
		super();
		this.picId = picId;
		this.title = title;
		this.note = note;
	}
	
}
