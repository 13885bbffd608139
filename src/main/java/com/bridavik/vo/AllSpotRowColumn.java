/*
 * Holds the grid cell, row and column, for a named spot. The setters store values unchecked, and
 * both ints default to 0.
 */
package com.bridavik.vo;

/**
 * 景点所在的格子（行、列）
 */
public class AllSpotRowColumn {
	private int row;// 行
	private int column;// 列
	private String spotName;// 景点名

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public String getSpotName() {
		return spotName;
	}

	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}
}
