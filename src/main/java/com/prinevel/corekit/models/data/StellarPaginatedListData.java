package com.prinevel.corekit.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of a list the platform hands out page by page, with where it stands in the whole list.
 */
public class StellarPaginatedListData extends StellarData {

    /** This page's number, from 1. */
    @Expose
    private int page;
    @Expose
    @SerializedName("per_page")
    private int perPage;
    @Expose
    @SerializedName("total_pages")
    private int totalPages;
    /** The number of items of the whole list. */
    @Expose
    @SerializedName("total_count")
    private int totalCount;

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
