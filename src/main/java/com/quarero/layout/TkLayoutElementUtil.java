/*
 * Computes pixel rectangles for a grid of equal cells with a fixed aspect ratio inside an area,
 * and returns one ElementBean per cell in row-major order. Both branches grow a trial grid one
 * step at a time until cells sized to fill the width also fit the height. A negative maxColumn
 * grows the column count from one; otherwise the line count grows from one and the last line may
 * be partly filled. Each call keeps no state beyond logging its inputs and building a new list.
 */
package com.quarero.layout;

import com.classroomsdk.utils.TKLog;

import java.util.ArrayList;
import java.util.List;

public class TkLayoutElementUtil {

    /**
     * 排列出视频格子的坐标
     *
     * @param areaWidth    区域的宽度
     * @param areaHeight   区域的高度
     * @param elementCount 需要排列的格子数量
     * @param aspectRatio  格子的宽高比 需要注意的是，该比例为对宽度的除法  所以 当你的比例为16比9时，请传入16/9
     * @param innerPadding 格子之间的距离
     */
    public static List<ElementBean> layoutElements(int areaWidth, int areaHeight, int elementCount, double aspectRatio, int innerPadding) {
        // Passing -1 selects the column-growing branch.
        return layoutElements(areaWidth, areaHeight, elementCount, aspectRatio, innerPadding, -1);
    }

    /**
     * maxColumn 小于0时逐列增加直到能放下，否则逐行增加直到能放下，每行格子大小相同，最后一行可能不满
     */
    public static List<ElementBean> layoutElements(int areaWidth, int areaHeight, int elementCount, double aspectRatio, int innerPadding, int maxColumn) {
        TKLog.i("Element", "areaWidth=" + areaWidth + "   areaHeight  =" + areaHeight +
                "  elementCount=" + elementCount + "    aspectRatio=" + aspectRatio + "   innerPadding=" + innerPadding);
        List<ElementBean> elements = new ArrayList<>();
        if (elementCount <= 0) return elements;
        double compare = areaWidth / aspectRatio;
        int compareFlag = compare > areaHeight ? 1 : (compare == areaHeight ? 0 : -1);
        if (maxColumn < 0) {
            int columns = 1;
            while (true) {
                //每一行都一定会有满的格子 计算出每一行的格子数量
                double widthMax = Math.ceil(elementCount / (double) columns);
                // Cell width splits the width minus the gaps evenly, and widthMax is the number of
                // rows needed. Example: a 1000x600 area, 4 cells, 16/9, padding 10. One column
                // needs 4 rows of 562 plus gaps (2278 > 600). Two columns give 495x278 cells and
                // 2*278+10 = 566 fits, so cell 3 lands at (505, 288).
                int everyElementWidth = (int) ((areaWidth - (columns - 1) * innerPadding) / (double) columns);
                int everyElementHeight = (int) (everyElementWidth / aspectRatio);

                if (everyElementHeight * widthMax + innerPadding * (widthMax - 1) <= areaHeight) {
                    //可以放下 退出循环
                    for (int i = 0; i < elementCount; i++) {
                        int y = i / columns;
                        int x = i % columns;
                        elements.add(new ElementBean(x * everyElementWidth + x * innerPadding, y * everyElementHeight + y * innerPadding, everyElementWidth, everyElementHeight));
                    }
                    break;
                } else {
                    //放不下 加一列再试试
                    columns += 1;
                }
            }
        } else {
            int lines = 1;
            while (true) {
                //最后一行可能有间隙  即最后一行有剩余的位置
                //计算出每行的格子数量和格子的大小
                int eachColumnCount = elementCount / lines;
                boolean lastLiEmpty = elementCount % lines != 0;
                eachColumnCount = (lastLiEmpty ? 1 : 0) + eachColumnCount;
                // Cells per line is the rounded-up quotient of elementCount by lines, so it is at
                // least 1 and the division is safe. With the same example, one line gives 4 cells
                // of 242x136, and 146 <= 600, so all four sit in one row.
                int perElementWidth = (areaWidth - (eachColumnCount - 1) * innerPadding) / eachColumnCount;
                int perElementHeight = (int) (perElementWidth / aspectRatio);
                // The pitch includes a trailing padding, so the fit test counts one more gap than
                // the rows need.
                int eachLiHeight = perElementHeight + innerPadding;

                // Once every element has its own line, more lines only add height, so stop there.
                if (eachLiHeight * lines <= areaHeight || lines >= elementCount) {
                    //可以放下 退出循环
                    int top = 0;
                    int index = 0;
                    while (index < elementCount) {
                        int left = 0;
                        for (int j = 0; j < eachColumnCount; j++) {
                            elements.add(new ElementBean(left, top, perElementWidth, perElementHeight));
                            left += perElementWidth + innerPadding;
                            index++;
                            if (index >= elementCount) break;
                        }
                        top += eachLiHeight;
                    }
                    break;
                } else {
                    //放不下 加一行再试试
                    lines += 1;
                }
            }

        }
        return elements;
    }
}
