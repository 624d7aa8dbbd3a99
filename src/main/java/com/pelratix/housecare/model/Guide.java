package com.pelratix.housecare.model;

/**
 * One row of the guide table: id, title, content (HTML, or the page link until GuideLoader fetches
 * it), category and type (0 a plain guide, 1 a favourite).
 */
public class Guide {

	private int id;

	private String title;

	private String content;

	private int category;

	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
