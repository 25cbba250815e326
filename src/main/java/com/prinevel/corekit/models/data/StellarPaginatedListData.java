package com.prinevel.corekit.models.data;

/**
 * One page of a list the platform hands out page by page.
 */
public class StellarPaginatedListData extends StellarData {
}
