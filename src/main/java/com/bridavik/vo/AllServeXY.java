/*
 * Holds one service point: its name and its position on the map. x is a double and y is an int.
 * The setters store values exactly as given, with no checks.
 */
package com.bridavik.vo;

/**
 * 公共服务点坐标（地图 3200 x 4229 坐标系）
 */
public class AllServeXY {
	private double x_coordinate;// x坐标
	private int y_coordinate;// y坐标
	private String serveName;// 服务名，如"@洗手间"

	public double getX_coordinate() {
		return x_coordinate;
	}

	public void setX_coordinate(double x_coordinate) {
		this.x_coordinate = x_coordinate;
	}

	public int getY_coordinate() {
		return y_coordinate;
	}

	public void setY_coordinate(int y_coordinate) {
		this.y_coordinate = y_coordinate;
	}

	public String getServeName() {
		return serveName;
	}

	public void setServeName(String serveName) {
		this.serveName = serveName;
	}
}
