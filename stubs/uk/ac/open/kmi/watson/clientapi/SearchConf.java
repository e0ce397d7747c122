// Stand-in for the Watson client's search configuration: it only keeps the filters.
package uk.ac.open.kmi.watson.clientapi;

public class SearchConf {

	private String[][] filters;

	public void setFilters(String[][] filters) {
		this.filters = filters;
	}
}
