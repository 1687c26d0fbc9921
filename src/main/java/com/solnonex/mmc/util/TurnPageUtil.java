/*
 * Page arithmetic for paged queries: record offsets, page counts rounded up, and the page on which
 * the next record falls.
 */
package com.solnonex.mmc.util;

import com.solnonex.mmc.api.MDAPI;

/**
 * 翻页工具类
 */
public class TurnPageUtil {

    /**
     * 获取偏移量
     * @param pageIndex
     * @param pageCount
     * @return
     */
    public static int getOffset(int pageIndex, int pageCount){
        if(pageCount < 1){
            pageCount = 1;
        }
        if(pageIndex < 1){
            pageIndex = 1;
        }
        // Example: page 3 with 20 per page gives offset 40; an index or size below 1 is treated as
        // 1.
        return (pageIndex - 1) * pageCount;
    }

    /**
     * 获取总页数
     * @param total
     * @param pageSize
     * @return
     */
    public static int getTotalPage(int total, int pageSize){
        if(total < 0){
            total = 0;
        }
        if(pageSize < 1){
            pageSize = 1;
        }
        // Integer ceiling division: 25 records at 10 per page give (25+9)/10 = 3, and 0 records
        // give 0 pages.
        return (total + pageSize - 1) / pageSize;
    }

    public static int getPage(int totalRecord){
        int page = getTotalPage(totalRecord, MDAPI.PAGE_COUNT);
        // An exact multiple gets one extra page, so the result is the page the next record would
        // land on: with a page size of 10, both 25 and 20 records give 3, and 0 records give 1.
        if(totalRecord % MDAPI.PAGE_COUNT == 0){
            page = page + 1;
        }
        return page;
    }
}
