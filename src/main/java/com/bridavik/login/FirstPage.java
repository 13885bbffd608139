/*
 * Splash screen that, after a short pause on a worker thread, parses comma-separated asset records
 * into the shared static lists in Contanst and loads the pathfinding map through MapNode. It then
 * opens ChangePage on the first launch, tracked by a SharedPreferences counter, and StartPage on
 * later ones. getXY turns a grid column and row into packed pixel coordinates, shifting points in
 * rows and columns that the 0/1 flag strings in row.txt and column.txt mark with half-grid
 * offsets. Those flags are re-read from assets on every getXY call.
 */
package com.bridavik.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.bridavik.R;
import com.bridavik.tutor.pathfinding.MapNode;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.ReadFromAssets;
import com.bridavik.vo.AllServeXY;
import com.bridavik.vo.AllSpotNum;
import com.bridavik.vo.AllSpotRowColumn;
import com.bridavik.vo.AllSpotXY;

import java.util.List;

public class FirstPage extends Activity {

    private String[] spot2Array;
    private String[] spotCorrespondArray;
    private String[] serveArray;
    private String[] list_areaArray;
    private ReadFromAssets readFromAssets;
    private SharedPreferences preferences;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_first_page);
        readFromAssets = new ReadFromAssets(getApplicationContext());
        // The split treats any run of newlines, spaces or carriage returns as a separator, so each
        // record is one token and a name containing a space would break into two records.
        spot2Array = readFromAssets.getFromAssets("spot2.txt").split("[\\n \\r]+");
        spotCorrespondArray = readFromAssets.getFromAssets("spotCorrespond.txt").split("[\\n \\r]+");
        serveArray = readFromAssets.getFromAssets("pubserve.txt").split("[\\n \\r]+");
        list_areaArray = readFromAssets.getFromAssets("list_area.txt").split("[\\n \\r]+");
        MyThread myThread = new MyThread();
        myThread.start();
    }


    class MyThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                // The pause keeps the splash up at least 1.5 seconds; an interrupt skips all
                // loading and navigation, leaving this screen open.
                Thread.sleep(1500);
                for (int i = 0; i < spot2Array.length; i++) {
                    AllSpotXY allSpotXY = new AllSpotXY();
                    int packedXY;
                    // The first record's position is not parsed: column 119, row 6 are used,
                    // though its name at field 2 still is. Other records are row, column, name.
                    if (i == 0)
                        packedXY = getXY(119, 6, 20);
                    else
                        packedXY = getXY(Integer.parseInt(spot2Array[i].split(",")[1]), Integer.parseInt(spot2Array[i].split(",")[0]), 20);
                    // packedXY / 65536 is integer division and already truncates. For column 3 and row 2
                    // with no flags set, getXY gives 40*65536+40, so this is 40 and the next line
                    // is 40.
                    allSpotXY.setX_coordinate(Math.floor(packedXY / 65536));
                    // The remainder is y only while zoomypoint plus size_height stays below 65536.
                    allSpotXY.setY_coordinate(packedXY % 65536);
                    allSpotXY.setSpotName(spot2Array[i].split(",")[2]);
                    // The Contanst lists are only appended to here, so running this again in the
                    // same process adds every record a second time.
                    Contanst.allSpotxyList.add(allSpotXY);
                }

                // Each record is name then number; the number is kept as text.
                for (int i = 0; i < spotCorrespondArray.length; i++) {
                    AllSpotNum allSpotNum = new AllSpotNum();
                    allSpotNum.setSpotName(spotCorrespondArray[i].split(",")[0]);
                    allSpotNum.setNum(spotCorrespondArray[i].split(",")[1]);
                    Contanst.allSpotNum.add(allSpotNum);
                }

                for (int j = 0; j < serveArray.length; j++) {
                    AllServeXY allServeXY = new AllServeXY();
                    int packedXY;
                    // As with spots, the first service record's position is fixed, here at column
                    // 75, row 21.
                    if (j == 0)
                        packedXY = getXY(75, 21, 20);
                    else
                        packedXY = getXY(Integer.parseInt(serveArray[j].split(",")[1]), Integer.parseInt(serveArray[j].split(",")[0]), 20);
                    allServeXY.setX_coordinate(Math.floor(packedXY / 65536));
                    allServeXY.setY_coordinate(packedXY % 65536);
                    allServeXY.setServeName(serveArray[j].split(",")[2]);
                    Contanst.allServeList.add(allServeXY);
                }

                for (int l = 0; l < list_areaArray.length; l++) {
                    Contanst.allSpotAreaList.add(list_areaArray[l]);
                }

                for (int n = 0; n < spot2Array.length; n++) {
                    AllSpotRowColumn allSpotRowColumn = new AllSpotRowColumn();
                    // The first spot's row is forced to 6, matching the fixed row used for its
                    // coordinates above.
                    if (n == 0)
                        allSpotRowColumn.setRow(6);
                    else
                        allSpotRowColumn.setRow(Integer.parseInt(spot2Array[n].split(",")[0]));
                    allSpotRowColumn.setColumn(Integer.parseInt(spot2Array[n].split(",")[1]));
                    allSpotRowColumn.setSpotName(spot2Array[n].split(",")[2]);
                    Contanst.allSpotRowColumn.add(allSpotRowColumn);
                }
                MapNode nodeNew = new MapNode();
                nodeNew.setmContext(getApplicationContext());
                MapNode.resetDataWithRowCount(212, 160);
                // A failure in any map load is only printed, so navigation below still runs with
                // whatever was loaded.
                try {
                    List<String> pathArray = MapNode.loadTextFile("path.txt");
                    List<String> areaInfoArray = MapNode.loadTextFile("areaInfo.txt");
                    List<String> spotArray = MapNode.loadTextFile("spot.txt");
                    List<String> rowArray = MapNode.loadTextFile("row.txt");
                    List<String> columnArray = MapNode.loadTextFile("column.txt");
                    MapNode.loadFromTextWith(pathArray, areaInfoArray, spotArray, rowArray.get(0), columnArray.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                preferences = getSharedPreferences("count", MODE_PRIVATE);
                int count = preferences.getInt("count", 0);
                // A missing key reads as 0, so only the first run goes to ChangePage; commit
                // writes synchronously, so the stored 1 is saved before this activity finishes.
                if (count == 0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("count", ++count);
                    editor.commit();
                    Intent intent = new Intent(FirstPage.this, ChangePage.class);
                    startActivity(intent);
                    FirstPage.this.finish();
                } else {
                    Intent intent = new Intent(FirstPage.this, StartPage.class);
                    startActivity(intent);
                    FirstPage.this.finish();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Returns the packed point as x * 65536 + y
    public int getXY(int column, int row, int grid_size) {
        int zoomxpoint;
        int zoomypoint;

        boolean column_adjust;
        boolean row_adjust;
        boolean pre_column_adjust;
        boolean pre_row_adjust;
        boolean after_column_adjust;
        boolean after_row_adjust;
        int size_width;
        int size_height;

        // Both asset files are read and parsed on every call, once per record loaded.
        boolean[] column_boolean = getBoolean_column();

        boolean[] row_boolean = getBoolean_row();

        zoomxpoint = column * 20 - 20;
        zoomypoint = row * 20 - 20;
        size_width = 20;
        size_height = 20;

        //连接区,两边的2个小区域调整放大点坐标,绘制点的位置调整

        pre_row_adjust = false;
        // Guards the index -1 for row 0; column uses the same guard below.
        if (row > 0)
            pre_row_adjust = row_boolean[row - 1];

        pre_column_adjust = false;
        if (column > 0)
            pre_column_adjust = column_boolean[column - 1];

        row_adjust = row_boolean[row];
        column_adjust = column_boolean[column];

        after_row_adjust = false;
        if (row + 1 < row_boolean.length)
            after_row_adjust = row_boolean[row + 1];

        after_column_adjust = false;
        if (column + 1 < column_boolean.length)
            after_column_adjust = column_boolean[column + 1];

        //x坐标点调整
        if (pre_column_adjust || column_adjust)
            zoomxpoint += grid_size / 2;        //加上连接区的1/2

        // size_width is adjusted here and below but never enters the returned value.
        if (pre_column_adjust == true && column_adjust == false && after_column_adjust == false)
            size_width -= grid_size / 2;        //除去了连接区的一块

        //y坐标点调整
        if (pre_row_adjust || row_adjust)
            zoomypoint += grid_size / 2;

        if (pre_row_adjust == true && row_adjust == false && after_row_adjust == false)
            size_height -= grid_size / 2;


        //绘制区调整
        if (row_adjust == false && after_row_adjust == true)
            size_height += grid_size / 2;
        if (column_adjust == false && after_column_adjust == true)
            size_width += grid_size / 2;

        // Packing overflows int once zoomxpoint reaches 32768.
        return zoomxpoint * 65536 + zoomypoint + size_height;
    }

    public boolean[] getBoolean_row() {
        boolean[] boolean_row = null;
        String[] rowArray = readFromAssets.getFromAssets("row.txt").split("[\\n \\r]+");
        // The flag count is the length of the first token; characters other than '0' or '1' leave
        // their entry false.
        boolean_row = new boolean[rowArray[0].length()];
        for (int rowInex = 0; rowInex < rowArray[0].length(); rowInex++) {
            if (rowArray[0].charAt(rowInex) == '0') {
                boolean_row[rowInex] = false;
            } else if (rowArray[0].charAt(rowInex) == '1') {
                boolean_row[rowInex] = true;
            }
        }
        return boolean_row;
    }

    public boolean[] getBoolean_column() {
        boolean[] boolean_column = null;
        String[] columnArray = readFromAssets.getFromAssets("column.txt").split("[\\n \\r]+");
        boolean_column = new boolean[columnArray[0].length()];
        for (int columnIndex = 0; columnIndex < columnArray[0].length(); columnIndex++) {
            if (columnArray[0].charAt(columnIndex) == '0') {
                boolean_column[columnIndex] = false;
            } else if (columnArray[0].charAt(columnIndex) == '1') {
                boolean_column[columnIndex] = true;
            }
        }
        return boolean_column;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps recycle from running on an already released bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
