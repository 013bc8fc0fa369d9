package database;

/**
 * One saved favourite: the item's id, its title and its PICTYPE.
 */
public class DatabaseBean {
	public int id;
	public String title;
	public int type;

	public DatabaseBean(int id, String title, int type) {
		this.id = id;
		this.title = title;
		this.type = type;
	}
}
