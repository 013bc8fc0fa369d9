/*
 * Holds the last search text, starting empty, and leaves filtering a list by a key to subclasses.
 */
package com.alrilin.lib;

import java.util.ArrayList;

abstract public class OnSearchListener<T> {
	private String searchText;
	
	public OnSearchListener(){
		searchText = "";
	}
	
	public void setSearchText(String text){
		searchText = text;
	} 
	
	public String getSearchText(){
		return searchText;
	}
	
	abstract public ArrayList<T> search(String key, ArrayList<T> list);
}
