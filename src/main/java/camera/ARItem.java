/*
 * Holds one overlay entry: its name, coordinates, other identifying fields and its picture.
 */
package camera;

import android.graphics.Bitmap;

public class ARItem{
	public String name;
	public double lat;
	public double lng;
	public String poiName;
	public String picId;
	public Bitmap pic;
	public int poiId;

}
