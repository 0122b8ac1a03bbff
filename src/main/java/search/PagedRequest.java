/*
 * Holds the paging and sorting of a list request in mutable fields with setters. A new request
 * asks for page 1, with five items per page, and an empty sort field and direction.
 */
package search;

/**
 * Paging and sorting of a list request: the page (from 1), the page size, and the field and
 * direction to sort by.
 */
public class PagedRequest {
    private int page = 1;
    private int pageSize = 5;
    private String sortField = "";
    private String sortDirection = "";
    private boolean defaultPeriod = true;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Alias of getPage, so both names always return the same field.
     */
    public int getPageNo() {
        return getPage();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Alias of getPageSize; setPageSize changes what both return.
     */
    public int getPerPage() {
        return getPageSize();
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * The sort field is read back under the name getSortBy, and the direction under getSortDir.
     */
    public String getSortBy() {
        return sortField;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public String getSortDir() {
        return sortDirection;
    }

    /** False once the user has picked a period of their own. */
    public void setDefaultPeriod(boolean defaultPeriod) {
        this.defaultPeriod = defaultPeriod;
    }
}
