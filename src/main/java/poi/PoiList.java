/*
 * Two-method contract: accept per-icon on/off switches, then build the list view.
 */
package poi;

public interface PoiList {
	public void setPoiType(boolean[] iconSwitch);
	public void setListView();
}
