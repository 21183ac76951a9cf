/*
 * Holds one image download log row: a database id, the image name and how much has been
 * downloaded, the fields ImageDownLogService reads and writes. The two-argument constructor leaves
 * id null.
 */
package com.weldebex.news.utils;

public class ImageDownData {
    private Integer id;
	private String name;
    private Integer downLength;
    
    
    public  ImageDownData(){
    	
    }
	public ImageDownData(String name, Integer downLength) {
		this.name = name;
		this.downLength = downLength;
	}


	public ImageDownData(Integer id, String name, Integer downLength) {
		this.id = id;
		this.name = name;
		this.downLength = downLength;
	}

	
	public Integer getDownLength() {
		return downLength;
	}
	public void setDownLength(Integer downLength) {
		this.downLength = downLength;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
}
