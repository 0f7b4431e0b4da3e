/*
 * Chainable query settings. By default the query is disabled, the query text is null and the limit
 * is 50. Each setter returns this.
 */
package world.holla.lib;

public class QueryOptions {

    private boolean enabled = false;

    private String query;

    private int limit = 50;

    public String getQuery() {
        return query;
    }

    public QueryOptions setQuery(String query) {
        this.query = query;
        return this;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public QueryOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public QueryOptions setLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
