// Stand-in for the page-curl library's cache entry: one loaded page side.
package bf.fc.page.curl.provider.cache;

public class CacheEntry {

    private final int pageIndex;
    private final boolean front;
    private final Object target;
    private final boolean error;

    public CacheEntry(int pageIndex, boolean front, Object target, boolean error) {
        this.pageIndex = pageIndex;
        this.front = front;
        this.target = target;
        this.error = error;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isFront() {
        return front;
    }

    public Object getTarget() {
        return target;
    }

    public boolean isError() {
        return error;
    }
}
