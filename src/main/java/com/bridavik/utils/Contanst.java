package com.bridavik.utils;

import android.graphics.Bitmap;

import com.bridavik.vo.AllServeXY;
import com.bridavik.vo.AllSpotNum;
import com.bridavik.vo.AllSpotRowColumn;
import com.bridavik.vo.AllSpotXY;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 */
public class Contanst {
	
	// *************************************图标数据*************************************
	public static Bitmap BITMAP = null;
	// 位置数据
	public static List<AllSpotXY> allSpotxyList = new ArrayList<AllSpotXY>();
	// 所有景点信息
	public static List<AllSpotNum> allSpotNum = new ArrayList<AllSpotNum>();
	// 所有服务点信息
	public static List<AllServeXY> allServeList = new ArrayList<AllServeXY>();
	// 所有区域信息
	public static List<String> allSpotAreaList = new ArrayList<String>();
	// 所有景点范围数据
	public static List<AllSpotRowColumn> allSpotRowColumn = new ArrayList<AllSpotRowColumn>();
	// 选择移动起点和终点位图
	public static int isFlag = 2;
	// 家经度
	public static float homeLon = 116.39732f;
	// 家纬度
	public static float homeLat = 39.913757f;
	// 缩放大小X
	public static float mapX;
	// 缩放大小Y
	public static float mapY;
	// 是否公开
	public static int isPublicFlag = 0;
}
